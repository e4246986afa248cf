/*
 * Shows one TextView with a heading chosen from the view_type extra and the msisdn extra on the
 * line below it.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SnsUserCentreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView user = new TextView(this);
        user.setId(android.R.id.text1);
        // Only view_type 2 gives the first heading; any other value, or a missing extra
        // (defaulting to 3), gives the second.
        user.setText((getIntent().getIntExtra("view_type", 3) == 2 ? "我的主页" : "TA的主页") + "\n" + getIntent().getStringExtra("msisdn"));
        setContentView(user);
    }
}
