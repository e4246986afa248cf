/*
 * Sends topic actions to the server and applies successful replies to a shared SnsTopicAdapter and
 * to local storage. Each instance action goes through post, which shows the server notice, runs a
 * success step and then reports the reply's aboutMeCount to an optional CallBack. The resulting
 * Calls are kept so that cancelAllTag can cancel them.
 */
package com.evdazo.f3.android.module.snsc.manager;

import android.content.Context;

import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicListManager;
import com.evdazo.f3.android.util.EasyToast;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnsTopicManager {
    private static final String API = "http://sns.example/SNSC/api/";
    private final Context mContext;
    private final SnsTopicAdapter mAdapter;
    /**
     * Every Call started through post, in start order.
     */
    private final List<Call> mCalls = new ArrayList<>();
    private CallBack mCallBack;

    public SnsTopicManager(Context context, SnsTopicAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * On success the msgthump list from the reply replaces the topic's likes, the row is redrawn
     * and the topic is saved.
     */
    public void postLike(final int cid, final int mid, final int uid, String phone, String name, final int moduleType) {
        post("MessageLike", Map.of("cid", cid, "mid", mid, "uid", uid, "msisdn", phone, "uname", name), new CallBack() {
            @Override
            public void doCallBack(Object data) {
                SnsTopicDetailsEntity entity = mAdapter.getItemByMid(mid);
                entity.setMsgthump((List<String>) ((Map<?, ?>) data).get("msgthump"));
                mAdapter.notifyDataSetChanged();
                SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, entity);
            }
        });
    }

    /**
     * On success the topic with that mid is removed from the adapter's list and from local
     * storage.
     */
    public void postDelete(int position, final int cid, final int mid, final String uid, final int moduleType) {
        post("MessageDelete", Map.of("cid", cid, "mid", mid, "uid", uid), new CallBack() {
            @Override
            public void doCallBack(Object data) {
                mAdapter.getList().remove(mAdapter.getItemByMid(mid));
                mAdapter.notifyDataSetChanged();
                SnsTopicListManager.deleteTopic(mContext, moduleType, uid, cid, mid);
            }
        });
    }

    /** The server flips the topic's sticky flag; isTop says whether it is sticky now. */
    public static void postStick(int cid, int mid, boolean isTop, HttpManager.ResultCallback<Response> callback) {
        // Static, so it touches neither an adapter nor the call list; the caller's callback
        // receives the raw reply.
        HttpManager.postAsync(30000, API + "MessageStick", new Gson().toJson(Map.of("cid", cid, "mid", mid, "istop", isTop ? 1 : 0)), callback);
    }

    /**
     * The reply arrives on the main thread through HttpManager. The notice is shown whether or not
     * the request succeeded, and the success step runs before the count callback.
     */
    private void post(String api, Map<String, Object> request, final CallBack onSuccess) {
        mCalls.add(HttpManager.postAsync(30000, API + api, new Gson().toJson(request), new HttpManager.ResultCallback<Response<Map<String, Object>>>() {
            @Override
            public void onResponse(Response<Map<String, Object>> response) {
                EasyToast.showShort(response.getNotice());
                if (response.isSuccess()) {
                    onSuccess.doCallBack(response.getData());
                    if (mCallBack != null) {
                        // Gson reads JSON numbers in an untyped map as Double, so the value goes
                        // through Number; e.g. 3.0 becomes 3.
                        mCallBack.doCallBack(((Number) response.getData().get("aboutMeCount")).intValue());
                    }
                }
            }
        }));
    }

    public void cancelAllTag() {
        for (Call call : mCalls) {
            call.cancel();
        }
    }
}
