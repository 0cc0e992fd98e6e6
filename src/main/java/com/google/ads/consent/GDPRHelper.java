package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the consent that a consent tool recorded under the IAB TCF v2 keys.
 */
public class GDPRHelper {

    private static GDPRHelper instance;

    public static GDPRHelper getInstance() {
        if (instance == null) {
            synchronized (GDPRHelper.class) {
                if (instance == null) {
                    instance = new GDPRHelper();
                }
            }
        }
        return instance;
    }

    /**
     * False when GDPR applies and purpose 1 (store and access information on a device) has no
     * consent; true otherwise.
     */
    public boolean needInitSDK(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so when no consent tool has written anything, GDPR is taken
        // not to apply.
        boolean gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0) == 1;
        // The first character is purpose 1. So "1110" gives true, while "0110" or a missing string
        // gives false.
        return !gdprApplies || prefs.getString("IABTCF_PurposeConsents", "").startsWith("1");
    }
}
