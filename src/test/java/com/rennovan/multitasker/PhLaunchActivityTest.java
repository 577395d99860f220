/*
 * Checks that the launcher activity, once created, starts the main screen and finishes itself.
 */
package com.rennovan.multitasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rennovan.multitasker.main.PhMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhLaunchActivityTest {

    @Test
    public void launchOpensTheMainScreenAndFinishes() {
        PhLaunchActivity activity = Robolectric.buildActivity(PhLaunchActivity.class).setup().get();

        // getNextStartedActivity returns the intent the activity passed to startActivity during
        // setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
