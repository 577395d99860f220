/*
 * Opens phnote.db (version 1) through an inner SQLiteOpenHelper and runs inserts, updates, deletes
 * and queries against the notes table described by PhNoteDbManager.NoteDB. open() must be called
 * first, since mDB is only assigned there; close() closes that same database. Single-row
 * operations build their where clause by appending the numeric id to "_id=", while getMatchName
 * binds the title as a query argument. Cursors returned here belong to the caller, who has to
 * close them.
 */
package com.rennovan.multitasker.window.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhNoteDbOpenHelper {
        private static final String DATABASE_NAME = "phnote.db";
        private static final int DATABASE_VERSION = 1;
        
        private Context mContext;
        private SQLiteDatabase mDB;
        private DatabaseHelper mDBHelper;

        public PhNoteDbOpenHelper(Context context) {
                mContext = context;
        }

		/**
		 * The schema lives in PhNoteDbManager.NoteDB, so creating the table only needs that one
		 * SQL string.
		 */
		private class DatabaseHelper extends SQLiteOpenHelper{
                public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
                        super(context, name, factory, version);
                }

                // Called only once, first time DB is created
                @Override
                public void onCreate(SQLiteDatabase db) {
					db.execSQL(PhNoteDbManager.NoteDB._CREATE);
                }

                // Called when the database needs to be upgraded
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
        }

        // Open the database
        public PhNoteDbOpenHelper open() throws SQLException {
                // Each open() builds a new helper; getWritableDatabase creates the file and
                // triggers onCreate when it does not exist yet, and throws if the database cannot
                // be opened.
                mDBHelper = new DatabaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
                mDB = mDBHelper.getWritableDatabase();
                return this;
        }
        
        // Close the database
        public void close() {
                mDB.close();
        }
        
        // Insert into database
        public long insertColumn(String title, String note) {
                // Only title and note are written, so the created and modified columns stay NULL
                // for rows added here.
                ContentValues values = new ContentValues();
				values.put(PhNoteDbManager.NoteDB.COLUMN_NAME_TITLE, title);
				values.put(PhNoteDbManager.NoteDB.COLUMN_NAME_NOTE, note);
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
                return mDB.insert(PhNoteDbManager.NoteDB._TABLENAME, null, values);
        }

        // Update database
        public boolean updateColumn(long index, String title, String note) {
                ContentValues values = new ContentValues();
				values.put(PhNoteDbManager.NoteDB.COLUMN_NAME_TITLE, title);
				values.put(PhNoteDbManager.NoteDB.COLUMN_NAME_NOTE, note);
                // True when at least one row changed, false when no row has that id; index 5
                // yields the clause "_id=5".
                return mDB.update(PhNoteDbManager.NoteDB._TABLENAME, values, PhNoteDbManager.NoteDB._ID + "=" + index, null) > 0;
        }
        
        // Delete from database
        public boolean deleteColumn(long index) {
                // Same id clause as update; deleting an id that no longer exists returns false.
                return mDB.delete(PhNoteDbManager.NoteDB._TABLENAME, PhNoteDbManager.NoteDB._ID + "=" + index, null) > 0;
        }
        
        // Return all data in the database
        public Cursor getAllColumns() {
                // No selection or sort order, so every row and column comes back in whatever order
                // SQLite yields.
                return mDB.query(PhNoteDbManager.NoteDB._TABLENAME, null, null, null, null, null, null);
        }

        // Return a certain data based on a row number
        public Cursor getColumn(long rowId) {
			String where = PhNoteDbManager.NoteDB._ID + "=" + rowId;
                Cursor c = mDB.query(PhNoteDbManager.NoteDB._TABLENAME, null, where, null, null, null, null);
                // A non-empty cursor is moved onto its first row so callers can read it at once;
                // an empty one is returned unmoved, so callers must check getCount before reading.
                if (c != null && c.getCount() != 0) {
                        c.moveToFirst();
                }
                return c;
        }
        
        // Return a certain data based on name
        public Cursor getMatchName(String name) {
                // The title is bound through the "?" argument and must match exactly.
                Cursor c = mDB.rawQuery("select * from " + PhNoteDbManager.NoteDB._TABLENAME + " where " + PhNoteDbManager.NoteDB.COLUMN_NAME_TITLE + "=?", new String[] { name });
                return c;
        }
}
