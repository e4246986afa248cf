/*
 * Application subclass that stores itself in a static field on creation and owns one
 * PreferencesManager built from itself; getInstance returns null before onCreate has run.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Application;

import com.evdazo.f3.android.util.PreferencesManager;

public class App extends Application {
    private static App sInstance;
    private PreferencesManager mPreferencesManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mPreferencesManager = new PreferencesManager(this);
    }

    public static App getInstance() {
        return sInstance;
    }

    public PreferencesManager getPreferencesManager() {
        return mPreferencesManager;
    }
}
