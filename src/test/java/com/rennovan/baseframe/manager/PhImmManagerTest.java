/*
 * Drives PhImmManager against the framework's input method manager to see when the soft keyboard
 * appears and disappears. Each test shows a focused text field in an activity or a dialog and asks
 * for the keyboard. It then advances the main looper clock and reads the keyboard state from mImm.
 */
package com.rennovan.baseframe.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhImmManagerTest {

    private Activity mActivity;
    private ShadowInputMethodManager mImm;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mImm = shadowOf((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    /**
     * Runs the main-looper tasks that fall due within the given span, so delayed posts fire
     * without real waiting.
     */
    private static void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns a showing dialog whose only content is a focused EditText, which the keyboard calls
     * then act on.
     */
    private AlertDialog dialogWithField() {
        EditText field = new EditText(mActivity);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(field).create();
        dialog.show();
        field.requestFocus();
        return dialog;
    }

    @Test
    public void activityKeyboardShowsAfterTheDelay() {
        EditText field = new EditText(mActivity);
        mActivity.setContentView(field);
        field.requestFocus();
        // Robolectric's activity keeps its focused view apart from the window's
        shadowOf(mActivity).setCurrentFocus(field);

        PhImmManager.showInstantIme(mActivity);
        // The keyboard is not yet up after 100 ms but is up after 350 ms in total, so the show
        // delay lies within that span.
        waitFor(100);
        assertFalse(mImm.isSoftInputVisible());
        waitFor(250);
        assertTrue(mImm.isSoftInputVisible());
    }

    @Test
    public void dialogKeyboardShowsForItsFocusedFieldAndHides() {
        AlertDialog dialog = dialogWithField();
        PhImmManager.showInstantIme(dialog);
        waitFor(350);
        assertTrue(mImm.isSoftInputVisible());

        new PhImmManager(dialog).hideForcedIme();
        assertFalse(mImm.isSoftInputVisible());
    }

    @Test
    public void pauseCancelsAPendingShow() {
        PhImmManager manager = new PhImmManager(dialogWithField());
        manager.showDelayedIme();
        // A pause before the delay ends drops the queued show, and a pause after it ends hides the
        // keyboard that is already up.
        manager.onPause();
        waitFor(350);
        assertFalse(mImm.isSoftInputVisible());

        manager.showDelayedIme();
        waitFor(350);
        assertTrue(mImm.isSoftInputVisible());
        manager.onPause();
        assertFalse(mImm.isSoftInputVisible());
    }
}
