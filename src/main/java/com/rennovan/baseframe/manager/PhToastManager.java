/*
 * Shows short toasts through the shared INSTANCE, at the default spot or centred, from text or a
 * string resource. Each call builds a new Toast on the application context and keeps only the
 * latest in mToast.
 */
package com.rennovan.baseframe.manager;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * {@link Toast}를 관리한다.
 */
public class PhToastManager {

    public static PhToastManager INSTANCE = new PhToastManager();

    private Toast mToast;

    public void onMessage(Context context, String text) {
        // The application context keeps the toast from holding on to the calling activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void onMessage(Context context, int resourceID) {
        mToast = Toast.makeText(context.getApplicationContext(), resourceID, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void onMessageCenter(Context context, CharSequence text) {
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void onMessageCenter(Context context, int resourceID) {
        mToast = Toast.makeText(context.getApplicationContext(), resourceID, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
