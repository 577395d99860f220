/*
 * Android overlay service that hosts six floating tool windows and controls them from a persistent
 * notification. onCreate builds one PhBaseWindow per tool and keys it by the notification button
 * id, which is also used as its overlay window id. It also registers a receiver for the
 * notification's button broadcasts. Each broadcast carries a random per-instance token;
 * NotiReceiver drops any broadcast without that token and routes the rest through onClickNotiMenu
 * to show a tool, toggle the torch, open settings or stop the service. mPhWindow acts as the
 * shared "current" window: attach, layout params and focus gain set it, and the resize, mini-mode
 * and centering code read it.
 */
package com.rennovan.multitasker.window;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.rennovan.baseframe.PhLog;
import com.rennovan.baseframe.manager.PhToastManager;
import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.setting.PhSettingActivity;
import com.rennovan.multitasker.torch.PhTorch;
import com.rennovan.multitasker.window.calculator.PhCalcWindow;
import com.rennovan.multitasker.window.camera.PhCameraWindow;
import com.rennovan.multitasker.window.explorer.PhExplorerWindow;
import com.rennovan.multitasker.window.note.PhNoteWindow;
import com.rennovan.multitasker.window.stopwatch.PhStopwatchWindow;
import com.rennovan.multitasker.window.web.PhWebWindow;
import com.rennovan.overlay.PhOverlayFlags;
import com.rennovan.overlay.PhStandOutWindow;
import com.rennovan.overlay.ui.Window;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

public class PhMultiTaskerWindow extends PhStandOutWindow implements PhWindowListener {
    private final String TAG = PhMultiTaskerWindow.class.getSimpleName();

    private static final String EXTRA_NOTI_TOKEN = "Multitasker.NotiToken";
    /**
     * 128 random bits written in hex and made once per service instance; NotiReceiver accepts only
     * broadcasts carrying this exact value.
     */
    private final String mNotiToken = new BigInteger(128, new SecureRandom()).toString(16);

    /**
     * The window most recently attached, laid out or focused; it is null after onCreate until the
     * first of these happens.
     */
    private PhBaseWindow mPhWindow;
    /**
     * Keys are the task_menu_btn ids, which serve as both notification button ids and overlay
     * window ids; id 0 is never stored and is handled separately wherever an id arrives.
     */
    private HashMap<Integer, PhBaseWindow> mPhWindowMap;

    /**
     * Both coordinates start at Integer.MIN_VALUE and are used as the window origin in getParams
     * until updateLayoutPosition stores a centered position.
     */
    private Point mPosition;
    /**
     * Stored in portrait order: in landscape the display dimensions are swapped, so a 1920x1080
     * landscape screen is kept as (1080, 1920).
     */
    private Point mPhoneSize;

    private PhTorch mTorch;

    private NotiReceiver mNotiClickReceiver;
    private RemoteViews mContentView;
    private Notification mNotification;
    private NotificationManager mNotificationManager;

    private Handler mHandler;
    private MeasureRunnable mMeasureRunnable;

    @Override
    public void onCreate() {
        // The screen size and minimum size are set before any window is built, and the handler is
        // created here so it posts to this thread's looper.
        super.onCreate();

        setLayoutPosition();
        setMinSize(getResources().getDimensionPixelSize(R.dimen.window_minimum_size));

        mHandler = new Handler();
        mMeasureRunnable = new MeasureRunnable();

        IntentFilter filter = new IntentFilter();

        filter.addAction(NotiIntent.TORCH);
        filter.addAction(NotiIntent.INTERNET);
        filter.addAction(NotiIntent.EXPLORER);
        filter.addAction(NotiIntent.CALCULATOR);
        filter.addAction(NotiIntent.CAMERA);
        filter.addAction(NotiIntent.NOTE);
        filter.addAction(NotiIntent.STOPWATCH);
        filter.addAction(NotiIntent.SETTING);
        filter.addAction(NotiIntent.EXIT);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotiClickReceiver = new NotiReceiver();
        registerReceiver(mNotiClickReceiver, filter);
        mTorch = new PhTorch(this);

        mPhWindowMap = new HashMap<Integer, PhBaseWindow>();
        // Each tool gets this service as listener and the shared resize listener before it is
        // stored, because its setLayout reads the resize listener when the host attaches it later.
        mPhWindow = new PhWebWindow(this, R.id.task_menu_btn_internet);
        mPhWindow.setWindowListener(this);
        mPhWindow.setResizeTouchListener(mBtnResizeTouchListener);
        mPhWindowMap.put(R.id.task_menu_btn_internet, mPhWindow);
        PhLog.d("[onCreate][" + this + "][PhWebWindow][" + R.id.task_menu_btn_internet + "]");

        mPhWindow = new PhExplorerWindow(this, R.id.task_menu_btn_explorer);
        mPhWindow.setWindowListener(this);
        mPhWindow.setResizeTouchListener(mBtnResizeTouchListener);
        mPhWindowMap.put(R.id.task_menu_btn_explorer, mPhWindow);
        PhLog.d("[onCreate][PhExplorerWindow][" + R.id.task_menu_btn_explorer + "]");

        mPhWindow = new PhCalcWindow(this, R.id.task_menu_btn_calculator);
        mPhWindow.setWindowListener(this);
        mPhWindow.setResizeTouchListener(mBtnResizeTouchListener);
        mPhWindowMap.put(R.id.task_menu_btn_calculator, mPhWindow);
        PhLog.d("[onCreate][PhCalcWindow][" + R.id.task_menu_btn_calculator + "]");

        mPhWindow = new PhCameraWindow(this, R.id.task_menu_btn_camera);
        mPhWindow.setWindowListener(this);
        mPhWindow.setResizeTouchListener(mBtnResizeTouchListener);
        mPhWindowMap.put(R.id.task_menu_btn_camera, mPhWindow);
        PhLog.d("[onCreate][PhCameraWindow][" + R.id.task_menu_btn_camera + "]");

        mPhWindow = new PhNoteWindow(this, R.id.task_menu_btn_note);
        mPhWindow.setWindowListener(this);
        mPhWindow.setResizeTouchListener(mBtnResizeTouchListener);
        mPhWindowMap.put(R.id.task_menu_btn_note, mPhWindow);
        PhLog.d("[onCreate][PhNoteWindow][" + R.id.task_menu_btn_note + "]");

        mPhWindow = new PhStopwatchWindow(this, R.id.task_menu_btn_stopwatch);
        mPhWindow.setWindowListener(this);
        mPhWindow.setResizeTouchListener(mBtnResizeTouchListener);
        mPhWindowMap.put(R.id.task_menu_btn_stopwatch, mPhWindow);
        PhLog.d("[onCreate][PhStopwatchWindow][" + R.id.task_menu_btn_stopwatch + "]");

        // Cleared so that no window counts as current until one is attached, laid out or focused.
        mPhWindow = null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops notification broadcasts from reaching a service that is being
        // torn down.
        unregisterReceiver(mNotiClickReceiver);
        mNotiClickReceiver = null;

        mPhWindowMap.clear();
        mPhWindowMap = null;
        // A torch left on keeps the camera open until it is released here.
        mTorch.onFinalize();
        mTorch = null;

        // A null token removes every pending post, so a queued MeasureRunnable cannot run after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);

        PhLog.d("[onDestroy][" + this + "]");

        super.onDestroy();
    }

    @Override
    protected void onOrientationChanged() {
        updateLayoutPosition();
    }



    @Override
    public void createAndAttachView(int id, FrameLayout frame) {

        // Id 0 gets an empty layout and never touches the map; any other id must be one of the
        // keys stored in onCreate.
        if (id == 0) {
            LayoutInflater inflater = (LayoutInflater) frame.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.component_empty, frame, true);
        } else {
            mPhWindow = mPhWindowMap.get(id);
            mPhWindow.createAndAttachView(id, frame);
            // Centering is posted rather than called directly, so it runs on a later turn of the
            // looper, after this attach call has returned.
            mHandler.post(mMeasureRunnable);
        }

    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        StandOutLayoutParams params = null;

        // Id 0 gets a zero-size window at 0,0. Other ids take the tool's own width and height at
        // mPosition, and also become the current window.
        if (id == 0) {
            params = new StandOutLayoutParams(id, 0, 0, 0, 0);
        } else {
            mPhWindow = mPhWindowMap.get(id);
            params = new StandOutLayoutParams(id, mPhWindow.getWidth(), mPhWindow.getHeight(), mPosition.x, mPosition.y);
        }

        return params;
    }

    @Override
    public int getFlags(int id) {
        // Above Jelly Bean only touch-move is added; on Jelly Bean and older, bring-to-front on
        // tap is added as well.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            return super.getFlags(id) | PhOverlayFlags.FLAG_TOUCH_MOVE_ENABLE;
        } else {
            return super.getFlags(id) | PhOverlayFlags.FLAG_TOUCH_MOVE_ENABLE | PhOverlayFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP;
        }
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public int getAppIcon() {
        return R.drawable.app_multitasker_noti;
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return null;
    }

    @Override
    public Notification getPersistentNotification(int id) {
        NotificationChannel channel;
        String CHANNEL_ID = getString(R.string.noti_channel_id);

        // On Android O and later a channel is required; it is looked up first and created only
        // when missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);

            channel = mNotificationManager.getNotificationChannel(CHANNEL_ID);

            if (channel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.enableVibration(true);
                long[] vibrationPattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
                channel.setVibrationPattern(vibrationPattern);

                mNotificationManager.createNotificationChannel(channel);
            }
        }

        Intent intent = getPersistentNotificationIntent(id);
        // No content intent is attached when the base class returns no intent for this id.
        PendingIntent pendingIntent = (intent != null) ? PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT) : null;

        mNotification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID).setSmallIcon(getAppIcon()).setContentIntent(pendingIntent).setAutoCancel(true).build();

        // Kept in a field so that torch clicks can later change its icon and post the notification
        // again.
        mContentView = new RemoteViews(getPackageName(), R.layout.component_noti);
        mTorch.setLayout(this, mContentView);

        // Every button uses request code 0, but each intent has its own action, so each gets its
        // own PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras, so the current token
        // replaces any earlier one.
        Intent torchIntent = createNotiIntent(NotiIntent.TORCH);
        PendingIntent btnTorchIntent = PendingIntent.getBroadcast(this, 0, torchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_torch, btnTorchIntent);

        Intent internetIntent = createNotiIntent(NotiIntent.INTERNET);
        PendingIntent btnInternetIntent = PendingIntent.getBroadcast(this, 0, internetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_internet, btnInternetIntent);
        Intent explorerIntent = createNotiIntent(NotiIntent.EXPLORER);
        PendingIntent btnExplorerIntent = PendingIntent.getBroadcast(this, 0, explorerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_explorer, btnExplorerIntent);
        Intent calculatorIntent = createNotiIntent(NotiIntent.CALCULATOR);
        PendingIntent btnCalculatorIntent = PendingIntent.getBroadcast(this, 0, calculatorIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_calculator, btnCalculatorIntent);
        Intent cameraIntent = createNotiIntent(NotiIntent.CAMERA);
        PendingIntent btnCameraIntent = PendingIntent.getBroadcast(this, 0, cameraIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_camera, btnCameraIntent);
        Intent noteIntent = createNotiIntent(NotiIntent.NOTE);
        PendingIntent btnNoteIntent = PendingIntent.getBroadcast(this, 0, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_note, btnNoteIntent);
        Intent stopwatchIntent = createNotiIntent(NotiIntent.STOPWATCH);
        PendingIntent btnStopwatchIntent = PendingIntent.getBroadcast(this, 0, stopwatchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_stopwatch, btnStopwatchIntent);
        Intent settingIntent = createNotiIntent(NotiIntent.SETTING);
        PendingIntent btnSettingIntent = PendingIntent.getBroadcast(this, 0, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_setting, btnSettingIntent);
        Intent exitIntent = createNotiIntent(NotiIntent.EXIT);
        PendingIntent btnExitIntent = PendingIntent.getBroadcast(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.task_menu_btn_exit, btnExitIntent);

        // The collapsed view carries only the exit button; every other control is in the expanded
        // view.
        RemoteViews smallContentView = new RemoteViews(getPackageName(), R.layout.component_noti_small);
        smallContentView.setOnClickPendingIntent(R.id.task_menu_btn_exit, btnExitIntent);

        mNotification.contentView = smallContentView;
        mNotification.bigContentView = mContentView;

        return mNotification;
    }

    /**
     * setPackage limits delivery to this app, and the token lets NotiReceiver reject any broadcast
     * that was not built by this instance.
     */
    private Intent createNotiIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_NOTI_TOKEN, mNotiToken);
        return intent;
    }

    @Override
    public boolean onFocusChange(int id, Window window, boolean focus) {
        // Only gaining focus on a real tool window changes the current window; losing focus and id
        // 0 leave it as it is.
        if (focus && id != 0) {
            mPhWindow = mPhWindowMap.get(id);
        }
        return super.onFocusChange(id, window, focus);
    }

    /**
     * The target window is found through mPhWindow, not through the touched view. The resize
     * therefore applies to whichever window attach, params or focus last made current.
     */
    private View.OnTouchListener mBtnResizeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int id = mPhWindow.getId();
            Window window = getWindow(id);

            return onTouchHandleResize(id, window, v, event);
        }

    };

    @Override
    public void onResize(int id, Window window, View view, MotionEvent event) {
        // Only down and up are handled here; down and up toggle the handle's pressed state. On up,
        // the window's final layout size is passed to the tool so its mWindowSize matches what is
        // on screen.
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP) {
            view.setPressed(false);

            StandOutLayoutParams params = window.getLayoutParams();
            mPhWindow.onResizeWindow(params.width, params.height);
        }
    }


    @Override
    public void onChangeMiniMode(boolean isMiniMode) {
        // Mini mode shrinks the height to wrap the visible action bar; leaving it restores the
        // tool's own height. The width is not changed.
        int h = isMiniMode ? WindowManager.LayoutParams.WRAP_CONTENT : mPhWindow.getHeight();

        int id = mPhWindow.getId();
        StandOutLayoutParams params = getWindow(id).getLayoutParams();
        params.height = h;
        updateViewLayout(id, params);
    }

    @Override
    public void onClickMenu(int windowId, int viewId) {

        // Exit runs the hide intent directly through onStartCommand. If that throws
        // IllegalArgumentException, a toast is shown and the window stays open.
        if (viewId == R.id.actionbar_ib_exit) {
            Intent intent = getHideIntent(this, getClass(), windowId);

            try {
                onStartCommand(intent, 0, windowId);
            } catch (IllegalArgumentException e) {
                PhToastManager.INSTANCE.onMessage(this, R.string.err_fail_hide);
            }
        }
    }

    @Override
    public void onBringToFront(int id) {
        bringToFront(id);
    }


    /**
     * Closes and reopens the current window under the same id, so its view is built again from the
     * map entry.
     */
    public void resetAsBadTokenException() {
        int id = mPhWindow.getId();

        close(id);
        show(id);
    }

    private void onClickNotiMenu(int id) {
        Intent moveIntent;

        switch (id) {

        case R.id.task_menu_btn_torch:
            // The notification icon is set to the opposite of the current torch state before
            // onSwitchLight toggles it. For example, while the torch is on, the icon becomes "off"
            // and the light is switched off.
            if (mTorch.isFlashOn()) {
                mContentView.setImageViewResource(R.id.task_menu_btn_torch, R.drawable.ico_tools_torch_off);
                mTorch.onSwitchLight();
            } else {
                mContentView.setImageViewResource(R.id.task_menu_btn_torch, R.drawable.ico_tools_torch_on);
                mTorch.onSwitchLight();
            }
            // The stored notification is posted again so the changed RemoteViews icon shows up.
            mNotificationManager.notify(getClass().hashCode() - 1, mNotification);
            break;

        case R.id.task_menu_btn_setting:
            moveIntent = new Intent(this, PhSettingActivity.class);
            // A service has no task of its own, so NEW_TASK is needed to start an activity.
            // SINGLE_TOP with CLEAR_TOP reuses an existing settings screen.
            moveIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(moveIntent);
            break;

        case R.id.task_menu_btn_exit:
            // Stopping the service leads to onDestroy, which unregisters the receiver and releases
            // the torch.
            stopSelf();
            break;

        default:
            // Every tool button falls here and is shown through its show intent. An
            // IllegalStateException from onStartCommand is taken to mean the tool is already
            // running, and a toast says so.
            moveIntent = getShowIntent(this, getClass(), id);

            boolean isFind = false;

            try {
                onStartCommand(moveIntent, 0, id);
            } catch (IllegalStateException e) {
                isFind = true;
            }

            if (isFind) {
                PhToastManager.INSTANCE.onMessage(this, R.string.msg_already_running);
            }
            break;

        }
    }


    private void setLayoutPosition() {
        // init overlay window position
        mPosition = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

        // init phone size
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // mOrientation comes from the base class. In portrait, 1080x1920 pixels give (1080, 1920);
        // in landscape, 1920x1080 pixels give the same (1080, 1920).
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mPhoneSize = new Point(dm.widthPixels, dm.heightPixels);
        } else {
            mPhoneSize = new Point(dm.heightPixels, dm.widthPixels);
        }

    }

    /**
     * Centers the focused window using the current tool's size and the portrait-ordered screen
     * size. For a 1080x1920 screen and an 800x600 window, portrait gives x=(1080-800)/2=140 and
     * y=(1920-600)/2=660; landscape swaps the axes, giving x=(1920-800)/2=560 and
     * y=(1080-600)/2=240.
     */
    private void updateLayoutPosition() {

        try {
            Window window = getFocusedWindow();
            StandOutLayoutParams params = window.getLayoutParams();

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                params.x = (mPhoneSize.x - mPhWindow.getWidth()) / 2;
                params.y = (mPhoneSize.y - mPhWindow.getHeight()) / 2;
            } else {
                params.x = (mPhoneSize.y - mPhWindow.getWidth()) / 2;
                params.y = (mPhoneSize.x - mPhWindow.getHeight()) / 2;
            }

            window.edit().setPosition(params.x, params.y).commit();

            // Saved so that later getParams calls open windows at the same centered spot.
            mPosition.set(params.x, params.y);
        } catch (NullPointerException e) {
        }
    }

    private class NotiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            // A broadcast without an action, or whose token differs from this instance's token, is
            // ignored before any dispatch.
            if (intentAction == null || !mNotiToken.equals(intent.getStringExtra(EXTRA_NOTI_TOKEN))) {
                return;
            }

            if (intentAction.equals(NotiIntent.TORCH)) {
                onClickNotiMenu(R.id.task_menu_btn_torch);
            } else if (intentAction.equals(NotiIntent.INTERNET)) {
                onClickNotiMenu(R.id.task_menu_btn_internet);
            } else if (intentAction.equals(NotiIntent.EXPLORER)) {
                onClickNotiMenu(R.id.task_menu_btn_explorer);
            } else if (intentAction.equals(NotiIntent.CALCULATOR)) {
                onClickNotiMenu(R.id.task_menu_btn_calculator);
            } else if (intentAction.equals(NotiIntent.CAMERA)) {
                onClickNotiMenu(R.id.task_menu_btn_camera);
            } else if (intentAction.equals(NotiIntent.NOTE)) {
                onClickNotiMenu(R.id.task_menu_btn_note);
            } else if (intentAction.equals(NotiIntent.STOPWATCH)) {
                onClickNotiMenu(R.id.task_menu_btn_stopwatch);
            } else if (intentAction.equals(NotiIntent.SETTING)) {
                onClickNotiMenu(R.id.task_menu_btn_setting);
            } else if (intentAction.equals(NotiIntent.EXIT)) {
                onClickNotiMenu(R.id.task_menu_btn_exit);
            }

            // After dispatch, this broadcast asks the system to close system dialogs, which
            // collapses the notification shade.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }


    /**
     * Posted from createAndAttachView so that centering runs after the new window's view is
     * attached.
     */
    private class MeasureRunnable implements Runnable {
        @Override
        public void run() {
            updateLayoutPosition();
        }
    }
}
