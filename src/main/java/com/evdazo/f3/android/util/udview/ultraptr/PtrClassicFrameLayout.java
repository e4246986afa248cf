/*
 * Adds the time of the last finished refresh to the header text. Times live in a static map keyed
 * by the class name of the object passed to setLastUpdateTimeRelateObject. All layouts bound to
 * objects of the same class therefore share one time. A layout that was never bound uses the empty
 * key.
 */
package com.evdazo.f3.android.util.udview.ultraptr;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private static final Map<String, Date> sLastUpdateTimes = new HashMap<>();
    private String mKey = "";

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        mKey = object.getClass().getName();
    }

    @Override
    protected void showHeader(String text) {
        Date last = sLastUpdateTimes.get(mKey);
        // Until a refresh finishes for the key, only the plain text shows; after that, the time is
        // appended as hours, minutes and seconds.
        super.showHeader(last == null ? text : text + "\n上次更新: " + new SimpleDateFormat("HH:mm:ss").format(last));
    }

    @Override
    protected void onRefreshComplete() {
        // Records the time when the refresh ends, so the next header shows it.
        sLastUpdateTimes.put(mKey, new Date());
    }
}
