package com.jh.b;

/**
 * A video zone's config.
 */
public class h {
    /**
     * Sent as adzCode with each paid event, for example "video_zone".
     */
    public String adzCode;
}
