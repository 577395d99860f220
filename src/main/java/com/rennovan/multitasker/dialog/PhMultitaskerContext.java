/*
 * Provides the explorer's sort-order picker as a dialog fragment built on PhBaseDialogFragment.
 * setDialog maps SET_SORTING to an inner dialog, whose inflate shows the sort names as a
 * single-choice list preselected from the stored preference. A tap saves the tapped position and
 * closes the dialog, and cancelling is passed on to the inner dialog's own onCancel.
 */
package com.rennovan.multitasker.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rennovan.baseframe.PhException;
import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.baseframe.manager.dialog.PhBaseDialogFragment;
import com.rennovan.baseframe.manager.dialog.PhDialogType;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;

public class PhMultitaskerContext extends PhBaseDialogFragment
{
   @Override
   public void setDialog(PhDialogType item, Object... args) throws PhException.InvalidArgumentsException
   {
      // Only SET_SORTING is handled; any other type leaves mDialogable unchanged before setParam
      // is called on it.
      switch ((PhMultitaskerDialogType) item)
      {
         case SET_SORTING:
            mDialogable = new SetSortingContext();
            break;
      }

      mDialogable.setParam(args);
   }

   @Override
   public void onCancel(DialogInterface dialog)
   {
      mDialogable.onCancel(dialog);
   }

   private class SetSortingContext extends abstractDialog
   {
      private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            // which is the tapped list position, stored as-is, so the order of
            // R.array.menu_array_sort decides what each stored number selects when the list is
            // shown again.
            PhRuntimeConfig.INSTANCE.setIntPreference(getActivity(), PhPreference.EXPLORER_SORT_TYPE, which);
            // The list has no OK button, so the dialog is dismissed right after the choice is
            // saved.
            dialog.dismiss();
         }
      };

      public SetSortingContext()
      {
         mTitleId = R.string.setting_explorer_sorting;
      }

      @Override
      public AlertDialog inflate()
      {
         String[] items = getResources().getStringArray(R.array.menu_array_sort);
         // Defaults to 0, the first item, when nothing is stored yet.
         int selected = PhRuntimeConfig.INSTANCE.getIntPreference(getActivity(),
                                                                  PhPreference.EXPLORER_SORT_TYPE,
                                                                  0);
         AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(mTitleId)
                                                                    .setSingleChoiceItems(items, selected, mClickListener)
                                                                    .create();
         return dialog;
      }
   }
}
