/*
 * Wraps the private f3_preferences file with typed getters for the signed-in user and setters for
 * two share flags. A missing string key reads as an empty string and a missing flag reads as
 * false. The name and head-photo keys append the user id to a fixed prefix, so each user id has a
 * separate entry.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private final SharedPreferences mPreferences;

    public PreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences("f3_preferences", Context.MODE_PRIVATE);
    }

    public String getUserNewId() {
        return mPreferences.getString("user_new_id", "");
    }

    public String getUserNewPhone() {
        return mPreferences.getString("user_new_phone", "");
    }

    public String getUserCentreName(String userId) {
        return mPreferences.getString("user_centre_name_" + userId, "");
    }

    public String getUserHeadPhotourl(String userId) {
        return mPreferences.getString("user_head_photo_url_" + userId, "");
    }

    public boolean getWeiXinShareStatus() {
        return mPreferences.getBoolean("weixin_share", false);
    }

    public void setWeiXinShareStatus(boolean waiting) {
        // apply makes the new value visible to reads at once and writes it to disk in the
        // background.
        mPreferences.edit().putBoolean("weixin_share", waiting).apply();
    }

    public boolean getWeiXinCircleShareStatus() {
        return mPreferences.getBoolean("weixin_circle_share", false);
    }

    public void setWeiXinCircleShareStatus(boolean waiting) {
        mPreferences.edit().putBoolean("weixin_circle_share", waiting).apply();
    }
}
