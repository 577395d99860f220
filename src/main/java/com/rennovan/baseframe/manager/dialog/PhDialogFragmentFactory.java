package com.rennovan.baseframe.manager.dialog;

import com.rennovan.baseframe.PhException;

/**
 * Dialog Fragment를 인스턴스화한다.
 */
public class PhDialogFragmentFactory {

    /**
     * As PhAlertDialogFactory: argument errors from setDialog are only printed, and the fragment is
     * returned anyway.
     */
    public static PhBaseDialogFragment newInstance(PhDialogType dialogType, Object... p_Objects) {
        PhBaseDialogFragment dialog;
        try {
            dialog = (PhBaseDialogFragment) dialogType.getDialogClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }

        try {
            dialog.setDialog(dialogType, p_Objects);
        } catch (PhException.InvalidArgumentsException e) {
            e.printStackTrace();
        }

        return dialog;
    }
}
