/*
 * A static switch over logging: while it is on, d logs under one fixed tag and e under the
 * caller's tag.
 */
package com.rennovan.baseframe;

import android.util.Log;

/**
 * Logs through android.util.Log while logging is enabled.
 */
public class PhLog {

    private static final String TAG = "PhLog";
    /**
     * Starts true, so logging stays on until setLoggingEnabled(false) is called.
     */
    private static boolean sIsEnable = true;

    public static void setLoggingEnabled(boolean isEnable) {
        sIsEnable = isEnable;
    }

    public static void d(String msg) {
        if (sIsEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sIsEnable) {
            Log.e(tag, msg);
        }
    }
}
