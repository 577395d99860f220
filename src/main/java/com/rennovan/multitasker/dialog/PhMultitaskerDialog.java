/*
 * Builds the app's dialog fragments for editing the browser homepage, confirming a memo save, and
 * editing or deleting a saved favorite. onCreateDialog sets the OK and Cancel labels and defers to
 * PhBaseDialogFragment, while setDialog chooses an inner dialog object by type and passes it the
 * caller's arguments. That object's inflate and click listener define the content and what each
 * button does. Favorite changes go through PhFavoriteManager and then notify the caller through
 * onFavoriteListener, and the homepage is stored in the BROWSER_HOMEPAGE preference.
 */
package com.rennovan.multitasker.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.rennovan.baseframe.PhException;
import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.baseframe.manager.dialog.PhBaseDialogFragment;
import com.rennovan.baseframe.manager.dialog.PhDialogType;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;
import com.rennovan.multitasker.window.web.db.PhFavoriteManager;

public class PhMultitaskerDialog extends PhBaseDialogFragment
{
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      // Set before delegating, so they are already in place while the base class builds the
      // dialog.
      super.mPositiveId = R.string.common_ok;
      super.mNegativeId = R.string.common_cancel;
      return super.onCreateDialog(savedInstanceState);
   }

   @Override
   public void setDialog(PhDialogType item, Object... args) throws PhException.InvalidArgumentsException
   {
      // Arguments per type: EDIT_FAVORITE takes a PhFavoriteItem and an onFavoriteListener,
      // DELETE_FAVORITE an Integer id and an onFavoriteListener, SAVE_MEMO a
      // DialogInterface.OnClickListener, SET_HOMEPAGE none; other types leave mDialogable
      // unchanged.
      switch ((PhMultitaskerDialogType) item)
      {
         case SET_HOMEPAGE:
            mDialogable = new SetHomepageDialog();
            break;
         case SAVE_MEMO:
            mDialogable = new SaveDialog();
            break;
         case EDIT_FAVORITE:
            mDialogable = new EditFavoriteDialog();
            break;
         case DELETE_FAVORITE:
            mDialogable = new DeleteFavoriteDialog();
            break;
      }

      mDialogable.setParam(args);
   }

   @Override
   public void onCancel(DialogInterface dialog)
   {
      // Forwards the cancel to the current inner dialog, so setDialog must have run first.
      mDialogable.onCancel(dialog);
   }

   private class SetHomepageDialog extends abstractDialog
   {
      private EditText mEtHomepage;
      /**
       * Only the positive button saves; the text is stored exactly as typed and replaces the
       * previous homepage.
       */
      private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            switch (which)
            {
               case Dialog.BUTTON_POSITIVE:
                  String url = mEtHomepage.getText().toString();
                  PhRuntimeConfig.INSTANCE.setStringPreference(getActivity(),
                                                               PhPreference.BROWSER_HOMEPAGE,
                                                               url);
                  break;
            }
         }
      };

      public SetHomepageDialog()
      {
         mMessageId = R.string.setting_browser_homepage_desc;
      }

      @Override
      public AlertDialog inflate()
      {
         AlertDialog dialog;
         LayoutInflater factory;
         View nameView;
         String homepage;

         factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         nameView = factory.inflate(R.layout.setting_dlg_homepage, null);
         // When no homepage is stored yet, the field starts with the browser_homepage string
         // resource.
         homepage = PhRuntimeConfig.INSTANCE.getStringPreference(getActivity(),
                                                                 PhPreference.BROWSER_HOMEPAGE,
                                                                 getResources().getString(R.string.browser_homepage));
         mEtHomepage = (EditText) nameView.findViewById(R.id.et_homepage);
         mEtHomepage.setText(homepage);

         dialog = new AlertDialog.Builder(getActivity()).setMessage(mMessageId)
                                                        .setPositiveButton(mPositiveId, mClickListener)
                                                        .setNegativeButton(mNegativeId, mClickListener)
                                                        .setView(nameView)
                                                        .create();

         return dialog;
      }
   }

   private class SaveDialog extends abstractDialog
   {
      /**
       * Unlike the other dialogs here, it sets no message id.
       */
      private SaveDialog()
      {
      }

      @Override
      public void setParam(Object... args)
      {
         // args[0] must be a DialogInterface.OnClickListener; an empty argument list throws
         // ArrayIndexOutOfBoundsException.
         mClickListener = (DialogInterface.OnClickListener) args[0];
      }
   }

   private class EditFavoriteDialog extends abstractDialog
   {
      private EditText mEtTitle;
      private EditText mEtURL;
      private PhFavoriteItem mFavoriteItem;
      private onFavoriteListener mFavoriteListener;

      public EditFavoriteDialog()
      {
         mMessageId = R.string.favorite_edit;
      }

      /**
       * Reuses the add-favorite layout; needs setParam to have stored mFavoriteItem, and keeps the
       * fields so the listener can read them on OK.
       */
      @Override
      public AlertDialog inflate()
      {
         AlertDialog dialog;
         LayoutInflater factory;
         View nameView;

         factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         nameView = factory.inflate(R.layout.dlg_add_favorite, null);
         mEtTitle = (EditText) nameView.findViewById(R.id.et_title);
         mEtTitle.setText(mFavoriteItem.getTitle());
         mEtURL = (EditText) nameView.findViewById(R.id.et_url);
         mEtURL.setText(mFavoriteItem.getURL());

         dialog = new AlertDialog.Builder(getActivity()).setMessage(mMessageId)
                                                        .setPositiveButton(mPositiveId, mClickListener)
                                                        .setNegativeButton(mNegativeId, mClickListener)
                                                        .setView(nameView)
                                                        .create();

         return dialog;
      }

      @Override
      public void setParam(Object... args)
      {
         mFavoriteItem = (PhFavoriteItem) args[0];
         mFavoriteListener = (onFavoriteListener) args[1];
         // Built here after the item and callback are stored; on OK the edited text overwrites the
         // caller's PhFavoriteItem in place, the manager updates it, and then the caller is
         // notified.
         mClickListener = new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               switch (which)
               {
                  case Dialog.BUTTON_POSITIVE:
                     mFavoriteItem.setURL(mEtURL.getText().toString());
                     mFavoriteItem.setTitle(mEtTitle.getText().toString());
                     PhFavoriteManager.INSTANCE.update(mFavoriteItem);
                     mFavoriteListener.onFavoriteChanged();
                     break;
               }
            }
         };
      }
   }

   private class DeleteFavoriteDialog extends abstractDialog
   {
      private int mId;
      private onFavoriteListener mFavoriteListener;

      public DeleteFavoriteDialog()
      {
         mMessageId = R.string.favorite_delete;
      }

      @Override
      public void setParam(Object... args)
      {
         // Unboxed from Integer, so args[0] must be a non-null Integer holding the id of the
         // favorite to delete.
         mId = (Integer) args[0];
         mFavoriteListener = (onFavoriteListener) args[1];
         mClickListener = new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               switch (which)
               {
                  case Dialog.BUTTON_POSITIVE:
                     // Deletion is requested before the callback fires, so onFavoriteChanged runs
                     // only after the delete call returns.
                     PhFavoriteManager.INSTANCE.delete(mId);
                     mFavoriteListener.onFavoriteChanged();
                     break;
               }
            }
         };
      }
   }

   /**
    * Called after a favorite is updated or deleted with OK; Cancel does not call it.
    */
   public interface onFavoriteListener
   {
      void onFavoriteChanged();
   }
}
