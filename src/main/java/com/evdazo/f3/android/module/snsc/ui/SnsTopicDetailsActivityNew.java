package com.evdazo.f3.android.module.snsc.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.ec690056.android.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one topic from the intent with its comments and lets the user add comments. Each comment
 * the server accepts is appended to the visible list and recorded in mAdded. finish returns all
 * added comments to the caller under addComment.
 */
public class SnsTopicDetailsActivityNew extends ListActivity implements View.OnClickListener {
    /**
     * Only the comments created on this screen, in order, not the full list shown.
     */
    private final ArrayList<SnsTopicCommentInfoEntity> mAdded = new ArrayList<>();
    private ArrayAdapter<SnsTopicCommentInfoEntity> mComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_snsc_form);
        SnsTopicDetailsEntity topic = (SnsTopicDetailsEntity) getIntent().getSerializableExtra("sns_details");
        ((TextView) findViewById(android.R.id.text1)).setText(topic.getUname() + "：" + topic.getMcontent());
        // Copies the topic's comments, so adding to the adapter leaves the entity's own list
        // unchanged.
        mComments = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(topic.getMgscom()));
        setListAdapter(mComments);
        Button send = findViewById(android.R.id.button1);
        send.setText("评论");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final EditText edit = findViewById(android.R.id.edit);
        String content = edit.getText().toString().trim();
        if (content.isEmpty()) {
            EasyToast.showShort("请输入评论");
            return;
        }
        // cid, mid and uid are read as string extras here, unlike the int extras read by the
        // report screen.
        String json = new Gson().toJson(Map.of("cid", getIntent().getStringExtra("cid"), "mid", getIntent().getStringExtra("mid"),
                "uid", getIntent().getStringExtra("uid"), "content", content));
        HttpManager.postAsync(30000, "http://sns.example/SNSC/api/MessageComment", json, new HttpManager.ResultCallback<Response<SnsTopicCommentInfoEntity>>() {
            @Override
            public void onResponse(Response<SnsTopicCommentInfoEntity> response) {
                // On failure nothing changes and the typed text stays for a retry; on success the
                // box is cleared.
                if (response.isSuccess()) {
                    mAdded.add(response.getData());
                    mComments.add(response.getData());
                    edit.setText("");
                }
            }
        });
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("addComment", mAdded));
        super.finish();
    }
}
