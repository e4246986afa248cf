/*
 * Builds a list dialog of option titles plus a cancel button. It is configured through chained
 * setters and shown on the fragment manager passed to createBuilder. Tapping an option clears the
 * cancel flag and passes the option's index to the listener. When the dialog closes for any
 * reason, the listener's onDismiss learns whether an option was picked. The setters must run
 * before show, because onCreateDialog reads the fields only when it builds the dialog.
 */
package com.evdazo.f3.android.util.udview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ActionSheet extends DialogFragment {
    private FragmentManager mFragmentManager;
    private String mCancelButtonTitle;
    private String[] mOtherButtonTitles;
    private boolean mCancelableOnTouchOutside;
    private ActionSheetListener mListener;
    /**
     * Starts true and becomes false only on an option tap. Back, the cancel button or an outside
     * touch therefore all reach onDismiss as a cancel.
     */
    private boolean mCancel = true;

    public static ActionSheet createBuilder(Context context, FragmentManager fragmentManager) {
        ActionSheet sheet = new ActionSheet();
        // Only the fragment manager is kept; show() uses it later.
        sheet.mFragmentManager = fragmentManager;
        return sheet;
    }

    public ActionSheet setCancelButtonTitle(String title) {
        mCancelButtonTitle = title;
        return this;
    }

    public ActionSheet setOtherButtonTitles(String... titles) {
        mOtherButtonTitles = titles;
        return this;
    }

    public ActionSheet setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return this;
    }

    public ActionSheet setListener(ActionSheetListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        // Always uses the tag "ActionSheet" on the stored manager.
        show(mFragmentManager, "ActionSheet");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The negative button has no listener of its own, so pressing it just closes the dialog
        // and leads to onDismiss with mCancel still true.
        Dialog dialog = new AlertDialog.Builder(getActivity()).setNegativeButton(mCancelButtonTitle, null)
                .setItems(mOtherButtonTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the callback, so the onDismiss that follows the tap
                        // reports false.
                        mCancel = false;
                        // mListener is used here and in onDismiss without a check, so setListener
                        // must run before the dialog is shown.
                        mListener.onOtherButtonClick(ActionSheet.this, which);
                    }
                }).create();
        // With false, a touch outside the dialog leaves it open; with true, that touch dismisses
        // it as a cancel.
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListener.onDismiss(this, mCancel);
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
