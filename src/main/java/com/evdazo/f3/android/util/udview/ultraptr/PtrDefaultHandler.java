package com.evdazo.f3.android.util.udview.ultraptr;

import android.view.View;

public class PtrDefaultHandler {

    /** A pull may refresh only while the content is scrolled to its top. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
