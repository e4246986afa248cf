/*
 * Callbacks a PtrFrameLayout uses to ask whether a pull may start and to start a refresh.
 */
package com.evdazo.f3.android.util.udview.ultraptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
