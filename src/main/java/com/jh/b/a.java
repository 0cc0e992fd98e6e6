package com.jh.b;

/**
 * An ad platform's config within a zone.
 */
public class a {
    /**
     * Sent as platId with each paid event; the AdMob tests expect 108.
     */
    public int platId;
    /** "pid,key" */
    public String adIdVals;
}
