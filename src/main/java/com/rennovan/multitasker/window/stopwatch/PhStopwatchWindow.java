/*
 * Runs a stopwatch inside a floating window: a Handler keeps posting TimerRunnable, which
 * recomputes elapsed time from mStartTime and shows it as hours, minutes, seconds and hundredths.
 * The Start button toggles between play and pause, and the second button records a lap while
 * running and resets while paused. Timing state and the lap list live in fields that outlive the
 * views, so setLayout can rebuild the views and still show the kept state. Window size is read
 * from and saved to float preferences.
 */
package com.rennovan.multitasker.window.stopwatch;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.PhMultitaskerDefine.PhStopwatchDefine;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.PhBaseWindow;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PhStopwatchWindow extends PhBaseWindow implements View.OnClickListener {
    private Handler mHandler;
    private TimerRunnable mTimerRunnable;
    private TextView mTvTimer;
    private Button mBtnStart;
    private Button mBtnReset;

    /**
     * Wall-clock time that counts as zero elapsed; on resume it is shifted back by the elapsed
     * time kept at pause.
     */
    private long mStartTime;
    private long mElapsedTime = 0L;
    /**
     * Means paused with a kept elapsed time; the play, pause and reset methods never leave this
     * and mIsPlaying both true, and both false means fresh or reset.
     */
    private boolean mIsStopped = false;
    private boolean mIsPlaying = false;
    /**
     * Created once in the constructor and wrapped by mLapAdapter, so laps survive view rebuilds
     * and must be changed in place.
     */
    private ArrayList<String> mStrLapList;
    private PhLapAdapter mLapAdapter;

    public PhStopwatchWindow(Context context, int id) {
        super(context, id);
        mHandler = new Handler();
        mTimerRunnable = new TimerRunnable();
        mStrLapList = new ArrayList<String>();
    }

    @Override
    public void createAndAttachView(int id, FrameLayout windowContent) {
        LayoutInflater inflater = (LayoutInflater) windowContent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_stopwatch, windowContent, true);
        super.createAndAttachView(id, windowContent);
    }

    @Override
    protected void setLayout() {
        super.setLayout();

        mLapAdapter = new PhLapAdapter<String>(mContext, mStrLapList);
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(mLapAdapter);

        mTvTimer = (TextView) findViewById(R.id.tvTimer);
        mBtnStart = (Button) findViewById(R.id.btnStart);
        mBtnStart.setOnClickListener(this);

        mBtnReset = (Button) findViewById(R.id.btnReset);
        mBtnReset.setOnClickListener(this);

        // Views built again after X show the kept state: running keeps Stop and Lap, paused keeps
        // its time.
        if (mIsPlaying) {
            mBtnStart.setText(R.string.common_stop);
            mBtnReset.setText(R.string.cmd_lap);
        } else if (mIsStopped) {
            mTvTimer.setText(formatTime(Math.max(mElapsedTime, 0)));
        }
    }

    @Override
    public int getWidth() {
        float defaultValue = mContext.getResources().getDimension(R.dimen.window_default_width);

        // Reads the saved width as a float preference, falling back to the default width
        // dimension, and caches it in mWindowSize.x.
        mWindowSize.x = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext,
                PhPreference.WINDOW_CAMERA_WIDTH,
                defaultValue);
        return mWindowSize.x;
    }

    @Override
    public int getHeight() {
        float defaultValue = mContext.getResources().getDimension(R.dimen.window_default_height);

        mWindowSize.y = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext,
                PhPreference.WINDOW_CAMERA_HEIGHT,
                defaultValue);
        return mWindowSize.y;
    }

    @Override
    protected void setWindowSize() {
        // Saves the current mWindowSize under the same keys getWidth and getHeight read, so the
        // next window opens at this size.
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_CAMERA_WIDTH, mWindowSize.x);
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_CAMERA_HEIGHT, mWindowSize.y);
    }

    @Override
    public void onClick(View v) {
        // The second button's role follows mIsPlaying, matching the labels set in onPlayStopwatch
        // and onPauseStopwatch: Lap while running, Reset while paused or reset.
        switch (v.getId()) {
            case R.id.btnStart:
                if (!mIsPlaying) {
                    onPlayStopwatch();
                } else {
                    onPauseStopwatch();
                }
                break;

            case R.id.btnReset:
                if (mIsPlaying){
                    onLapStopwatch();
                } else {
                    onResetStopwatch();
                }
                break;

            default:
                break;
        }
    }

    private void onPlayStopwatch() {
        // Starts the tick loop; TimerRunnable then re-posts itself until a pause or reset removes
        // it.
        mHandler.post(mTimerRunnable);

        if (mIsStopped) {
            // Resuming: with 5,000 ms elapsed at pause and a resume at clock time 100,000 ms,
            // mStartTime becomes 95,000, so the next tick shows 5,000 ms plus the time since
            // resuming.
            mStartTime = System.currentTimeMillis() - mElapsedTime;

        } else {
            mStartTime = System.currentTimeMillis();
        }

        mBtnStart.setText(R.string.common_stop);
        mBtnReset.setText(R.string.cmd_lap);
        mIsStopped = false;
        mIsPlaying = true;
    }

    private void onPauseStopwatch() {
        // Removing every callback on this handler stops the tick loop; mElapsedTime keeps the last
        // ticked value for a later resume.
        mHandler.removeCallbacksAndMessages(null);

        mBtnStart.setText(R.string.common_start);
        mBtnReset.setText(R.string.cmd_reset);
        mIsStopped = true;
        mIsPlaying = false;
    }

    private void onResetStopwatch() {
        mHandler.removeCallbacksAndMessages(null);

        // Laps are cleared in place so the adapter, which holds this same list, shows it empty.
        // mElapsedTime is left as is, but clearing mIsStopped makes the next start count from
        // zero.
        mStrLapList.clear();
        mLapAdapter.notifyDataSetChanged();
        mTvTimer.setText(R.string.default_stopwatch);
        mBtnStart.setText(R.string.common_start);
        mIsStopped = false;
        mIsPlaying = false;
    }

    private void onLapStopwatch() {
        // Uses the value from the last tick, so a lap can trail the live time by up to one tick.
        String lapTime = formatTime(Math.max(mElapsedTime, 0));
        mStrLapList.add(lapTime);
        mLapAdapter.notifyDataSetChanged();
    }

    /**
     * Splits the milliseconds into hours, minutes, seconds and leftover milliseconds, then
     * truncates the last to hundredths: 3,723,456 ms gives 1 h, 2 min, 3 s and 456 ms, printed as
     * "01:02:03.45". Hours do not wrap at 24 and print with more digits past 99.
     */
    public static String formatTime(long milliseconds) {
        long h, m, s, mSec;

        h = TimeUnit.MILLISECONDS.toHours(milliseconds);
        m = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.HOURS.toMillis(h));
        s = TimeUnit.MILLISECONDS.toSeconds(milliseconds -
                TimeUnit.HOURS.toMillis(h) - TimeUnit.MINUTES.toMillis(m));

        mSec = TimeUnit.MILLISECONDS.toMillis(milliseconds -
                TimeUnit.HOURS.toMillis(h) - TimeUnit.MINUTES.toMillis(m) - TimeUnit.SECONDS.toMillis(s));

        mSec = mSec / 10; // 1/100 Sec
        return String.format("%02d:%02d:%02d.%02d", h, m, s, mSec);
    }

    private class TimerRunnable implements Runnable {
        @Override
        public void run() {
            // Elapsed time comes from the clock on each tick rather than a sum of ticks, so late
            // ticks cause no drift; Math.max keeps a negative value, as when the clock moves back,
            // from printing negative fields.
            mElapsedTime = System.currentTimeMillis() - mStartTime;
            mTvTimer.setText(formatTime(Math.max(mElapsedTime, 0)));
            // Repeat this runnable every 25 ms
            mHandler.postDelayed(this, PhStopwatchDefine.TICK_TIME);
        }
    }
}
