/*
 * Binds note rows from a database cursor to list items that show a title and a delete icon.
 * bindView tags each delete icon with the row's _ID. A single shared click listener reads that tag
 * and opens a confirmation dialog, and only a positive answer deletes the row through
 * PhNoteDbManager and requeries the cursor so the list redraws.
 */
package com.rennovan.multitasker.window.note;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovan.baseframe.manager.dialog.PhAlertDialogFactory;
import com.rennovan.baseframe.manager.dialog.PhBaseAlertDialog;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.dialog.PhMultitaskerDialogType;
import com.rennovan.multitasker.window.note.db.PhNoteDbManager.NoteDB;
import com.rennovan.multitasker.window.note.db.PhNoteDbManager;

public class NoteCursorAdapter extends CursorAdapter {
    private Context mContext;

    /**
     * Shared by every row's delete icon; the row comes only from the Integer tag set in bindView,
     * so that tag must be present before a click.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int cursorId = ((Integer) v.getTag()).intValue();

            onDeleteNote(cursorId);
        }
    };

    public NoteCursorAdapter(Context context, Cursor c, int flag) {
        super(context, c, flag);
        mContext = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.component_note_list_item,
                parent, false);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex(NoteDB.COLUMN_NAME_TITLE));
        TextView tv = (TextView) view.findViewById(R.id.tv_note_title);
        tv.setText(title);

        // Row views are recycled, so the tag and listener are set again on every bind to keep the
        // icon pointing at the row now shown.
        int cursorId = cursor.getInt(cursor.getColumnIndex(NoteDB._ID));
        ImageView btnDelete = (ImageView) view.findViewById(R.id.iv_note_delete);
        btnDelete.setTag(Integer.valueOf(cursorId));
        btnDelete.setOnClickListener(mClickListener);
    }

    /**
     * Reruns the cursor's query in place and tells the list its data changed; called after a
     * delete here and by the note window after it leaves the editor.
     */
    public void update() {
        getCursor().requery();
        notifyDataSetChanged();
    }

    /**
     * @Method       : onDeleteNote
     * @Return        : void
     * @Description   :삭제.
     * @param cursorPosition
     */
    private void onDeleteNote(final int cursorPosition) {
        // The value passed in is the row's _ID taken from the tag, and it goes straight to delete;
        // any button other than the positive one does nothing.
        DialogInterface.OnClickListener btListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    PhNoteDbManager.INSTANCE.delete(cursorPosition);
                    update();
                }
            }
        };

        PhBaseAlertDialog dialog = PhAlertDialogFactory.newInstance(mContext,
                PhMultitaskerDialogType.DELETE_MEMO, btListener);
        dialog.setWindowAlert(true);
        dialog.show();
    }
}
