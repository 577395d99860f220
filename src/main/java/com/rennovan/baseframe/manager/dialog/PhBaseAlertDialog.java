/*
 * Base for plain alert dialogs that subclasses configure in setDialog by filling the title,
 * message and button ids, the message string and the listeners. show builds the AlertDialog
 * through a Dialogable's inflate when one is set, or else through the builder here. It then
 * optionally raises the dialog to a system overlay window and shows it. onLocaleChanged reapplies
 * the same texts to the built dialog.
 */
package com.rennovan.baseframe.manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import com.rennovan.baseframe.PhException;

/**
 * Alert Dialog를 생성한다.
 */
public abstract class PhBaseAlertDialog {

    protected Context mContext;

    protected AlertDialog mDialog;
    protected Dialogable mDialogable;
    /**
     * String resource ids; zero or below means the part is left out.
     */
    protected int mTitleId, mMessageId, mPositiveId, mNegativeId, mNeutralId;
    /**
     * Applied after mMessageId in both inflate and onLocaleChanged, so it wins when both are set.
     */
    protected String mStrMsg;
    /**
     * One listener serves all three buttons; it tells them apart by the which argument.
     */
    protected DialogInterface.OnClickListener mClickListener;
    protected DialogInterface.OnKeyListener mKeyListener;

    /**
     * Read in show, so setWindowAlert has to be called before it.
     */
    private boolean mIsWindowAlert;

    public interface Dialogable {
        void setParam(Object... p_Objects) throws PhException.InvalidArgumentsException;

        AlertDialog inflate();

        void onLocaleChanged();
    }

    public PhBaseAlertDialog(Context context) {
        mContext = context;
    }

    /**
     * Dialog를 생성한다.
     */
    public abstract void setDialog(PhDialogType p_Type, Object... p_Objects) throws PhException.InvalidArgumentsException;

    /**
     * 다이얼로그를 띄운다.
     */
    public void show() {
        if (mDialogable != null) {
            mDialog = mDialogable.inflate();
        } else {
            mDialog = inflate();
        }

        if (mIsWindowAlert) { // Window Dialog
            int type;
            // TYPE_PHONE is deprecated from Android O, where overlay windows use
            // TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            mDialog.getWindow().setType(type);
        }

        // Dialog 외부 클릭시 안닫힘 처리
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.show();
    }


    public void setWindowAlert(boolean p_IsWindowAlert) {
        mIsWindowAlert = p_IsWindowAlert;
    }

    /**
     * Needs show to have run, since it writes into mDialog and its buttons; a subclass's
     * Dialogable gets a final hook.
     */
    protected void onLocaleChanged() {
        if (mTitleId > 0) {
            mDialog.setTitle(mTitleId);
        }

        if (mMessageId > 0) {
            mDialog.setMessage(mContext.getString(mMessageId));
        }

        if (mStrMsg != null) {
            mDialog.setMessage(mStrMsg);
        }

        if (mPositiveId > 0) {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(mPositiveId);
        }

        if (mNegativeId > 0) {
            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(mNegativeId);
        }

        if (mNeutralId > 0) {
            mDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText(mNeutralId);
        }

        if (mDialogable != null) {
            mDialogable.onLocaleChanged();
        }
    }

    protected AlertDialog inflate() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (mTitleId > 0) {
            builder.setTitle(mTitleId);
        }

        if (mMessageId > 0) {
            builder.setMessage(mContext.getString(mMessageId));

        }

        if (mStrMsg != null) {
            builder.setMessage(mStrMsg);

        }

        if (mPositiveId > 0) {
            builder.setPositiveButton(mPositiveId, mClickListener);
        }

        if (mNegativeId > 0) {
            builder.setNegativeButton(mNegativeId, mClickListener);
        }

        if (mNeutralId > 0) {
            builder.setNeutralButton(mNeutralId, mClickListener);
        }

        if (mKeyListener != null) {
            builder.setOnKeyListener(mKeyListener);
        }

        return builder.create();
    }

    /**
     * Inner, non-static: a subclass instance reaches the outer fields and reuses the outer builder
     * unless it overrides inflate.
     */
    public abstract class abstractDialog implements Dialogable {

        protected abstractDialog() {
        }

        @Override
        public void setParam(Object... p_Objects) throws PhException.InvalidArgumentsException {
        }

        @Override
        public AlertDialog inflate() {
            return PhBaseAlertDialog.this.inflate();
        }

        @Override
        public void onLocaleChanged() {

        }

    }
}
