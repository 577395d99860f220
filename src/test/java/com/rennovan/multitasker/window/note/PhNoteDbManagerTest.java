package com.rennovan.multitasker.window.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.text.format.Time;

import com.rennovan.multitasker.window.note.db.PhNoteDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhNoteDbManagerTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void readsTheSavedNotes() {
        PhNoteDbManager notes = PhNoteDbManager.INSTANCE;
        notes.init(RuntimeEnvironment.getApplication());
        assertTrue(notes.isEmpty());
        notes.insert("first", "first note");
        notes.insert("second", "second note");
        assertFalse(notes.isEmpty());

        ArrayList<NoteItem> items = notes.getDayItems();
        assertEquals(2, items.size());
        Cursor column = notes.getColumn(items.get(1).getId());
        assertEquals("second note", column.getString(column.getColumnIndex("note")));
        column.close();
        Cursor all = notes.getCursor();
        assertEquals(2, all.getCount());
        all.close();
        assertEquals("", notes.getDayItem(items.get(0).getId()).getTitle());

        // the notes are dated in the month the code gives them; the list is cleared first
        Time time = new Time();
        time.set(0L);
        ArrayList<NoteItem> month = new ArrayList<>(items);
        notes.loadMonthDayItems(time.month + 1, month);
        assertEquals(2, month.size());
        notes.loadMonthDayItems(time.month == 5 ? 7 : 6, month);
        assertEquals(0, month.size());
    }

    @Test
    public void countTellsTheDaysToOrSinceTheNote() {
        NoteItem item = new NoteItem();
        long now = System.currentTimeMillis();
        item.setMillis(now + DAY / 2);
        assertEquals("D-Day", item.getCount());
        item.setMillis(now + DAY * 5 / 2);
        assertEquals("D-2", item.getCount());
        item.setMillis(now - DAY * 3 - DAY / 2);
        assertEquals("D+3", item.getCount());
    }
}
