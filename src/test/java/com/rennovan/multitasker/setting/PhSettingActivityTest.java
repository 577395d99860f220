/*
 * Exercises the settings screen through its preference fragment. Each test clicks a preference by
 * key and works the dialog or screen that appears. It then reads the stored value back through
 * PhRuntimeConfig, using the key strings the fragment writes. Dialogs are reached through
 * Robolectric's record of the latest alert dialog.
 */
package com.rennovan.multitasker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.widget.EditText;

import com.kakao.adfit.ads.ba.BannerAdView;
import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.web.PhFavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhSettingActivityTest {

    private PhSettingActivity mActivity;
    private PhSettingFragment mFragment;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(PhSettingActivity.class).setup().get();
        // The fragment is looked up by its tag, so it must be attached under PhSettingFragment.TAG
        // by the time setup() returns.
        mFragment = (PhSettingFragment) mActivity.getSupportFragmentManager().findFragmentByTag(PhSettingFragment.TAG);
    }

    /**
     * Clicks the preference and drains the main looper, so any dialog or activity start posted by
     * the click exists before the caller looks for it. An unknown key makes findPreference return
     * null, and the click then throws.
     */
    private Preference click(String key) {
        Preference preference = mFragment.findPreference(key);
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    /**
     * Presses a dialog button and drains the looper so the button's listener has run.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homepageOkSavesAndCancelKeeps() {
        click(PhSettingActivity.PreferenceKeys.BROWSER_HOME_PAGE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.et_homepage);
        // With nothing stored, the field starts out holding the default home page.
        assertEquals("www.google.com", field.getText().toString());
        field.setText("example.org");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("example.org", PhRuntimeConfig.INSTANCE.getStringPreference(mActivity, "browser_homepage", null));

        click(PhSettingActivity.PreferenceKeys.BROWSER_HOME_PAGE);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        field = dialog.findViewById(R.id.et_homepage);
        // The second dialog starts from the saved value; Cancel then discards the edit and the
        // stored value stays the same.
        assertEquals("example.org", field.getText().toString());
        field.setText("other.example");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("example.org", PhRuntimeConfig.INSTANCE.getStringPreference(mActivity, "browser_homepage", null));
    }

    @Test
    public void favoritesOpensTheFavoritesScreen() {
        click(PhSettingActivity.PreferenceKeys.BROWSER_FAVORITES);
        assertEquals(PhFavoriteActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortingShowsTheStoredChoiceAndSavesAPick() {
        PhRuntimeConfig.INSTANCE.setIntPreference(mActivity, "explorer_sort_type", 2);
        click(PhSettingActivity.PreferenceKeys.EXPLORER_SORTING);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The stored index 2 is preselected in the four-item choice list, and clicking position 3
        // stores 3, so list positions and stored values coincide.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        assertEquals(4, dialog.getListView().getCount());

        dialog.getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PhRuntimeConfig.INSTANCE.getIntPreference(mActivity, "explorer_sort_type", 0));
    }

    @Test
    public void checkboxesShowAndSaveTheirSettings() {
        CheckBoxPreference showExt = (CheckBoxPreference) mFragment.findPreference(PhSettingActivity.PreferenceKeys.EXPLORER_SHOW_EXT);
        CheckBoxPreference startMsg = (CheckBoxPreference) mFragment.findPreference(PhSettingActivity.PreferenceKeys.GENERAL_SHOW_START_MSG);
        // By default extensions are hidden and the start message is shown; one click on each
        // checkbox flips and saves it.
        assertFalse(showExt.isChecked());
        assertTrue(startMsg.isChecked());

        click(PhSettingActivity.PreferenceKeys.EXPLORER_SHOW_EXT);
        click(PhSettingActivity.PreferenceKeys.GENERAL_SHOW_START_MSG);
        assertTrue(PhRuntimeConfig.INSTANCE.getBooleanPreference(mActivity, "explorer_show_ext", false));
        assertFalse(PhRuntimeConfig.INSTANCE.getBooleanPreference(mActivity, "general_show_start_msg", true));
    }

    @Test
    public void versionAndBannerAreShownAndHomeGoesBack() {
        assertEquals("v1.0", mFragment.findPreference(PhSettingActivity.PreferenceKeys.INFO_VERSION).getSummary());
        assertTrue(((BannerAdView) mActivity.findViewById(R.id.adview)).isLoaded());

        // The up arrow arrives as the android.R.id.home menu item and finishes the activity.
        mActivity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(mActivity.isFinishing());
    }
}
