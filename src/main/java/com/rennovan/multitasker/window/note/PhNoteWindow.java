/*
 * A floating note window that switches between a note list and a single text editor in the same
 * frame. The list is fed by NoteCursorAdapter over the cursor from PhNoteDbManager. Tapping a row
 * or choosing add switches to the editor, and the popup menu offers save and exit while editing or
 * add otherwise, with the mode judged from the editor's visibility. mCursorPosition ties the
 * editor to a database row across saves and is reset to -1 on add and when an exit is confirmed.
 * Window width and height are read from and written to preferences.
 */
package com.rennovan.multitasker.window.note;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.baseframe.manager.PhToastManager;
import com.rennovan.baseframe.manager.dialog.PhAlertDialogFactory;
import com.rennovan.baseframe.manager.dialog.PhBaseAlertDialog;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.dialog.PhMultitaskerDialogType;
import com.rennovan.multitasker.window.PhBaseWindow;
import com.rennovan.multitasker.window.note.db.PhNoteDbManager.NoteDB;
import com.rennovan.multitasker.window.note.db.PhNoteDbManager;
import com.rennovan.multitasker.window.popupmenu.PhPopupMenuInterface.PhMenuItem;

public class PhNoteWindow extends PhBaseWindow {
	private final String TAG = PhNoteWindow.class.getSimpleName();
	private final int CURSOR_INIT_POSITION = -1;

	private NoteCursorAdapter mNoteAdapter;
	private ListView mListView;
	private EditText mEtEdit;

	/**
	 * Holds the _ID of the note being edited, or -1 when the editor has no row yet.
	 */
	private int mCursorPosition = CURSOR_INIT_POSITION;

	public PhNoteWindow(Context context, int windowSeq) {
		super(context, windowSeq);
		PhNoteDbManager.INSTANCE.init(context);
	}

	@Override
	public void createAndAttachView(int type, FrameLayout wrap) {
		LayoutInflater layoutInflater = (LayoutInflater) wrap.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.component_note, wrap, true);

		super.createAndAttachView(type, wrap);
	}

	@Override
	protected void setLayout() {
		super.setLayout();

		mNoteAdapter = new NoteCursorAdapter(mContext,
				PhNoteDbManager.INSTANCE.getCursor(), 0);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mNoteAdapter);
		mListView.setOnItemClickListener(mListItemClickListener);

		mEtEdit = (EditText) findViewById(R.id.note_main_et_edit);
		// The window starts in list mode: the editor is hidden, which isEdit reads as not editing.
		mEtEdit.setVisibility(View.GONE);
	}

	@Override
	public int getWidth() {
		// A stored size takes precedence over the resource default; the float is truncated to int
		// and cached in mWindowSize, which setWindowSize writes back.
		float defWidth = mContext.getResources().getDimension(
				R.dimen.window_default_width);
		mWindowSize.x = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(
				mContext, PhPreference.WINDOW_NOTE_WIDTH, defWidth);
		return mWindowSize.x;
	}

	@Override
	public int getHeight() {
		float defHeight = mContext.getResources().getDimension(
				R.dimen.window_default_height);
		mWindowSize.y = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(
				mContext, PhPreference.WINDOW_NOTE_HEIGHT, defHeight);
		return mWindowSize.y;
	}

	@Override
	protected void setWindowSize() {
		// Saves whatever mWindowSize currently holds, so the values cached by getWidth and
		// getHeight, or later changes to them, are what persist.
		PhRuntimeConfig.INSTANCE.setFloatPreference(mContext,
				PhPreference.WINDOW_NOTE_WIDTH, mWindowSize.x);
		PhRuntimeConfig.INSTANCE.setFloatPreference(mContext,
				PhPreference.WINDOW_NOTE_HEIGHT, mWindowSize.y);
	}

	@Override
	protected void setPopupMenu() {
		// The menu contents depend on the current mode, so the editor's visibility must already
		// reflect that mode when this runs.
		if (isEdit()) {
			addPopupMenuItem(PhMenuItem.NOTE_SAVE, 0,
					R.string.popup_save_note);
			addPopupMenuItem(PhMenuItem.NOTE_LIST, 0,
					R.string.popup_exit_note);
		} else {
			super.setPopupMenu();
			addPopupMenuItem(PhMenuItem.NOTE_ADD, 0,
					R.string.popup_add_note);
		}
	}

	@Override
	protected void onClickPopupMenuItem(int menuItemId) {
		// Base handling runs first for every item, then the note-specific cases.
		super.onClickPopupMenuItem(menuItemId);

		switch (menuItemId) {
		case PhMenuItem.NOTE_ADD:
			// add note: a new note, so its save inserts a row
			mCursorPosition = CURSOR_INIT_POSITION;
			updateMain(true);
			break;
		case PhMenuItem.NOTE_SAVE:
			// save note
			onSave();
			break;
		case PhMenuItem.NOTE_LIST:
			// exit note
			DialogInterface.OnClickListener btListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						updateMain(false);
						mNoteAdapter.update();
						mEtEdit.setText("");
						mCursorPosition = CURSOR_INIT_POSITION;
					}
				}
			};

			// alert dialog
			PhBaseAlertDialog dialog = PhAlertDialogFactory.newInstance(
					mContext, PhMultitaskerDialogType.SAVE_MEMO, btListener);
			dialog.setWindowAlert(true);
			dialog.show();
			break;
		default:
			break;
		}
	}

	private void onOpen(String strDocument) {
		mEtEdit.setText(strDocument);
		updateMain(true);
	}

	private void onSave() {
		String strFull = mEtEdit.getText().toString();

		// The title is the first 30 characters of the text: a 45-character note gives characters 0
		// to 29, a 12-character note gives all 12, and an empty note gives an empty title.
		String strTitle = strFull.substring(0, Math.min(30, strFull.length()));
		// With no target, a new row is inserted and becomes the target. Otherwise the row with that
		// "_id" is overwritten.
		if (mCursorPosition == CURSOR_INIT_POSITION) {
			// insert returns the new row id as a long; it is narrowed to int and kept, so the next
			// save on this note updates that row instead of inserting again.
			mCursorPosition = (int) PhNoteDbManager.INSTANCE.insert(strTitle, strFull);
		} else {
			PhNoteDbManager.INSTANCE.update(mCursorPosition, strTitle, strFull);
		}

		// The success message is shown after both the insert and the update path.
		PhToastManager.INSTANCE.onMessage(mContext,
				R.string.msg_saved_successfully);
	}

	/**
	 * Exactly one of the list and the editor is visible after this call; isEdit and setPopupMenu
	 * depend on that.
	 */
	private void updateMain(boolean isEditMode) {
		if (isEditMode) {
			mListView.setVisibility(View.GONE);
			mEtEdit.setVisibility(View.VISIBLE);
		} else {
			mEtEdit.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	private boolean isEdit() {
		if (mEtEdit.getVisibility() == View.VISIBLE) {
			return true;
		}

		return false;
	}

	private AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter returns its cursor, which is positioned on the tapped row before the _ID
			// and the note text are read; the _ID becomes the save target and the text opens in
			// the editor.
			Cursor c = (Cursor) mNoteAdapter.getItem(position);
			c.moveToPosition(position);

			mCursorPosition = c.getInt(c.getColumnIndex(NoteDB._ID));
			String strDocument = c.getString(c.getColumnIndex(NoteDB.COLUMN_NAME_NOTE));

			onOpen(strDocument);
		}
	};
}
