/*
 * Wraps the SQLite file that holds web favorites. open() must run before any other method, because
 * it is the only place mDB is assigned. Each operation maps a PhFavoriteItem or a row id onto the
 * table whose name, columns and schema come from PhFavoriteManager.FavoriteDB. Rows are matched by
 * a where clause built from _ID.
 */
package com.rennovan.multitasker.window.web.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;

public class PhFavoriteDbOpenHelper {

    /**
     * Version 1, with an empty onUpgrade, so an existing database file is never migrated.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "phwebfavorite.db";
    private DatabaseHelper mDBHelper;
    private SQLiteDatabase mDB;
    private Context mContext;

    public PhFavoriteDbOpenHelper(Context context) {
        this.mContext = context;
    }

    public PhFavoriteDbOpenHelper open() throws SQLException {
        mDBHelper = new DatabaseHelper(mContext,DATABASE_NAME,null,DATABASE_VERSION);
        // getWritableDatabase creates the file on first use, which runs onCreate. Returning this
        // allows construction and opening in one chained call.
        mDB = mDBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDB.close();
    }

    public long insertColumn(PhFavoriteItem item) {

        ContentValues values = new ContentValues();
        values.put(PhFavoriteManager.FavoriteDB.COLUMN_NAME_TITLE, item.getTitle());
        values.put(PhFavoriteManager.FavoriteDB.COLUMN_NAME_URL, item.getURL());
        values.put(PhFavoriteManager.FavoriteDB.COLUMN_NAME_ICON_DATA, item.getIcon());
        // No id is put into the values, so SQLite assigns one. The call returns the new row id, or
        // -1 on failure.
        return mDB.insert(PhFavoriteManager.FavoriteDB._TABLENAME, null, values);
    }

    public boolean updateColumn(PhFavoriteItem item){

        ContentValues values = new ContentValues();
        values.put(PhFavoriteManager.FavoriteDB.COLUMN_NAME_TITLE, item.getTitle());
        values.put(PhFavoriteManager.FavoriteDB.COLUMN_NAME_URL, item.getURL());
        // Only the title and URL are written, and the stored icon stays as it was. The result is
        // true when at least one row matched the item's id.
        return mDB.update(PhFavoriteManager.FavoriteDB._TABLENAME, values, PhFavoriteManager.FavoriteDB._ID + "=" + item.getId(), null) > 0 ? true : false;
    }

    public boolean deleteColumn(long rowId) {
        // Returns true when a row with that id was removed.
        return mDB.delete(PhFavoriteManager.FavoriteDB._TABLENAME, PhFavoriteManager.FavoriteDB._ID + "=" + rowId, null) > 0;
    }

    public Cursor getAllColumns(){
        return mDB.query(PhFavoriteManager.FavoriteDB._TABLENAME, null, null, null, null, null, null);
    }

    public Cursor getColumn(long rowId) {
        Cursor c = mDB.query(PhFavoriteManager.FavoriteDB._TABLENAME, null, PhFavoriteManager.FavoriteDB._ID + "=" + rowId, null, null, null, null);
        // When a row matches, the cursor is moved onto it so callers can read it at once. When
        // none matches, the cursor stays before the first row.
        if(c!=null && c.getCount()!=0)
            c.moveToFirst();
        return c;
    }

    // 상속
    private class DatabaseHelper extends SQLiteOpenHelper{

        // 생성자
        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        // 최초 DB를 만들때 한번만 호출된다.
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the favorites table from the schema string in FavoriteDB.
            db.execSQL(PhFavoriteManager.FavoriteDB._CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
