/*
 * Singleton facade over the note database. init must run before any other call, because it builds
 * and opens the PhNoteDbOpenHelper that every method delegates to, and onFinalize closes it.
 * Insert, update, delete and single-row reads pass straight through. The listing methods walk
 * every row and build a NoteItem per row that carries only the row id, with an empty title and
 * zero millis. NoteDB holds the table and column names plus the create statement that the helper
 * runs on first open.
 */
package com.rennovan.multitasker.window.note.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.format.Time;

import com.rennovan.multitasker.window.note.NoteItem;

import java.util.ArrayList;

public class PhNoteDbManager {
	public static PhNoteDbManager INSTANCE = new PhNoteDbManager();
	
	private Context mContext;
	private PhNoteDbOpenHelper mDbOpenHelper;
	
	public void init(Context context) {
		mContext = context;
		mDbOpenHelper = new PhNoteDbOpenHelper(mContext);
		mDbOpenHelper.open();
	}
	
	public void onFinalize() {
		mDbOpenHelper.close();
	}
	
	public long insert(String title, String note) {
		return mDbOpenHelper.insertColumn(title, note);
	}
	
	public void update(int id, String title, String note) {
		mDbOpenHelper.updateColumn(id, title, note);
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
	
	/**
	 * Opens a cursor over every row just to count them, and closes it before returning; zero rows
	 * gives true.
	 */
	public boolean isEmpty() {
		Cursor cursor = mDbOpenHelper.getAllColumns();
		int count = cursor.getCount();
		cursor.close();
		return count > 0 ? false : true;
	}

	public NoteItem getDayItem(long id) {
		Cursor cursor = mDbOpenHelper.getColumn(id);
		NoteItem item = new NoteItem();
		cursor.close();
		return item;
	}

	/**
	 * Replaces the list's contents rather than appending, and keeps only rows whose creation time
	 * falls in the given month of any year.
	 */
	public void loadMonthDayItems(int month, ArrayList<NoteItem> list) {
		list.clear();
		
		Cursor cursor = mDbOpenHelper.getAllColumns();
		
		// Callers pass months as 1 to 12, while Time.month counts from 0, so March arrives as 3
		// and is compared against 2.
		month -= 1;
		while(cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(NoteDB._ID));
	    	Time time = new Time();
	    	// Time.set(long) reads the stored value as epoch milliseconds before the month field
	    	// is checked.
	    	time.set(cursor.getLong(cursor.getColumnIndex(NoteDB.COLUMN_NAME_CREATE_DATE)));
			if (time.month != month)
				continue;
	    	
	    	NoteItem item = new NoteItem();	    	
	    	item.setId(id);
	    	item.setTitle("");
	    	item.setMillis(0);
	    	list.add(item);
		}
		
		cursor.close();
	}
	
	public ArrayList<NoteItem> getDayItems() {
		Cursor cursor = mDbOpenHelper.getAllColumns();
		ArrayList<NoteItem> list = new ArrayList<NoteItem>();
		
		while(cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(NoteDB._ID));
	    	NoteItem item = new NoteItem();
	    	item.setId(id);
	    	item.setTitle("");
	    	item.setMillis(0);
	    	list.add(item);
		}
		cursor.close();
		
		return list;
	}

	/**
	 * Column names on top of BaseColumns, which contributes _ID ("_id"); _CREATE is executed once
	 * by the helper's onCreate.
	 */
	public static final class NoteDB implements BaseColumns {
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_NOTE = "note";
		public static final String COLUMN_NAME_CREATE_DATE = "created";
		public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";

		public static final String _TABLENAME   = "notes";
		public static final String _CREATE      = "create table " + _TABLENAME + "("
			+ _ID + " INTEGER PRIMARY KEY, "
			+ COLUMN_NAME_TITLE + " TEXT" + ", " 
			+ COLUMN_NAME_NOTE + " TEXT" + ", " 
			+ COLUMN_NAME_CREATE_DATE + " INTEGER" + ", "
			+ COLUMN_NAME_MODIFICATION_DATE + " INTEGER" 
			+ " );";
	}	
}
