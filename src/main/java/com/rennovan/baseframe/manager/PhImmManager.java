/*
 * Shows and hides the soft keyboard for whichever view has focus in an activity or a dialog.
 * Static helpers act once on a given activity or dialog, showing after a 300 ms delay or hiding at
 * once. An instance keeps a context, an optional dialog and a handler with one reusable show task:
 * showDelayedIme queues it, onPause cancels it and hides. getFocusView picks the dialog's focused
 * view when a dialog is set, otherwise the activity's.
 */
package com.rennovan.baseframe.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * IME 를 매니징한다.
 * <br/>
 * Input Method Editor
 */
public class PhImmManager {
    /**
     * Milliseconds before a delayed show runs; focus is looked up when the delay ends, not when
     * the show was requested.
     */
    private static final int DELAY_TIME = 300;

    private Context mContext;
    private AlertDialog mDialog;

    private InputMethodManager mInputMethodManager;

    private Handler mDelayHandler;
    private Runnable mDelayHandleTask;
    private int mInputFlag;

    /**
     * onResume 시 IME를 띄울지 여부
     */
    private final boolean USE_RESUME_SHOW_KEYPAD = false;

    /**
     * Activity용 생성자
     */
    public PhImmManager(Context context) {
        // Must be an Activity, since getFocusView casts it to one when no dialog is set.
        mContext = context;
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        init();
    }

    /**
     * 다이얼로그용
     */
    public PhImmManager(AlertDialog dialog) {
        mDialog = dialog;
        mContext = mDialog.getContext();
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        init();
    }

    public void onResume() {
    }

    /**
     * 잠시 후 IME 를 띄운다.
     */
    public static void showInstantIme(final Activity p_Activity) {
        Runnable l_ShowIw = new Runnable() {
            @Override
            public void run() {
                // Focus is read when the task runs; with no focused view nothing is shown.
                View l_View = p_Activity.getCurrentFocus();
                if (l_View == null) {
                    return;
                }
                InputMethodManager l_Imm = (InputMethodManager) p_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                l_Imm.showSoftInput(l_View, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        // Posts on the calling thread's looper, so callers need one, such as the main thread.
        Handler l_Handler = new Handler();
        l_Handler.postDelayed(l_ShowIw, DELAY_TIME);
    }

    /**
     * 잠시 후 IME 를 띄운다.
     */
    public static void showInstantIme(final AlertDialog p_Dialog) {
        final Context l_Context = p_Dialog.getContext();

        Runnable l_ShowIw = new Runnable() {
            @Override
            public void run() {
                View l_View = p_Dialog.getCurrentFocus();
                if (l_View == null) {
                    return;
                }
                InputMethodManager l_Imm = (InputMethodManager) l_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
                l_Imm.showSoftInput(l_View, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        Handler l_Handler = new Handler();
        l_Handler.postDelayed(l_ShowIw, DELAY_TIME);
    }

    /**
     * 즉시 IME 를 숨긴다.
     */
    public static void hideInstantIme(Activity p_Activity) {
        InputMethodManager l_Imm = (InputMethodManager) p_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns early when no view is bound to the input method.
        if (!l_Imm.isActive()) {
            return;
        }
        View l_View = p_Activity.getCurrentFocus();
        // A view without a window token is not attached, so there is nothing to hide.
        if (l_View == null || l_View.getWindowToken() == null) {
            return;
        }
        l_Imm.hideSoftInputFromWindow(l_View.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    private void init() {
        // Created on the constructing thread; the single task is reused, so onPause can remove it
        // by identity.
        mDelayHandler = new Handler();
        mDelayHandleTask = new Runnable() {
            public void run() {
                showForcedIme();
            }
        };

        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    public void onPause() {
        // Drops a queued show so the keypad cannot reappear after the pause, then hides it.
        if (mDelayHandler.hasMessages(0)) {
            mDelayHandler.removeCallbacks(mDelayHandleTask);
        }

        hideForcedIme();
    }

    public void showDelayedIme() {
        // Each call queues another run; pending ones are cleared only by onPause.
        mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
    }

    /**
     * 다이얼로그용
     */
    public void showDelayedIme(Context context, AlertDialog dialog) {
        // Replaces the stored context and dialog for later shows and hides; once a dialog is set,
        // getFocusView uses it instead of the activity.
        mContext = context;
        mDialog = dialog;

        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);

    }

    /**
     * Delay 후 IME를 띄운다.
     */
    public void showForcedIme() {
        // The context and dialog are kept, so a later hide finds the same focused view.
        View view = getFocusView();

        if (view != null) {
            mInputMethodManager.showSoftInput(view, mInputFlag);
        }
    }

    /**
     * IME를 숨긴다.
     */
    public void hideForcedIme() {
        View view = getFocusView();

        if (view != null) {
            if (view.getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private View getFocusView() {
        View view = null;

        if (mDialog == null) {
            if (mContext != null) {
                view = ((Activity) mContext).getCurrentFocus();
            }
        } else {
            view = mDialog.getCurrentFocus();
        }

        return view;
    }
}
