package com.evdazo.f3.android.module.snsc.manager;

import android.content.Context;

import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;

public class SnsTopicManager {

    public SnsTopicManager(Context context, SnsTopicAdapter adapter) {
    }

    public void setCallBack(CallBack callBack) {
    }

    public void postLike(int cid, int mid, int uid, String phone, String name, int moduleType) {
    }

    public void postDelete(int position, int cid, int mid, String uid, int moduleType) {
    }

    public static void postStick(int cid, int mid, boolean isTop, HttpManager.ResultCallback<Response> callback) {
    }

    public void cancelAllTag() {
    }
}
