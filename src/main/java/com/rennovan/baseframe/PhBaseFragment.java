package com.rennovan.baseframe;

import android.support.v4.app.Fragment;

import com.rennovan.baseframe.manager.dialog.PhDialog;
import com.rennovan.baseframe.manager.dialog.PhDialogType;

/**
 * Base of the app's fragments.
 */
public abstract class PhBaseFragment extends Fragment {

    /**
     * Shows the dialog of the type, built with the arguments, over this fragment's activity.
     */
    protected void onDialog(PhDialogType type, Object... args) {
        PhDialog.show(getFragmentManager(), type, args);
    }
}
