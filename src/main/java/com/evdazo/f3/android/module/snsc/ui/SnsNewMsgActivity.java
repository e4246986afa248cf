package com.evdazo.f3.android.module.snsc.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.ec690056.android.R;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The messages about the user's topics, a row each: who did what to which topic. */
public class SnsNewMsgActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = new Gson().toJson(Map.of("cid", getIntent().getIntExtra("cid", -1), "uid", getIntent().getIntExtra("uid", -1),
                "moduleType", getIntent().getIntExtra("module_type", 0)));
        HttpManager.postAsync(30000, "http://sns.example/SNSC/api/AboutMeMessages", json, new HttpManager.ResultCallback<Response<List<Map<String, String>>>>() {
            @Override
            public void onError(Request request, Exception e) {
                EasyToast.showShort(R.string.loading_server_failure);
            }

            @Override
            public void onResponse(Response<List<Map<String, String>>> response) {
                List<String> rows = new ArrayList<>();
                for (Map<String, String> message : response.getData()) {
                    rows.add(message.get("uname") + message.get("what") + "：" + message.get("mcontent"));
                }
                setListAdapter(new ArrayAdapter<>(SnsNewMsgActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onAfter() {
            }
        });
    }
}
