/*
 * Allows a pull only when the content view cannot scroll further up, meaning it is showing its
 * top.
 */
package com.evdazo.f3.android.util.udview.ultraptr;

import android.view.View;

public class PtrDefaultHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
