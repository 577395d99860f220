/*
 * Lists the app's dialog kinds, each tied to the dialog class that builds it.
 */
package com.rennovan.multitasker.dialog;

import com.rennovan.baseframe.manager.dialog.PhDialogType;

public enum PhMultitaskerDialogType implements PhDialogType
{
   SAVE_MEMO(PhMultitaskerAlertDialog.class),
   DELETE_MEMO(PhMultitaskerAlertDialog.class),
   ADD_FAVORITE(PhMultitaskerAlertDialog.class),
   EDIT_FAVORITE(PhMultitaskerDialog.class),
   DELETE_FAVORITE(PhMultitaskerDialog.class),
   SET_HOMEPAGE(PhMultitaskerDialog.class),
   SET_SORTING(PhMultitaskerContext.class);

   private Class mClass;

   PhMultitaskerDialogType(Class cls)
   {
      mClass = cls;
   }

   @Override
   public Class getDialogClass()
   {
      return mClass;
   }

   /**
    * Returns the constant's name, e.g. "SET_SORTING", since the enum does not override toString.
    */
   @Override
   public String getString()
   {
      return toString();
   }
}
