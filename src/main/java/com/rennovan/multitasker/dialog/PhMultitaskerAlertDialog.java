/*
 * Builds the app's simple alert dialogs on top of PhBaseAlertDialog. setDialog picks an inner
 * dialog object for the requested type and hands it the caller's arguments; that object's fields
 * and inflate method then shape the dialog. The memo dialogs only set a confirmation text and take
 * a click listener from the caller, while the favorite dialog shows editable title and URL fields
 * and, on OK, writes them back into the passed PhFavoriteItem and inserts it through
 * PhFavoriteManager.
 */
package com.rennovan.multitasker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.rennovan.baseframe.PhException;
import com.rennovan.baseframe.manager.dialog.PhBaseAlertDialog;
import com.rennovan.baseframe.manager.dialog.PhDialogType;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;
import com.rennovan.multitasker.window.web.db.PhFavoriteManager;

public class PhMultitaskerAlertDialog extends PhBaseAlertDialog
{
   public PhMultitaskerAlertDialog(Context context)
   {
      super(context);
      // OK and Cancel labels are set once here and shared by every inner dialog built by this
      // instance.
      mPositiveId = R.string.common_ok;
      mNegativeId = R.string.common_cancel;
   }

   @Override
   public void setDialog(PhDialogType item, Object... args) throws PhException.InvalidArgumentsException
   {
      // The cast throws ClassCastException for a PhDialogType that is not PhMultitaskerDialogType;
      // types without a case here leave mDialogable as it was.
      switch ((PhMultitaskerDialogType) item)
      {
         case SAVE_MEMO:
            mDialogable = new SaveMemoDialog();
            break;
         case DELETE_MEMO:
            mDialogable = new DeleteMemoDialog();
            break;
         case ADD_FAVORITE:
            mDialogable = new AddFavoriteDialog();
            break;
      }

      // The arguments must follow the chosen dialog's setParam layout, e.g. a
      // DialogInterface.OnClickListener first for the memo dialogs or a PhFavoriteItem first for
      // ADD_FAVORITE.
      mDialogable.setParam(args);
   }

   private class DeleteMemoDialog extends abstractDialog
   {
      public DeleteMemoDialog()
      {
         mMessageId = R.string.msg_confirm_delete;
      }

      @Override
      public void setParam(Object... args)
      {
         // args[0] must be a DialogInterface.OnClickListener; the caller decides what confirming
         // the delete does.
         mClickListener = (DialogInterface.OnClickListener) args[0];
      }
   }

   private class SaveMemoDialog extends abstractDialog
   {
      public SaveMemoDialog()
      {
         mMessageId = R.string.msg_confirm_exit;
      }

      @Override
      public void setParam(Object... args)
      {
         mClickListener = (DialogInterface.OnClickListener) args[0];
      }
   }

   private class AddFavoriteDialog extends abstractDialog
   {
      protected EditText mEtTitle;
      protected EditText mEtURL;
      protected PhFavoriteItem mFavoriteItem;

      public AddFavoriteDialog()
      {
         mMessageId = R.string.popup_favorite_add;
      }

      /**
       * Needs setParam to have run first, because both fields are filled from mFavoriteItem; the
       * views are kept in fields so the click listener can read their text later.
       */
      @Override
      public AlertDialog inflate()
      {
         AlertDialog dialog;
         LayoutInflater factory;
         View nameView;

         factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         nameView = factory.inflate(R.layout.dlg_add_favorite, null);
         mEtTitle = (EditText) nameView.findViewById(R.id.et_title);
         mEtTitle.setText(mFavoriteItem.getTitle());
         mEtURL = (EditText) nameView.findViewById(R.id.et_url);
         mEtURL.setText(mFavoriteItem.getURL());

         // Both buttons get a listener, but only the positive one acts; Cancel just lets the
         // dialog close.
         dialog = new AlertDialog.Builder(mContext).setMessage(mMessageId)
                                                   .setPositiveButton(mPositiveId, getListener())
                                                   .setNegativeButton(mNegativeId, getListener())
                                                   .setView(nameView)
                                                   .create();

         return dialog;
      }

      @Override
      public void setParam(Object... args)
      {
         mFavoriteItem = (PhFavoriteItem) args[0];
      }

      /**
       * Returns a new listener on every call; on OK it copies the edited URL and title into the
       * same PhFavoriteItem the caller passed in, so the caller's object changes too, and then
       * inserts it.
       */
      protected DialogInterface.OnClickListener getListener()
      {
         return new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               switch (which)
               {
                  case DialogInterface.BUTTON_POSITIVE:
                     mFavoriteItem.setURL(mEtURL.getText().toString());
                     mFavoriteItem.setTitle(mEtTitle.getText().toString());
                     PhFavoriteManager.INSTANCE.insert(mFavoriteItem);
                     break;
               }
            }
         };
      }
   }
}
