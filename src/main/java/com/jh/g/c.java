/*
 * Writes the library's error and debug messages to the Android log under one tag.
 */
package com.jh.g;

import android.util.Log;

/**
 * The library's log.
 */
public class c {

    private static final String TAG = "JhAds";

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
