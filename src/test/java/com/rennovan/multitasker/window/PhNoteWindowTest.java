/*
 * Robolectric tests of the note window, opened through an OverlayRun and driven by popup item ids
 * 1101, 1102 and 1103 together with the editor and the list. Results are checked in the
 * PhNoteDbManager singleton's data and in the list adapter. confirm clicks the positive button of
 * the latest dialog, column reads one field of the first stored row, and title reads a row's title
 * from the laid-out list.
 */
package com.rennovan.multitasker.window;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.note.db.PhNoteDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhNoteWindowTest {

    private static final int ID = R.id.task_menu_btn_note;
    /**
     * At 45 characters, TEXT is longer than 30, so the title check shows truncation to the first
     * 30 characters.
     */
    private static final String TEXT = "Buy milk, eggs and bread for the weekend trip";

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work queued by the dialog's click run before the caller checks anything.
        OverlayRun.idle();
    }

    private static String column(String name) {
        Cursor cursor = PhNoteDbManager.INSTANCE.getCursor();
        // Only the first row is read; the callers use this while a single note exists.
        cursor.moveToFirst();
        String value = cursor.getString(cursor.getColumnIndex(name));
        cursor.close();
        return value;
    }

    private static String title(ListView list, int row) {
        // getChildAt indexes on-screen rows, so the list must already be laid out with that row
        // visible.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_note_title)).getText().toString();
    }

    @Test
    public void addSaveExitOpenUpdateAndDelete() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.NOTE);
        ListView list = (ListView) run.view(ID, R.id.listview);
        EditText editor = (EditText) run.view(ID, R.id.note_main_et_edit);

        run.popup(ID, 1101);
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.setText(TEXT);
        run.popup(ID, 1102);
        assertEquals(run.app.getString(R.string.msg_saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(TEXT.substring(0, 30), column("title"));
        run.popup(ID, 1102);
        // Saving the same open note a second time must not add another entry.
        assertEquals(1, PhNoteDbManager.INSTANCE.getDayItems().size());

        run.popup(ID, 1103);
        confirm();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());

        // Opening row 0 loads its full text into the editor, and the next save updates that note
        // in place.
        list.performItemClick(null, 0, 0);
        assertEquals(TEXT, editor.getText().toString());
        editor.setText("short");
        run.popup(ID, 1102);
        assertEquals(1, PhNoteDbManager.INSTANCE.getDayItems().size());
        assertEquals("short", column("note"));

        run.popup(ID, 1103);
        confirm();
        // The row view is built straight from the adapter, because the delete icon lives inside
        // the row.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_note_delete).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void addNoteAfterCloseStartsANewNote() throws Exception {
        // The manager is initialised and one note is inserted before the service starts, so the
        // list already has a row.
        PhNoteDbManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        PhNoteDbManager.INSTANCE.insert("Call Bob", "Call Bob about the car");
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.NOTE);
        ((ListView) run.view(ID, R.id.listview)).performItemClick(null, 0, 0);
        run.view(ID, R.id.actionbar_ib_exit).performClick();
        run.press(NotiIntent.NOTE);

        run.popup(ID, 1101);
        ((EditText) run.view(ID, R.id.note_main_et_edit)).setText("A brand new note");
        run.popup(ID, 1102);
        run.popup(ID, 1103);
        confirm();
        ListView list = (ListView) run.view(ID, R.id.listview);
        // After an existing note has been opened and the window closed, a new note must be added
        // as a second row, not written over the first.
        assertEquals(2, list.getChildCount());
        assertEquals("Call Bob", title(list, 0));
        assertEquals("A brand new note", title(list, 1));
    }
}
