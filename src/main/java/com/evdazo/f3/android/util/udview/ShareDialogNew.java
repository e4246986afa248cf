/*
 * Offers two share targets in a list dialog. On a choice it records the target in two preference
 * flags, then sends the prepared text as a plain-text ACTION_SEND to one fixed package and waits
 * for a result. The hosting activity must pass its onActivityResult calls to this class. On the
 * matching request code, this class sends a sticky broadcast for other parts of the app.
 * setShareData must run before an item is picked, or the sent text is null.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.util.PreferencesManager;

/** Shares to WeChat friends (6) or moments (7) through the WeChat app; back from it, "weixin_share" tells the app. */
public class ShareDialogNew implements DialogInterface.OnClickListener {
    /**
     * The request code that onActivityResult matches to recognise the return from the share app.
     */
    private static final int REQUEST_WEIXIN = 0x5e;
    private final Activity mActivity;
    private final OnShareListener mListener;
    private String mText;
    private AlertDialog mDialog;

    public ShareDialogNew(Activity activity, OnShareListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setShareData(String title, String content, String url, String imageUrl) {
        // Joins the parts with newlines and adds the image line only when imageUrl is not null:
        // title, content, url and a null image give three lines.
        mText = title + "\n" + content + "\n" + url + (imageUrl == null ? "" : "\n" + imageUrl);
    }

    public void show() {
        mDialog = new AlertDialog.Builder(mActivity).setItems(new String[]{"微信好友", "微信朋友圈"}, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Casts the application context to App, so the activity must belong to an application of
        // that class.
        PreferencesManager manager = ((App) mActivity.getApplicationContext()).getPreferencesManager();
        // Item 0 sets only weixin_share and item 1 sets only weixin_circle_share, so together the
        // flags record which target was picked last.
        manager.setWeiXinShareStatus(which == 0);
        manager.setWeiXinCircleShareStatus(which == 1);
        Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain").putExtra(Intent.EXTRA_TEXT, mText);
        mActivity.startActivityForResult(send, REQUEST_WEIXIN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WEIXIN) {
            // Sent for every result code, including a cancel. Because the broadcast is sticky, a
            // receiver registered after it is sent still gets the last one.
            mActivity.sendStickyBroadcast(new Intent("weixin_share"));
        }
    }

    public void shareGetPoint(int type) {
        // Forwards the given type to the listener unchanged.
        mListener.onShareSuccess(type);
    }

    public void release() {
        // Dismisses the dialog only if show has run at least once.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface OnShareListener {
        void onShareSuccess(int type);
    }
}
