/*
 * Robolectric tests of the stopwatch window. Wall-clock time really passes through Thread.sleep,
 * then the main looper is idled so ticks update the timer text, which waitAndRead parses into
 * milliseconds. They check start, pause and resume, laps, reset, and that running or paused state
 * survives closing and reopening the window.
 */
package com.rennovan.multitasker.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhStopwatchWindowTest {

    /**
     * This holds the timer TextView read by waitAndRead; each test must set it first.
     */
    private TextView mTimer;

    /**
     * Lets real time pass (the stopwatch reads the wall clock), then runs the next ticks.
     */
    private long waitAndRead(long millis) throws InterruptedException {
        Thread.sleep(millis);
        // Idling 30 ms of looper time runs any pending tick, so the text shows the elapsed time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        String[] parts = mTimer.getText().toString().split("[:.]");
        assertEquals(4, parts.length);
        // The display is HH:MM:SS.cc split on ':' and '.'. For example, 00:01:02.35 gives
        // ((0×60+1)×60+2)×1000 + 35×10 = 62350 ms.
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000
                + Long.parseLong(parts[3]) * 10;
    }

    @Test
    public void startStopLapAndReset() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.STOPWATCH);
        int id = R.id.task_menu_btn_stopwatch;
        mTimer = (TextView) run.view(id, R.id.tvTimer);
        ListView laps = (ListView) run.view(id, R.id.listview);

        run.view(id, R.id.btnStart).performClick();
        long first = waitAndRead(300);
        // The upper bound is loose so a slow host does not fail the test.
        assertTrue(first >= 300 && first < 3000);
        // While running, this button records a lap whose text equals the current display.
        run.view(id, R.id.btnReset).performClick();
        OverlayRun.idle();
        assertEquals(1, laps.getChildCount());
        assertEquals(mTimer.getText().toString(), ((TextView) laps.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        // stop pauses, start resumes from there
        run.view(id, R.id.btnStart).performClick();
        long paused = waitAndRead(0);
        // Once stopped, the reading must not change across 200 ms of real time.
        assertEquals(paused, waitAndRead(200));
        run.view(id, R.id.btnStart).performClick();
        long resumed = waitAndRead(200);
        // Resuming continues from the paused value rather than from zero.
        assertTrue(resumed >= paused + 200 && resumed < paused + 3000);

        run.view(id, R.id.btnStart).performClick();
        run.view(id, R.id.btnReset).performClick();
        OverlayRun.idle();
        // Reset while stopped zeroes the display and clears every lap.
        assertEquals("00:00:00.00", mTimer.getText().toString());
        assertEquals(0, laps.getChildCount());
    }

    @Test
    public void reopenedAfterCloseShowsTheRunningThenThePausedWatch() throws Exception {
        OverlayRun run = new OverlayRun();
        int id = R.id.task_menu_btn_stopwatch;
        run.press(NotiIntent.STOPWATCH);
        run.view(id, R.id.btnStart).performClick();
        run.view(id, R.id.actionbar_ib_exit).performClick();
        run.press(NotiIntent.STOPWATCH);
        // After reopening while the watch runs, the buttons show Stop and Lap, so the running
        // state outlived the closed window.
        assertEquals(run.app.getString(R.string.common_stop), ((Button) run.view(id, R.id.btnStart)).getText().toString());
        assertEquals(run.app.getString(R.string.cmd_lap), ((Button) run.view(id, R.id.btnReset)).getText().toString());

        mTimer = (TextView) run.view(id, R.id.tvTimer);
        assertTrue(waitAndRead(100) >= 100);
        run.view(id, R.id.btnStart).performClick();
        String paused = mTimer.getText().toString();
        run.view(id, R.id.actionbar_ib_exit).performClick();
        run.press(NotiIntent.STOPWATCH);
        // The paused time and the Start label must survive closing and reopening the window.
        assertEquals(paused, ((TextView) run.view(id, R.id.tvTimer)).getText().toString());
        assertEquals(run.app.getString(R.string.common_start), ((Button) run.view(id, R.id.btnStart)).getText().toString());
    }
}
