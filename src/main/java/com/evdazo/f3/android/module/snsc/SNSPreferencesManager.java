/*
 * Reads integers from a private SharedPreferences file for this module, returning the given
 * default when a key is absent.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.content.SharedPreferences;

public class SNSPreferencesManager {
    private final SharedPreferences mPreferences;

    public SNSPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences("sns_preferences", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }
}
