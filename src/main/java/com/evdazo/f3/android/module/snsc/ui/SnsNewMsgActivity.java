/*
 * Posts the cid and uid from the intent, each -1 when absent, and lists the returned messages one
 * line each, built from their uname, what and mcontent fields.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnsNewMsgActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = new Gson().toJson(Map.of("cid", getIntent().getIntExtra("cid", -1), "uid", getIntent().getIntExtra("uid", -1)));
        HttpManager.postAsync(30000, "http://sns.example/SNSC/api/AboutMeMessages", json, new HttpManager.ResultCallback<Response<List<Map<String, String>>>>() {
            @Override
            public void onResponse(Response<List<Map<String, String>>> response) {
                List<String> rows = new ArrayList<>();
                // Rows keep the server order; e.g. uname A, what X and mcontent hi show as AX：hi,
                // and a missing key prints null.
                for (Map<String, String> message : response.getData()) {
                    rows.add(message.get("uname") + message.get("what") + "：" + message.get("mcontent"));
                }
                setListAdapter(new ArrayAdapter<>(SnsNewMsgActivity.this, android.R.layout.simple_list_item_1, rows));
            }
        });
    }
}
