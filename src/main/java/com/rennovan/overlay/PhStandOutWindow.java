/*
 * A base service for floating overlay windows. Static helpers send it show, hide or close-all
 * intents, and onStartCommand routes them to show, hide and closeAll on the running instance. show
 * builds a Window, lets the subclass fill it and supply its layout params, adds it to the
 * WindowManager and records it by id; the first show also puts the service in the foreground. All
 * windows share one focus, and close clears it when the focused window goes. Subclasses supply the
 * content, params and notification, and may override the flag and event hooks.
 */
package com.rennovan.overlay;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.rennovan.overlay.ui.Window;

/**
 * Service that shows floating windows over other apps through the WindowManager, one per id, and
 * keeps itself in the foreground with a persistent notification while any is shown.
 */
public abstract class PhStandOutWindow extends Service {

    private static final String ACTION_SHOW = "com.rennovan.overlay.SHOW";
    private static final String ACTION_HIDE = "com.rennovan.overlay.HIDE";
    private static final String ACTION_CLOSE_ALL = "com.rennovan.overlay.CLOSE_ALL";
    /**
     * Carries the window id. An intent without it acts on id 0.
     */
    private static final String EXTRA_ID = "com.rennovan.overlay.ID";

    /**
     * The current orientation, kept from onCreate on.
     */
    protected int mOrientation;

    private WindowManager mWindowManager;
    /**
     * The windows being shown, keyed by id. A window leaves this array as soon as close starts,
     * before any close animation ends.
     */
    private final SparseArray<Window> mWindows = new SparseArray<>();
    private Window mFocusedWindow;
    /**
     * The smallest width and height a resize drag allows. It is 0 until setMinSize is called.
     */
    private int mMinSize;
    /**
     * Set on the first show and not cleared here. onDestroy drops the foreground state and its
     * notification.
     */
    private boolean mIsForeground;
    /**
     * The raw screen position of the previous event on the resize handle.
     */
    private int mResizeX, mResizeY;

    public static void show(Context context, Class<? extends PhStandOutWindow> cls, int id) {
        // Goes through startService, so the running service instance shows the window, and the
        // service is created first if needed.
        context.startService(getShowIntent(context, cls, id));
    }

    public static void closeAll(Context context, Class<? extends PhStandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    public static Intent getShowIntent(Context context, Class<? extends PhStandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id);
    }

    public static Intent getHideIntent(Context context, Class<? extends PhStandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_HIDE).putExtra(EXTRA_ID, id);
    }

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract Notification getPersistentNotification(int id);

    /**
     * Returns 0 by default: windows neither move on drag nor come to the front on tap.
     */
    public int getFlags(int id) {
        return 0;
    }

    public boolean onFocusChange(int id, Window window, boolean focus) {
        return false;
    }

    public void onResize(int id, Window window, View view, MotionEvent event) {
    }

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    /**
     * Played on the window's content before it is removed; null removes it at once.
     */
    public Animation getCloseAnimation(int id) {
        return null;
    }

    protected void onOrientationChanged() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows, hides or closes all, as the intent says. Showing a shown window throws
     * IllegalStateException; hiding one that is not shown throws IllegalArgumentException.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            if (ACTION_SHOW.equals(intent.getAction())) {
                show(id);
            } else if (ACTION_HIDE.equals(intent.getAction())) {
                hide(id);
            } else if (ACTION_CLOSE_ALL.equals(intent.getAction())) {
                closeAll();
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted unless new
        // intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change of orientation calls the hook; other configuration changes are ignored.
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            onOrientationChanged();
        }
    }

    @Override
    public void onDestroy() {
        // close removes the entry, so closing index 0 each time drains the array without skipping
        // any window.
        while (mWindows.size() > 0) {
            close(mWindows.keyAt(0));
        }
        stopForeground(true);
        super.onDestroy();
    }

    public final Window show(int id) {
        if (mWindows.get(id) != null) {
            throw new IllegalStateException("Window " + id + " is already shown");
        }

        Window window = new Window(this, id, getFlags(id));
        createAndAttachView(id, window);
        StandOutLayoutParams params = getParams(id, window);
        // The content goes in before getParams runs. The params are set on the view before
        // addView, so Window.getLayoutParams can cast them to StandOutLayoutParams.
        window.setLayoutParams(params);
        mWindowManager.addView(window, params);
        // The window is recorded only after addView returns, so a failed add leaves no entry.
        mWindows.put(id, window);

        if (!mIsForeground) {
            // The notification id is derived from the class. The notification of the first shown
            // id stays while later windows are shown.
            startForeground(getClass().hashCode() - 1, getPersistentNotification(id));
            mIsForeground = true;
        }

        focus(id);
        return window;
    }

    public final void hide(int id) {
        if (mWindows.get(id) == null) {
            throw new IllegalArgumentException("Window " + id + " is not shown");
        }
        close(id);
    }

    public final void close(int id) {
        final Window window = mWindows.get(id);
        // Unlike hide, an id that is not shown is ignored.
        if (window == null) {
            return;
        }

        // The entry is removed at once, so the same id can be shown again while the old view is
        // still animating out.
        mWindows.remove(id);
        if (window == mFocusedWindow) {
            mFocusedWindow = null;
        }

        Animation animation = getCloseAnimation(id);
        // With no animation, or no child to play it on, the view is removed right away.
        if (animation == null || window.getChildCount() == 0) {
            mWindowManager.removeView(window);
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                mWindowManager.removeView(window);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        // The animation runs on the first child, and the frame leaves the WindowManager only when
        // it ends.
        window.getChildAt(0).startAnimation(animation);
    }

    /**
     * Closes every window and stops the service.
     */
    public final void closeAll() {
        while (mWindows.size() > 0) {
            close(mWindows.keyAt(0));
        }
        stopSelf();
    }

    /**
     * Adds the window again, so it is drawn over the others.
     */
    public final void bringToFront(int id) {
        Window window = mWindows.get(id);
        if (window == null) {
            return;
        }
        // Removing the window and adding it again puts it above the other overlay windows, keeping
        // the params already stored on it.
        mWindowManager.removeView(window);
        mWindowManager.addView(window, window.getLayoutParams());
    }

    /**
     * Only the focused window takes key input; the one focused before loses it.
     */
    public final boolean focus(int id) {
        Window window = mWindows.get(id);
        // Returns false and changes nothing for an unknown id or for the window already focused.
        if (window == null || window == mFocusedWindow) {
            return false;
        }
        if (mFocusedWindow != null) {
            setFocus(mFocusedWindow, false);
        }
        mFocusedWindow = window;
        setFocus(window, true);
        return true;
    }

    private void setFocus(Window window, boolean focus) {
        StandOutLayoutParams params = window.getLayoutParams();
        if (focus) {
            // Windows are created with FLAG_NOT_FOCUSABLE, so only the window cleared here can
            // take key events.
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        updateViewLayout(window.id, params);
        onFocusChange(window.id, window, focus);
    }

    public final Window getWindow(int id) {
        return mWindows.get(id);
    }

    public final Window getFocusedWindow() {
        return mFocusedWindow;
    }

    public void updateViewLayout(int id, StandOutLayoutParams params) {
        Window window = mWindows.get(id);
        if (window != null) {
            // Ids that are not shown are ignored, so a closing window's params are not pushed
            // again.
            mWindowManager.updateViewLayout(window, params);
        }
    }

    public void setMinSize(int minSize) {
        mMinSize = minSize;
    }

    /**
     * A drag on the resize handle changes the window's width and height by the distance moved,
     * never below the min size.
     */
    public boolean onTouchHandleResize(int id, Window window, View view, MotionEvent event) {
        // Raw screen coordinates stay stable while the window changes size under the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            StandOutLayoutParams params = window.getLayoutParams();
            // Example: width 400, previous x 100 and current x 130 give a width of 430. A result
            // below mMinSize is raised to mMinSize.
            params.width = Math.max(mMinSize, params.width + x - mResizeX);
            params.height = Math.max(mMinSize, params.height + y - mResizeY);
            updateViewLayout(id, params);
        }
        // Stored for every action, so the first move is measured from the down position.
        mResizeX = x;
        mResizeY = y;

        // The hook gets every event, including down and up.
        onResize(id, window, view, event);
        return true;
    }

    /**
     * Overlay window parameters placed from the top left; Integer.MIN_VALUE for x or y centres the
     * window on the screen along that axis.
     */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {

        public StandOutLayoutParams(int id, int width, int height, int xpos, int ypos) {
            super(width, height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Example: a screen 1080 pixels wide and a width of 600 give x = 240.
            x = (xpos == Integer.MIN_VALUE) ? (dm.widthPixels - width) / 2 : xpos;
            y = (ypos == Integer.MIN_VALUE) ? (dm.heightPixels - height) / 2 : ypos;
        }
    }
}
