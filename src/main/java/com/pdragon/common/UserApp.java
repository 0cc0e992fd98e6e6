/*
 * Records itself as the process's current app in onCreate, so static code can reach it through
 * curApp, and keeps int settings in its own private preferences file.
 */
package com.pdragon.common;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The app's Application, declared in the manifest.
 */
public class UserApp extends Application {

    private static final String PREFS_NAME = "user_app_prefs";

    private static UserApp curApp;

    /**
     * Null until onCreate has run.
     */
    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    public int getSharePrefParamIntValue(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        // apply writes to disk in the background, but a later get in this process already sees the
        // value.
        getPrefs().edit().putInt(key, value).apply();
    }
}
