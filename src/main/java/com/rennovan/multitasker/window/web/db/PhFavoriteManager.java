/*
 * Holds one process-wide instance that turns favorites database rows into PhFavoriteItem objects
 * and back. init must run before any other method, since every call goes through mDbOpenHelper.
 * FavoriteDB supplies the table name, column names and CREATE statement that
 * PhFavoriteDbOpenHelper uses. Stored icon bytes are decoded into a Drawable when items are read.
 */
package com.rennovan.multitasker.window.web.db;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;

import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;

import java.util.ArrayList;

public class PhFavoriteManager {

    public static PhFavoriteManager INSTANCE = new PhFavoriteManager();
    private PhFavoriteDbOpenHelper mDbOpenHelper;


    public static final class FavoriteDB implements BaseColumns {

        public FavoriteDB() {}

        public static final String _TABLENAME =  "webfavorite";
        public static final String COLUMN_NAME_ICON_DATA = "icon_data";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";
        /**
         * Because _ID is an INTEGER PRIMARY KEY, SQLite fills it in on inserts that leave it out.
         */
        public static final String _CREATE =
                "create table "+ _TABLENAME +"("
                        + FavoriteDB._ID +" INTEGER PRIMARY KEY, "
                        + FavoriteDB.COLUMN_NAME_TITLE + " TEXT, "
                        + FavoriteDB.COLUMN_NAME_URL + " TEXT, "
                        + COLUMN_NAME_ICON_DATA + " BLOB );";
    }

    public void init(Context context) {
        // The old connection is closed before it is replaced, so repeated init calls leave a
        // single open helper.
        if (mDbOpenHelper != null) {
            mDbOpenHelper.close();
        }
        mDbOpenHelper = new PhFavoriteDbOpenHelper(context);
        mDbOpenHelper.open();
    }

    public void onFinalize() {
        mDbOpenHelper.close();
    }

    public void insert(PhFavoriteItem item) {
        mDbOpenHelper.insertColumn(item);
    }

    public void update(PhFavoriteItem item) {
        mDbOpenHelper.updateColumn(item);
    }

    public void delete(int id) {
        mDbOpenHelper.deleteColumn(id);
    }

    public Cursor getColumn(long id) {
        return mDbOpenHelper.getColumn(id);
    }

    public Cursor getCursor() {
        return mDbOpenHelper.getAllColumns();
    }

    public boolean isEmpty() {
        // Runs a full-table query only to count rows and closes the cursor. Zero rows gives true.
        Cursor mainCursor = mDbOpenHelper.getAllColumns();
        int count = mainCursor.getCount();
        mainCursor.close();
        if(count > 0)
            return false;
        else
            return true;
    }

    public PhFavoriteItem getFavoriteItem(Context context, long id){
        Cursor cursor = mDbOpenHelper.getColumn(id);
        // Reads the row the helper moved onto. If no row has this id, the cursor is still before
        // the first row and these reads throw.
        int _id = cursor.getInt( cursor.getColumnIndex(FavoriteDB._ID));
        String title = cursor.getString(cursor.getColumnIndex(FavoriteDB.COLUMN_NAME_TITLE));
        String url = cursor.getString(cursor.getColumnIndex(FavoriteDB.COLUMN_NAME_URL));
        byte[] iconBLOB = cursor.getBlob(cursor.getColumnIndex(FavoriteDB.COLUMN_NAME_ICON_DATA));
        cursor.close();

        PhFavoriteItem item = new PhFavoriteItem();
        item.setId(_id);
        item.setTitle(title);
        item.setURL(url);
        // A null icon column leaves the item's icon unset.
        if(iconBLOB != null) {
            Drawable icon = convertBLOB2Drawable(context, iconBLOB);
            item.setIcon(icon);
        }

        return item;
    }

    public ArrayList<PhFavoriteItem> getFavoriteItems(Context context) {

        ArrayList<PhFavoriteItem> items = new ArrayList<PhFavoriteItem>();
        Cursor cursor = mDbOpenHelper.getAllColumns();
        // The cursor starts before the first row, so moveToNext visits each row once. An empty
        // table returns an empty list.
        while(cursor.moveToNext()) {
            int _id = cursor.getInt( cursor.getColumnIndex(FavoriteDB._ID));
            String title = cursor.getString(cursor.getColumnIndex(FavoriteDB.COLUMN_NAME_TITLE));
            String url = cursor.getString(cursor.getColumnIndex(FavoriteDB.COLUMN_NAME_URL));
            byte[] iconBLOB = cursor.getBlob(cursor.getColumnIndex(FavoriteDB.COLUMN_NAME_ICON_DATA));

            PhFavoriteItem item = new PhFavoriteItem();
            item.setId(_id);
            item.setTitle(title);
            item.setURL(url);
            if(iconBLOB != null) {
                Drawable icon = convertBLOB2Drawable(context, iconBLOB);
                item.setIcon(icon);
            }

            items.add(item);
        }

        cursor.close();
        return items;

    }

    private Drawable convertBLOB2Drawable(Context context, byte[] value)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inPurgeable lets the system reclaim the decoded pixel memory. If the bytes cannot be
        // decoded, bmp is null and the drawable wraps null.
        options.inPurgeable = true;

        Bitmap bmp = BitmapFactory.decodeByteArray(value, 0, value.length, options);

        return new BitmapDrawable(context.getResources(), bmp);
    }
}
