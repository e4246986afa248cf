package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Intent;

public class ShareDialogNew {

    public ShareDialogNew(Activity activity, OnShareListener listener) {
    }

    public void setShareData(String title, String content, String url, String imageUrl) {
    }

    public void show() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void shareGetPoint(int type) {
    }

    public void release() {
    }

    public interface OnShareListener {
        void onShareSuccess(int type);
    }
}
