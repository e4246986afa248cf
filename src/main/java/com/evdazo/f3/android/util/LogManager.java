/*
 * Writes debug-level log lines, all under the tag F3.
 */
package com.evdazo.f3.android.util;

import android.util.Log;

public class LogManager {

    public static void d(String msg) {
        Log.d("F3", msg);
    }
}
