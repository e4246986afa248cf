/*
 * Composes a post: it shows how many images are already in the shared Bimp selection and returns
 * the trimmed text to the caller as the content extra with RESULT_OK.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.ec690056.android.R;

public class SnsSendActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_snsc_form);
        ((TextView) findViewById(android.R.id.text1)).setText("已选" + Bimp.tempSelectBitmap.size() + "张图片");
        Button send = findViewById(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = ((EditText) findViewById(android.R.id.edit)).getText().toString().trim();
        // Either text or at least one selected image is enough; the images stay in Bimp for the
        // caller to read, and only the text travels in the result.
        if (content.isEmpty() && Bimp.tempSelectBitmap.isEmpty()) {
            EasyToast.showShort("请输入内容或选择图片");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("content", content));
        finish();
    }
}
