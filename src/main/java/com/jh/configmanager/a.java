package com.jh.configmanager;

/**
 * Ad types of the zones in the settings.
 */
public class a {
    /**
     * Matches the adsType field of splash zones in splash_config.json.
     */
    public static final int ADS_TYPE_SPLASH = 0;
}
