package com.evdazo.f3.android.util.udview.ultraptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The frame whose header tells what the refresh does and when the list was last updated. */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final SharedPreferences mTimes = getContext().getSharedPreferences("ptr_classic_header_last_time", 0);
    private String mLastUpdateTimeKey = "";

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The last update time is kept per object, by its class name. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateTimeKey = object.getClass().getName();
    }

    @Override
    protected void showHeader(String text) {
        long last = mTimes.getLong(mLastUpdateTimeKey, 0);
        super.showHeader(last == 0 ? text : text + "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(last)));
    }

    @Override
    protected void onRefreshComplete() {
        mTimes.edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
    }
}
