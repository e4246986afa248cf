package com.evdazo.f3.android.module.snsc.ui;

import android.app.Activity;

public class SnsReportActivity extends Activity {
}
