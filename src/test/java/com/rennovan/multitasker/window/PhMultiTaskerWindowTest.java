/*
 * Robolectric tests that drive the overlay service through an OverlayRun built fresh in each test.
 * Notification actions are pressed to open tool windows, which are looked up by their menu button
 * ids. The tests then check the windows' layout params, focus, the window manager's view list,
 * toasts and the foreground notification. Static helpers at the bottom do four jobs: they
 * synthesise touch drags, lay views out at a fixed width, read the flash mode from a freshly
 * opened Camera, and read the torch icon from the notification's expanded view.
 */
package com.rennovan.multitasker.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.setting.PhSettingActivity;
import com.rennovan.overlay.PhStandOutWindow;
import com.rennovan.overlay.ui.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhMultiTaskerWindowTest {

    @Test
    public void startPostsTheToolNotification() {
        OverlayRun run = new OverlayRun();

        // Window id 0 must already exist right after start, before any tool button has been
        // pressed.
        assertNotNull(run.window(0));
        Notification notification = shadowOf(run.service).getLastForegroundNotification();
        // The foreground notification carries two layouts: the expanded view is component_noti and
        // the collapsed view is component_noti_small.
        assertEquals(R.layout.component_noti, notification.bigContentView.getLayoutId());
        assertEquals(R.layout.component_noti_small, notification.contentView.getLayoutId());
    }

    @Test
    public void toolButtonsOpenTheirWindowsCentred() throws Exception {
        OverlayRun run = new OverlayRun();
        // actions[i] and ids[i] are parallel arrays: pressing the action at index i must open the
        // window keyed by the button id at the same index.
        String[] actions = {NotiIntent.INTERNET, NotiIntent.EXPLORER, NotiIntent.CALCULATOR,
                NotiIntent.CAMERA, NotiIntent.NOTE, NotiIntent.STOPWATCH};
        int[] ids = {R.id.task_menu_btn_internet, R.id.task_menu_btn_explorer, R.id.task_menu_btn_calculator,
                R.id.task_menu_btn_camera, R.id.task_menu_btn_note, R.id.task_menu_btn_stopwatch};
        int screenWidth = run.app.getResources().getDisplayMetrics().widthPixels;

        for (int i = 0; i < ids.length; i++) {
            run.press(actions[i]);
            Window window = run.window(ids[i]);
            assertNotNull(actions[i], window);
            PhStandOutWindow.StandOutLayoutParams params = window.getLayoutParams();
            // A centred window has x = (screen width - window width) / 2. For example, a 480 px
            // screen and a 300 px window give x = 90; integer division drops the half pixel when
            // the difference is odd.
            assertEquals(actions[i], (screenWidth - params.width) / 2, params.x);
        }
    }

    @Test
    public void anOpenWindowToastsAlreadyRunningAndAForeignBroadcastIsIgnored() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.NOTE);
        // The same action is pressed while the note window is already open, so no second window is
        // made and a toast is shown instead.
        run.press(NotiIntent.NOTE);
        assertEquals(run.app.getString(R.string.msg_already_running), ShadowToast.getTextOfLatestToast());

        // A plain broadcast of a tool action, even one limited to this package, must not open a
        // window; only the route that press uses does.
        run.app.sendBroadcast(new Intent(NotiIntent.CALCULATOR).setPackage(run.app.getPackageName()));
        // The broadcast is delivered only when the looper idles, so the null check would pass
        // trivially without this.
        OverlayRun.idle();
        assertNull(run.window(R.id.task_menu_btn_calculator));
    }

    @Test
    public void exitButtonHidesTheWindowAndASecondHideToastsAnError() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.STOPWATCH);
        int id = R.id.task_menu_btn_stopwatch;
        // The Window reference is kept so the test can click a button on it after it has been
        // hidden.
        Window window = run.window(id);

        run.view(id, R.id.actionbar_ib_exit).performClick();
        assertNull(run.window(id));
        // Hiding takes the view out of the window manager, not just out of the run's lookup.
        assertFalse(windowManagerViews(run).contains(window));

        // The exit button on the already detached window is clicked again, which must only produce
        // the fail-to-hide toast.
        window.findViewById(R.id.actionbar_ib_exit).performClick();
        assertEquals(run.app.getString(R.string.err_fail_hide), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minimizeSwitchesMiniModeAndBack() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.EXPLORER);
        int id = R.id.task_menu_btn_explorer;
        // The height is captured before minimising, so restoring can be checked against it.
        int height = run.window(id).getLayoutParams().height;

        run.view(id, R.id.actionbar_ib_min).performClick();
        assertEquals(View.GONE, run.view(id, R.id.rl_main).getVisibility());
        // Mini mode hides the main area and lets the window shrink to WRAP_CONTENT.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, run.window(id).getLayoutParams().height);

        run.view(id, R.id.actionbar_ib_min).performClick();
        assertEquals(View.VISIBLE, run.view(id, R.id.rl_main).getVisibility());
        assertEquals(height, run.window(id).getLayoutParams().height);
    }

    @Test
    public void resizeThenFixSizeKeepsTheSizeForTheNextOpen() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.CALCULATOR);
        int id = R.id.task_menu_btn_calculator;
        // The same params object is read again after each drag, so these checks depend on the
        // window updating it in place.
        PhStandOutWindow.StandOutLayoutParams params = run.window(id).getLayoutParams();
        int width = params.width, height = params.height;

        View handle = run.view(id, R.id.main_ib_resize);
        // Dragging the resize handle from (100,100) to (150,60) moves it by dx +50 and dy -40, so
        // the width grows by 50 and the height shrinks by 40.
        drag(handle, 100, 100, 150, 60);
        assertEquals(width + 50, params.width);
        assertEquals(height - 40, params.height);

        // never below the minimum size
        int min = run.app.getResources().getDimensionPixelSize(R.dimen.window_minimum_size);
        // A dx of -2 × width would push the width below zero, so it must clamp to
        // window_minimum_size.
        drag(handle, 100, 100, 100 - width * 2, 100);
        assertEquals(min, params.width);
        // From the minimum width, a dx of width + 50 - min brings the width back to width + 50,
        // the size the reopen check expects.
        drag(handle, 100, 100, 100 + width + 50 - min, 100);

        run.popup(id, 1000);
        run.view(id, R.id.actionbar_ib_exit).performClick();
        run.press(NotiIntent.CALCULATOR);
        // After exit and reopen, the window must come back at the resized size rather than its
        // defaults.
        assertEquals(width + 50, run.window(id).getLayoutParams().width);
        assertEquals(height - 40, run.window(id).getLayoutParams().height);
    }

    @Test
    public void bringToFrontRaisesTheWindow() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.NOTE);
        run.press(NotiIntent.STOPWATCH);
        Window note = run.window(R.id.task_menu_btn_note);
        java.util.List<View> views = windowManagerViews(run);
        // The last view in the window manager's list is taken as the front window; the stopwatch
        // was added after the note, so the note is not last.
        assertNotEquals(note, views.get(views.size() - 1));

        run.popup(R.id.task_menu_btn_note, 1001);
        views = windowManagerViews(run);
        assertEquals(note, views.get(views.size() - 1));
    }

    @Test
    public void aDragOnTheWindowMovesItAndFocusesIt() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.NOTE);
        run.press(NotiIntent.STOPWATCH);
        Window note = run.window(R.id.task_menu_btn_note);
        assertNotEquals(note, run.service.getFocusedWindow());
        // A window that does not have focus carries FLAG_NOT_FOCUSABLE.
        assertTrue((note.getLayoutParams().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        int x = note.getLayoutParams().x, y = note.getLayoutParams().y;

        // A drag from (150,5) to (180,25) is a move of 30 right and 20 down, and the window's x
        // and y must shift by exactly that.
        drag(note, 150, 5, 180, 25);
        assertEquals(x + 30, note.getLayoutParams().x);
        assertEquals(y + 20, note.getLayoutParams().y);
        assertEquals(note, run.service.getFocusedWindow());
        // Taking focus clears FLAG_NOT_FOCUSABLE, so the window can receive key input.
        assertEquals(0, note.getLayoutParams().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Test
    public void settingOpensTheSettingsScreenAndExitStopsEverything() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.SETTING);
        // Robolectric records started activities, so the settings intent can be read back without
        // launching it.
        Intent next = shadowOf(run.app).getNextStartedActivity();
        assertEquals(PhSettingActivity.class.getName(), next.getComponent().getClassName());

        run.press(NotiIntent.NOTE);
        run.press(NotiIntent.EXIT);
        assertTrue(shadowOf(run.service).isStoppedBySelf());
        // Exit only asks the service to stop itself, so the controller is destroyed here to run
        // teardown before the leftover views are checked.
        run.controller.destroy();
        for (View view : windowManagerViews(run)) {
            assertFalse(view instanceof Window);
        }
    }

    @Test
    public void torchTogglesTheFlashAndSwapsTheIcon() throws Exception {
        // a device whose flash is off
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.release();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        OverlayRun run = new OverlayRun();

        run.press(NotiIntent.TORCH);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertEquals(R.drawable.ico_tools_torch_on, torchIcon(run));

        run.press(NotiIntent.TORCH);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertEquals(R.drawable.ico_tools_torch_off, torchIcon(run));

        // exit with the torch on releases the camera
        run.press(NotiIntent.TORCH);
        // The camera the torch holds is read through the private fields mTorch and mCamera while
        // the torch is on, because the test needs the same instance after shutdown.
        Camera torchCamera = ReflectionHelpers.getField(ReflectionHelpers.getField(run.service, "mTorch"), "mCamera");
        run.press(NotiIntent.EXIT);
        run.controller.destroy();
        assertTrue(shadowOf(torchCamera).isReleased());
    }

    @Test
    public void torchIsHiddenWithoutAFlash() {
        OverlayRun run = new OverlayRun();
        Notification notification = shadowOf(run.service).getLastForegroundNotification();
        // This test declares no FEATURE_CAMERA_FLASH, unlike the torch test, so the torch button
        // in the expanded notification view must be gone.
        View torch = notification.bigContentView.apply(run.app, null).findViewById(R.id.task_menu_btn_torch);
        assertEquals(View.GONE, torch.getVisibility());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleBarNotificationMenuAndAddressBarFitOnASmallScreen() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.INTERNET);
        int id = R.id.task_menu_btn_internet;
        Window window = run.window(id);
        PhStandOutWindow.StandOutLayoutParams params = window.getLayoutParams();

        // the address field has room for an address at the default width
        layOut(window, params.width, params.height);
        EditText address = window.findViewById(R.id.url_et_input);
        // The measured width of a typical address must fit inside the field's content width, which
        // is its width minus the left and right padding.
        assertTrue(address.getPaint().measureText("http://example.com")
                <= address.getWidth() - address.getTotalPaddingLeft() - address.getTotalPaddingRight());

        // at the minimum size each title bar button lies inside the window, none over another
        drag(run.view(id, R.id.main_ib_resize), 100, 100, 100 - params.width * 2, 100);
        layOut(window, params.width, params.height);
        int right = 0;
        for (int button : new int[]{R.id.actionbar_ib_menu, R.id.actionbar_ib_min, R.id.actionbar_ib_exit, R.id.actionbar_ib_favorite}) {
            View view = window.findViewById(button);
            int left = view.getLeft();
            // The parents' left offsets are summed up to the window, giving each button's x
            // relative to the window.
            for (View parent = (View) view.getParent(); parent != window; parent = (View) parent.getParent()) {
                left += parent.getLeft();
            }
            // Each button must start at or after the previous button's right edge: in the order
            // menu, min, exit, favorite they run left to right with no overlap.
            assertTrue(left >= right);
            right = left + view.getWidth();
        }
        // The right edge of the last button must stay inside the window width.
        assertTrue(right <= params.width);

        // each notification label reads on one line
        Notification notification = shadowOf(run.service).getLastForegroundNotification();
        ViewGroup menu = (ViewGroup) notification.bigContentView.apply(run.app, null);
        // The menu gets the full screen width and at most 470 px of height, like a notification
        // shade on the small screen.
        layOut(menu, run.app.getResources().getDisplayMetrics().widthPixels, 470);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof Button) {
                // Each Button among the menu's direct children must fit its label on one line.
                assertEquals(1, ((Button) menu.getChildAt(i)).getLineCount());
            }
        }
    }

    /**
     * Lays a view out at an exact width with its height capped at the given value, then places it
     * at the origin using the measured height.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    private static String flashMode() {
        Camera camera = Camera.open();
        String mode = camera.getParameters().getFlashMode();
        // The camera is released right after reading, so this helper does not keep it held.
        camera.release();
        return mode;
    }

    private static int torchIcon(OverlayRun run) {
        Notification notification = shadowOf(run.service).getLastForegroundNotification();
        ImageView torch = notification.bigContentView.apply(run.app, null).findViewById(R.id.task_menu_btn_torch);
        // getCreatedFromResId gives back the drawable resource the ImageView was set from, which
        // is how the on and off icons are told apart.
        return shadowOf(torch.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends down, move and up with one shared timestamp at view-local coordinates, then idles so
     * any work the handlers posted runs before assertions.
     */
    static void drag(View view, int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
        OverlayRun.idle();
    }

    private static java.util.List<View> windowManagerViews(OverlayRun run) {
        // The shadow of the window manager lists every view added to it, in the order they were
        // added.
        ShadowWindowManagerImpl windowManager = Shadow.extract(run.app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }
}
