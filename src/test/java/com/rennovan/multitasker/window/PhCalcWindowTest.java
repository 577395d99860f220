/*
 * Types key sequences into the calculator window and checks the display. The window is opened once
 * per test, so later sequences in a test continue from the state that earlier ones left.
 */
package com.rennovan.multitasker.window;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhCalcWindowTest {

    private OverlayRun mRun;

    /**
     * Keys are labels separated by spaces. findViewsWithText matches any view whose text contains
     * the label, ignoring case, so only exact matches are clicked, and the display is skipped
     * because it can show the same digits.
     */
    private String type(String keys) throws Exception {
        if (mRun == null) {
            mRun = new OverlayRun();
            mRun.press(NotiIntent.CALCULATOR);
        }
        View window = mRun.window(R.id.task_menu_btn_calculator);
        for (String key : keys.split(" ")) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.getId() != R.id.calc_tv_display && ((TextView) view).getText().toString().equals(key)) {
                    view.performClick();
                }
            }
        }
        return ((TextView) window.findViewById(R.id.calc_tv_display)).getText().toString();
    }

    @Test
    public void operationsRunInTheOrderTyped() throws Exception {
        // a second point is not taken
        assertEquals("12.5", type("1 2 . 5 ."));
        // Evaluated left to right: 2 + 3 gives 5, then times 4 gives 20, not 14.
        assertEquals("20", type("C 2 + 3 x 4 ="));
        assertEquals("3.5", type("C 7 / 2 ="));
        // a result goes on with the next operator
        assertEquals("1.5", type("- 2 ="));
    }

    @Test
    public void aLonePointIsZeroAndLargeResultsShowInFull() throws Exception {
        assertEquals("5", type("5 + . ="));
        assertEquals("0.5", type("C . 5 +"));
        String ten = "1 0 0 0 0 0 0 0 0 0 0";
        // Ten to the tenth, squared, is shown as all 21 digits rather than in exponent form.
        assertEquals("100000000000000000000", type("C " + ten + " x " + ten + " ="));
    }

    @Test
    public void divisionByZeroShowsAnErrorAndClearClears() throws Exception {
        assertEquals("Error", type("1 / 0 ="));
        assertEquals("4", type("4"));
        assertEquals("0", type("C"));
    }
}
