package com.evdazo.f3.android.module.snsc.ui;

import android.app.Dialog;
import android.content.Context;

import com.evdazo.f3.android.corea.listener.DialogClickListener;

public class DialogMore extends Dialog {

    public DialogMore(Context context) {
        super(context);
    }

    public void setCallBack(DialogClickListener callBack) {
    }

    public void showAdmin(boolean isAdmin) {
    }

    public void showDelete(boolean show) {
    }

    public void showCopy(boolean show) {
    }

    public void changeStickStatus(String text) {
    }
}
