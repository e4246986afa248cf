/*
 * Collects a report reason and posts it with the cid, mid and uid from the intent, each -1 when
 * absent; the screen closes only after the server reports success.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.ec690056.android.R;
import com.google.gson.Gson;

import java.util.Map;

public class SnsReportActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_snsc_form);
        Button send = findViewById(android.R.id.button1);
        send.setText(R.string.report);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed text must not be empty; whitespace-only input gets a prompt, and no request
        // is made.
        String reason = ((EditText) findViewById(android.R.id.edit)).getText().toString().trim();
        if (reason.isEmpty()) {
            EasyToast.showShort("请填写举报理由");
            return;
        }
        String json = new Gson().toJson(Map.of("cid", getIntent().getIntExtra("cid", -1), "mid", getIntent().getIntExtra("mid", -1),
                "uid", getIntent().getIntExtra("uid", -1), "reason", reason));
        HttpManager.postAsync(30000, "http://sns.example/SNSC/api/MessageReport", json, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onResponse(Response response) {
                EasyToast.showShort(response.getNotice());
                if (response.isSuccess()) {
                    finish();
                }
            }
        });
    }
}
