/*
 * Tests the main activity under Robolectric: permission handling on creation, the drawer and
 * back-button flow, and the settings and feedback entries. It also covers the Start button that
 * hands off to the overlay service, and the service being told to close its windows when the main
 * screen opens. Each test creates its activity through start(), which fixes the overlay permission
 * first.
 */
package com.rennovan.multitasker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.kakao.adfit.ads.ba.BannerAdView;
import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.setting.PhSettingActivity;
import com.rennovan.multitasker.window.PhMultiTaskerWindow;
import com.rennovan.overlay.PhStandOutWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhMainActivityTest {

    /**
     * The permission is set before setup() because creation reads it; with the permission denied
     * the activity finishes at once.
     */
    private static PhMainActivity start(boolean overlayAllowed) {
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        return Robolectric.buildActivity(PhMainActivity.class).setup().get();
    }

    @Test
    public void theOverlayPermissionAttachesTheBannerOrFinishes() {
        PhMainActivity main = start(true);
        BannerAdView banner = main.findViewById(R.id.adview);
        assertTrue(banner.isLoaded());
        assertEquals(main.getString(R.string.ad_id), banner.getClientId());
        // camera and storage are asked next; the stand-in reports them denied
        assertEquals(main.getString(R.string.msg_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A fresh activity without the overlay permission is already finishing when setup returns.
        assertTrue(start(false).isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenAsksForASecondPress() {
        PhMainActivity main = start(true);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // openDrawer with animation off opens the drawer at once. The idle lets posted layout work
        // settle, and the toast reset makes the later null check see only toasts raised by the
        // back press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowToast.reset();
        main.onBackPressed();
        // the closing slide runs as the drawer is drawn, frame by frame
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_confirm_back), ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the first press expire, so the next press only warns again, and a
        // press right after that one finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerOpensSettingsAndTheFeedbackMail() {
        PhMainActivity main = start(true);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_setting));
        assertEquals(PhSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_feedback));
        // The feedback entry wraps a send intent in a chooser; the mail intent is read back from
        // the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(main.getString(R.string.mail_rennovan), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[Multitasker] Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void startShowsTheMessageStartsWindowZeroAndFinishes() {
        PhMainActivity main = start(true);
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main.findViewById(R.id.btn_start).performClick();

        assertEquals(main.getString(R.string.msg_start), ShadowToast.getTextOfLatestToast());
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Intent has no value equality, so both intents are compared as URI strings, which encode
        // the action, component and extras.
        assertEquals(PhStandOutWindow.getShowIntent(main, PhMultiTaskerWindow.class, 0).toUri(0), show.toUri(0));
        assertTrue(main.isFinishing());

        // The preference stays stored for the rest of this test, so the second activity reads it
        // and shows no start message.
        PhRuntimeConfig.INSTANCE.setBooleanPreference(main, "general_show_start_msg", false);
        main = start(true);
        ShadowToast.reset();
        main.findViewById(R.id.btn_start).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingTheMainScreenClosesAllWindows() {
        // The service is built directly and started once with the show intent for window 0, so
        // that window exists before the main screen opens.
        ServiceController<PhMultiTaskerWindow> controller = Robolectric.buildService(PhMultiTaskerWindow.class,
                PhStandOutWindow.getShowIntent(RuntimeEnvironment.getApplication(), PhMultiTaskerWindow.class, 0))
                .create().startCommand(0, 1);
        assertTrue(controller.get().getWindow(0) != null);

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        start(true);
        // Opening the main screen only queues a service start. Here it is delivered by hand as
        // start id 2, after which window 0 is gone and the service has stopped itself.
        controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertNull(controller.get().getWindow(0));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
