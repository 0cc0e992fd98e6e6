package com.jh.a;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.pdragon.common.BaseActivityHelper;

import java.util.HashMap;

/**
 * Reports the revenue of ads served by AdMob.
 */
public class c {

    /** What ResponseInfo.getMediationAdapterClassName() gives for an AdMob-served ad. */
    public static final String ADMOB_ADAPTER_NAME = AdMobAdapter.class.getName();

    private static c instance;

    public static c getInstance() {
        if (instance == null) {
            synchronized (c.class) {
                if (instance == null) {
                    instance = new c();
                }
            }
        }
        return instance;
    }

    /**
     * Sends one paid event, with the value in currency units.
     */
    public void reportAppPurchase(long valueMicros, int platId, String adzCode, String adapterName, int precisionType) {
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        // valueMicros holds millionths of the currency unit, so 12500 gives 0.0125. Dividing by a
        // double keeps the fraction that long division would drop.
        eventParams.put("value", valueMicros / 1000000.0);
        eventParams.put("platId", platId);
        eventParams.put("adzCode", adzCode);
        eventParams.put("adapter", adapterName);
        eventParams.put("precision", precisionType);
        BaseActivityHelper.onNewEvent("ads_admob_paid_value", eventParams);
    }
}
