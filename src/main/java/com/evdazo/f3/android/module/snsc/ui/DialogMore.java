/*
 * Popup with delete, stick, report and copy actions whose visibility the show methods set; any
 * click closes the dialog and passes the clicked view id to the DialogClickListener.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.ec690056.android.R;

public class DialogMore extends Dialog implements View.OnClickListener {
    private DialogClickListener mCallBack;

    public DialogMore(Context context) {
        super(context);
        setContentView(R.layout.module_snsc_dialog_more);
        for (int id : new int[]{R.id.tv_delete, R.id.tv_stick, R.id.tv_report, R.id.tv_copy}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setCallBack(DialogClickListener callBack) {
        mCallBack = callBack;
    }

    private void showItem(int id, boolean show) {
        findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Admins see stick and delete; a later showDelete call changes only the visibility of delete.
     */
    public void showAdmin(boolean isAdmin) {
        showItem(R.id.tv_stick, isAdmin);
        showItem(R.id.tv_delete, isAdmin);
    }

    public void showDelete(boolean show) {
        showItem(R.id.tv_delete, show);
    }

    public void showCopy(boolean show) {
        showItem(R.id.tv_copy, show);
    }

    public void changeStickStatus(String text) {
        ((TextView) findViewById(R.id.tv_stick)).setText(text);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying; a listener must be set before any item can be clicked.
        dismiss();
        mCallBack.onClick(v.getId());
    }
}
