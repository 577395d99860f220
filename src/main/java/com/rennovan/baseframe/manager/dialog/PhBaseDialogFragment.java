/*
 * DialogFragment variant of the same alert pattern: subclasses fill ids, message and listeners in
 * setDialog, onCreateDialog builds the AlertDialog from a Dialogable or the local builder, and a
 * locale change reapplies the texts. It adds a cancel listener forwarded by the inner
 * abstractDialog, a cancelable switch mapped onto the fragment, and a show that commits even after
 * state is saved. Building needs the fragment attached, since texts and the builder come from
 * getActivity().
 */
package com.rennovan.baseframe.manager.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rennovan.baseframe.PhException;

import java.util.Locale;

/**
 * Alert Dialog를 생성한다.
 */
public abstract class PhBaseDialogFragment extends DialogFragment {

    protected AlertDialog mDialog;
    protected Dialogable mDialogable;

    /**
     * Zero or below means the part is omitted; mStrMsg, applied later, overrides mMessageId.
     */
    protected int mTitleId, mMessageId, mPositiveId, mNegativeId, mNeutralId;
    protected String mStrMsg;

    protected DialogInterface.OnClickListener mClickListener;
    protected DialogInterface.OnKeyListener mKeyListener;
    protected DialogCancelListener mCancelListener;

    /**
     * Last seen locale; it starts null, so the first configuration change always reapplies the
     * texts.
     */
    private Locale mLocaleType;

    public interface Dialogable {
        void setParam(Object... p_Objects) throws PhException.InvalidArgumentsException;

        AlertDialog inflate();

        void onCancel(DialogInterface dialog);

        void onLocaleChanged();

        void setDialogCancelable(boolean p_Toggle);
    }

    public interface DialogCancelListener {
        void onCancel(DialogInterface dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialogable != null) {
            mDialog = mDialogable.inflate();
        } else {
            mDialog = inflate();
        }

        // Dialog 외부 클릭시 안닫힘 처리
        mDialog.setCanceledOnTouchOutside(false);

        return mDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Reference comparison: any new Locale object, even one equal to the last, triggers a
        // reapply.
        if (mLocaleType != newConfig.locale) {

            mLocaleType = newConfig.locale;

            // Runs before super, against the already built mDialog, so onCreateDialog must have
            // run.
            onLocaleChanged(); // 변경된 로케일 적용
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void show(final FragmentManager fragmentManager, final String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(PhBaseDialogFragment.this, tag);
        // Unlike commit, does not throw when called after the host saved its state; the add may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Dialog를 생성한다.
     */
    public abstract void setDialog(PhDialogType p_Type, Object... p_Objects) throws PhException.InvalidArgumentsException;

    protected void onLocaleChanged() {
        if (mTitleId > 0) {
            mDialog.setTitle(mTitleId);
        }

        if (mMessageId > 0) {
            mDialog.setMessage(getActivity().getString(mMessageId));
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

    /**
     * Uses getAlertBuilder's theme; all three buttons share mClickListener, told apart by the
     * which argument.
     */
    protected AlertDialog inflate() {

        AlertDialog.Builder builder = getAlertBuilder();

        if (mTitleId > 0) {
            builder.setTitle(mTitleId);
        }

        if (mMessageId > 0) {
            builder.setMessage(getActivity().getString(mMessageId));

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

    protected AlertDialog.Builder getAlertBuilder() {
        // Greater than LOLLIPOP_MR1 means API 23 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Android-M 이후부터는 THEME_DEVICE_DEFAULT_LIGHT 을 사용한다.
            return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        } else {
            // 이전 버전에서는 기본 테마를 사용한다.
            return new AlertDialog.Builder(getActivity());
        }
    }

    /**
     * Inner class, so subclass Dialogables share the fragment's fields and builder unless they
     * override inflate.
     */
    public abstract class abstractDialog implements Dialogable {

        protected abstractDialog() {
        }

        @Override
        public void setParam(Object... p_Objects) throws PhException.InvalidArgumentsException {
        }

        @Override
        public void onCancel(DialogInterface p_Dialog) {
            // Forwards only when a cancel listener is set; otherwise the cancel goes no further.
            if (mCancelListener != null) {
                mCancelListener.onCancel(p_Dialog);
            }
        }

        @Override
        public AlertDialog inflate() {
            return PhBaseDialogFragment.this.inflate();
        }

        @Override
        public void onLocaleChanged() {
        }

        @Override
        public void setDialogCancelable(boolean p_Cancelable) {
            // Goes to DialogFragment.setCancelable, which governs whether back can cancel the
            // shown dialog.
            PhBaseDialogFragment.this.setCancelable(p_Cancelable);
        }
    }
}
