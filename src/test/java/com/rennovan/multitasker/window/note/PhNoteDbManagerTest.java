/*
 * Exercises the PhNoteDbManager singleton against the Robolectric application's database, and
 * checks the D-day label NoteItem derives from its millis. The first test inserts two notes and
 * reads them back as a list, as cursors and as a single item. It then rewrites one note's creation
 * time in SQL to test month filtering, so its steps depend on each other in order.
 */
package com.rennovan.multitasker.window.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.rennovan.multitasker.window.note.db.PhNoteDbManager;
import com.rennovan.multitasker.window.note.db.PhNoteDbOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhNoteDbManagerTest {

    /**
     * One day in milliseconds, used to place note times whole and half days away from now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void readsTheSavedNotes() {
        PhNoteDbManager notes = PhNoteDbManager.INSTANCE;
        notes.init(RuntimeEnvironment.getApplication());
        // The store must start without notes, so this test counts on a fresh database.
        assertTrue(notes.isEmpty());
        notes.insert("first", "first note");
        notes.insert("second", "second note");
        assertFalse(notes.isEmpty());

        ArrayList<NoteItem> items = notes.getDayItems();
        assertEquals(2, items.size());
        // getColumn's cursor is read without a move call, so it must come back already on the
        // note's row.
        Cursor column = notes.getColumn(items.get(1).getId());
        assertEquals("second note", column.getString(column.getColumnIndex("note")));
        column.close();
        Cursor all = notes.getCursor();
        assertEquals(2, all.getCount());
        all.close();
        assertEquals("", notes.getDayItem(items.get(0).getId()).getTitle());

        // a note lists under the month it was created in
        Time july = new Time();
        // Time months count from zero, so 6 is July, while loadMonthDayItems takes 7 for the same
        // month.
        july.set(15, 6, 2020);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("phnote.db").getPath(), null, 0);
        // Moves only the second note's created time into July; the first note keeps today's time.
        db.execSQL("update notes set created = ? where _id = ?", new Object[]{july.toMillis(false), items.get(1).getId()});
        db.close();
        ArrayList<NoteItem> month = new ArrayList<>(items);
        // The list starts with both notes and ends with only the July one, so the call sets its
        // contents rather than adding to them.
        notes.loadMonthDayItems(7, month);
        assertEquals(1, month.size());
        assertEquals(items.get(1).getId(), month.get(0).getId());
        notes.loadMonthDayItems(8, month);
        assertEquals(0, month.size());

        Cursor named = new PhNoteDbOpenHelper(RuntimeEnvironment.getApplication()).open().getMatchName("second");
        assertEquals(1, named.getCount());
        named.close();
    }

    @Test
    public void countTellsTheDaysToOrSinceTheNote() {
        NoteItem item = new NoteItem();
        long now = System.currentTimeMillis();
        // Half-day offsets keep each case away from a day boundary: half a day ahead counts as
        // D-Day, two and a half days ahead as D-2, and three and a half days behind as D+3.
        item.setMillis(now + DAY / 2);
        assertEquals("D-Day", item.getCount());
        item.setMillis(now + DAY * 5 / 2);
        assertEquals("D-2", item.getCount());
        item.setMillis(now - DAY * 3 - DAY / 2);
        assertEquals("D+3", item.getCount());
    }
}
