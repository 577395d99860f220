/*
 * Settings list built from the settings XML. onCreatePreferences loads the XML, then setPreference
 * fills the version summary and sets both checkboxes from stored values. onPreferenceTreeClick
 * matches the clicked row's key against PreferenceKeys. Two rows open dialogs, one starts the
 * favorites activity, and the two checkboxes copy their checked state into PhRuntimeConfig under
 * PhPreference keys, which the rest of the app reads.
 */
package com.rennovan.multitasker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.baseframe.manager.dialog.PhDialog;
import com.rennovan.baseframe.util.PhUtil;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.dialog.PhMultitaskerDialogType;
import com.rennovan.multitasker.window.web.PhFavoriteActivity;

public class PhSettingFragment extends PreferenceFragmentCompat {

    public static final String TAG = "PhSettingFragment";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
        // findPreference returns null until the XML has been added, so setPreference must come
        // after this line or its casts and setter calls would fail.
        setPreference();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Every clickable row needs a key, because a row without one gives null here and calling
        // equals on it throws.
        if (preference.getKey().equals(PhSettingActivity.PreferenceKeys.BROWSER_HOME_PAGE)) {
            PhDialog.show(getFragmentManager(), PhMultitaskerDialogType.SET_HOMEPAGE);

        } else if (preference.getKey().equals(PhSettingActivity.PreferenceKeys.BROWSER_FAVORITES)) {
            Intent intent = new Intent(getActivity(), PhFavoriteActivity.class);
            startActivity(intent);

        } else if (preference.getKey().equals(PhSettingActivity.PreferenceKeys.EXPLORER_SORTING)) {
            PhDialog.show(getFragmentManager(), PhMultitaskerDialogType.SET_SORTING);

        } else if (preference.getKey().equals(PhSettingActivity.PreferenceKeys.EXPLORER_SHOW_EXT)) {
            // The checkbox has already toggled itself before this callback runs, so isChecked is
            // the new state and not the old one.
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            PhRuntimeConfig.INSTANCE.setBooleanPreference(getActivity(), PhPreference.EXPLORER_SHOW_EXT,
                    checkBoxPreference.isChecked());
        } else if (preference.getKey().equals(PhSettingActivity.PreferenceKeys.GENERAL_SHOW_START_MSG)) {
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            PhRuntimeConfig.INSTANCE.setBooleanPreference(getActivity(), PhPreference.GENERAL_SHOW_START_MSG,
                    checkBoxPreference.isChecked());
        }

        // Returning true for every row, matched or not, marks the click as handled, so an intent
        // attached to a row in the XML is not launched.
        return true;
    }

    private void setPreference() {
        Preference prefVersion = findPreference(PhSettingActivity.PreferenceKeys.INFO_VERSION);
        // For example, if getVersion returns 1.4.2, the row shows "v1.4.2".
        prefVersion.setSummary("v" + PhUtil.getVersion(getActivity()));

        boolean showExt = PhRuntimeConfig.INSTANCE.getBooleanPreference(getActivity(),
                PhPreference.EXPLORER_SHOW_EXT, false);
        CheckBoxPreference checkboxShowExt = (CheckBoxPreference)
                findPreference(PhSettingActivity.PreferenceKeys.EXPLORER_SHOW_EXT);
        checkboxShowExt.setChecked(showExt);

        boolean showStartMsg = PhRuntimeConfig.INSTANCE.getBooleanPreference(getActivity(),
                PhPreference.GENERAL_SHOW_START_MSG, true);
        CheckBoxPreference checkboxShowStartMsg = (CheckBoxPreference)
                findPreference(PhSettingActivity.PreferenceKeys.GENERAL_SHOW_START_MSG);
        checkboxShowStartMsg.setChecked(showStartMsg);
    }
}
