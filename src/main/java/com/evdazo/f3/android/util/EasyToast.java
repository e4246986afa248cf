/*
 * Shows short toasts from a resource id or from text, using App's application instance as context
 * so no activity is needed.
 */
package com.evdazo.f3.android.util;

import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;

public class EasyToast {

    public static void showShort(int resId) {
        showShort(App.getInstance().getString(resId));
    }

    public static void showShort(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
