package com.jh.g;

import java.util.HashMap;

/**
 * Counts the requests of each zone against the zone's maximum.
 */
public class e {

    private static e instance;

    /**
     * Counts live in memory only, so each new process starts at zero. They are keyed by adzId.
     */
    private final HashMap<String, Integer> reqNums = new HashMap<String, Integer>();

    public static e getInstance() {
        if (instance == null) {
            synchronized (e.class) {
                if (instance == null) {
                    instance = new e();
                }
            }
        }
        return instance;
    }

    /**
     * Counts one request of the zone; false, and nothing counted, once its maximum is reached.
     */
    public synchronized boolean canBaseConfigReqMaxNum(com.jh.b.g config) {
        if (config == null) {
            return false;
        }
        Integer reqNum = reqNums.get(config.adzId);
        int num = reqNum == null ? 0 : reqNum;
        // A reqMaxNum of 0 or below never limits. With 2, the third call is refused.
        if (config.reqMaxNum > 0 && num >= config.reqMaxNum) {
            c.LogDByDebug("canBaseConfigReqMaxNum " + config.adzId + " reached " + config.reqMaxNum);
            return false;
        }
        reqNums.put(config.adzId, num + 1);
        return true;
    }
}
