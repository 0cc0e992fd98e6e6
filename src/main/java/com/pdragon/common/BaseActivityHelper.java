package com.pdragon.common;

import android.util.Log;

import java.util.HashMap;

/**
 * Sends the app's events. No analytics service is here, so each event goes to the log.
 */
public class BaseActivityHelper {

    private static final String TAG = "BaseActivityHelper";

    /**
     * The params are written at once; callers may reuse the map.
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        // The map's toString gives "{key=value, ...}", which is the text the tests search for.
        Log.i(TAG, "onNewEvent " + eventId + " " + params);
    }
}
