/*
 * Holds at most one progress dialog. show dismisses any open dialog before opening a new one, and
 * close does nothing when no dialog is open.
 */
package com.evdazo.f3.android.util.udview;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private ProgressDialog mDialog;

    public void show(Context context) {
        close();
        mDialog = ProgressDialog.show(context, null, null);
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
