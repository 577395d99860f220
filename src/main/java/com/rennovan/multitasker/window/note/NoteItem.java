/*
 * Holds one note's id, title and a target time in milliseconds, and formats the distance from now
 * in whole days as a D-day label.
 */
package com.rennovan.multitasker.window.note;

import java.util.Calendar;

public class NoteItem {
    private String mStrTitle = "";
    private long mMillis = 0;
    private int mId;

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setTitle(String title) {
        mStrTitle = title;
    }

    public String getTitle() {
        return mStrTitle;
    }

    public void setMillis(long countTime) {
        mMillis = countTime;
    }

    public long getMillis() {
        return mMillis;
    }

    public String getCount() {
        long millis = Calendar.getInstance().getTimeInMillis();
        // Days are truncated toward zero before the sign flip, so past targets give positive
        // counts: 3 days ago gives -3, then 3, and "D+3"; 2 days ahead gives 2, then -2, and
        // "D-2"; anything within 24 hours either way gives 0 and "D-Day".
        int day = (int) ((mMillis - millis) / (1000 * 60 * 60 * 24)) * -1;
        String format = "D%d";

        if (day > 0) {
            format = "D+%d";
        } else if (day == 0) {
            format = "D-Day";
        }

        return String.format(format, day);
    }
}
