/*
 * Base activity that reads a module type and a title from its launch intent and wires a title bar
 * whose back item closes the screen.
 */
package com.evdazo.f3.android.corea.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.ec690056.android.R;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected int moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleType = getIntent().getIntExtra("module_type", 0);
        initUIResource();
    }

    /**
     * Needs both title bar views in the current content view; a missing title extra shows empty
     * text.
     */
    public void initUIResource() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_title_bar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_bar_back) {
            finish();
        }
    }
}
