/*
 * Test harness that starts the overlay service by the same path the app uses, then offers helpers
 * that act on its windows. The constructor clicks Start on the main screen, takes the service
 * intent that click issued and starts the service with it. press and popup drive the running
 * instance and end with a looper drain; window and view look up its windows by id.
 */
package com.rennovan.multitasker.window;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.rennovan.multitasker.R;
import com.rennovan.multitasker.main.PhMainActivity;
import com.rennovan.overlay.ui.Window;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Runs the overlay service as the app does: the main screen's Start button starts it, and the
 * notification's buttons send their broadcasts.
 */
public class OverlayRun {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<PhMultiTaskerWindow> controller;
    public final PhMultiTaskerWindow service;

    public OverlayRun() {
        // The permission is granted first so the main screen does not finish before its Start
        // button can be clicked.
        ShadowSettings.setCanDrawOverlays(true);
        PhMainActivity main = Robolectric.buildActivity(PhMainActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.btn_start).performClick();

        Intent start = shadowOf(app).getNextStartedService();
        // startCommand with start id 1 delivers the captured intent to the new service instance.
        controller = Robolectric.buildService(PhMultiTaskerWindow.class, start).create().startCommand(0, 1);
        service = controller.get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the notification button that sends the action.
     */
    public void press(String action) throws Exception {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // FLAG_NO_CREATE returns only a pending intent already registered for this action, package
        // and request code 0, so the service must have created one. Otherwise getBroadcast returns
        // null and send throws.
        PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_NO_CREATE).send();
        idle();
    }

    public Window window(int id) {
        return service.getWindow(id);
    }

    public View view(int windowId, int viewId) {
        return window(windowId).findViewById(viewId);
    }

    /**
     * Taps the popup menu entry of the window's title bar menu.
     */
    public void popup(int windowId, int itemId) {
        view(windowId, R.id.actionbar_ib_menu).performClick();
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        items.findViewById(itemId).performClick();
        idle();
    }
}
