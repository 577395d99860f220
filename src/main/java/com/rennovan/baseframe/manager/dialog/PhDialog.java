/*
 * Creates the type's dialog fragment through PhDialogFragmentFactory and shows it tagged with the
 * type's string.
 */
package com.rennovan.baseframe.manager.dialog;

import android.support.v4.app.FragmentManager;

public class PhDialog {

    public static void show(FragmentManager p_Manager, PhDialogType p_Type, Object... p_Objects) {
        PhDialogFragmentFactory.newInstance(p_Type, p_Objects).show(p_Manager, p_Type.getString());
    }
}
