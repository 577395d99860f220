/*
 * Builds the dialog class a type names by reflection, then hands the extra arguments to its
 * setDialog.
 */
package com.rennovan.baseframe.manager.dialog;

import android.content.Context;

import com.rennovan.baseframe.PhException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Alert Dialog를 인스턴스화한다.
 */
public class PhAlertDialogFactory {

    public static PhBaseAlertDialog newInstance(Context context, PhDialogType dialogType, Object... p_Objects) {
        PhBaseAlertDialog dialog = create(context, dialogType);
        try {
            // A rejected argument list is printed and the dialog is still returned, with whatever
            // setDialog set before throwing.
            dialog.setDialog(dialogType, p_Objects);
        } catch (PhException.InvalidArgumentsException e) {
            e.printStackTrace();
        }

        return dialog;
    }

    private static PhBaseAlertDialog create(Context context, PhDialogType dialogType) {

        try {
            // Needs a declared constructor taking only a Context; any reflective failure below is
            // printed and create returns null.
            Constructor<?> constructor = dialogType.getDialogClass().getDeclaredConstructor(Context.class);
            // The instance must be a PhBaseAlertDialog; a ClassCastException is not caught here.
            return (PhBaseAlertDialog) constructor.newInstance(context);

        } catch (NoSuchMethodException e) {
            System.err.println(e.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }
}
