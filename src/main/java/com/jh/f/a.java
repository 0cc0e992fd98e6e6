/*
 * Parses the zones array of a JSON settings file in the app's assets into splash zone configs,
 * grouped by their adsType and kept in file order, and hands them out by type and position. The
 * file is read lazily on the first getSplashConfig call, inside that synchronized method. The
 * parsed map is kept for every later call, even when it came out empty or partial.
 */
package com.jh.f;

import com.pdragon.common.UserApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/**
 * The config manager: the ad zones of the settings file in the app's assets, read once.
 */
public class a {

    /** An app ships its own file under this name. */
    public static final String CONFIG_FILE = "splash_config.json";

    private static a instance;

    /** Zones by ad type, in the file's order. */
    private HashMap<Integer, List<com.jh.b.g>> zones;

    public static a getInstance() {
        if (instance == null) {
            synchronized (a.class) {
                if (instance == null) {
                    instance = new a();
                }
            }
        }
        return instance;
    }

    /**
     * @return the index-th zone of that type, or null when there is none
     */
    public synchronized com.jh.b.g getSplashConfig(int adsType, int index) {
        // A failed read still leaves a map here, so the file is tried only once per instance.
        if (zones == null) {
            zones = readZones();
        }
        List<com.jh.b.g> list = zones.get(adsType);
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    private HashMap<Integer, List<com.jh.b.g>> readZones() {
        HashMap<Integer, List<com.jh.b.g>> result = new HashMap<Integer, List<com.jh.b.g>>();
        try (InputStream in = UserApp.curApp().getAssets().open(CONFIG_FILE)) {
            // The \A delimiter makes the whole stream one token; an empty file makes next() throw,
            // and the catch below handles it.
            JSONArray array = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("zones");
            for (int i = 0; i < array.length(); i++) {
                JSONObject zone = array.getJSONObject(i);
                com.jh.b.g config = new com.jh.b.g();
                config.adzId = zone.getString("adzId");
                config.adzUnionType = zone.getInt("adzUnionType");
                // A missing adzUnionIdVals becomes an empty string and a missing reqMaxNum becomes
                // 0, which counts as no limit; a missing adPlatDistribConfigs leaves the list
                // empty.
                config.adzUnionIdVals = zone.optString("adzUnionIdVals");
                config.reqOutTime = zone.getDouble("reqOutTime");
                config.reqMaxNum = zone.optInt("reqMaxNum");
                config.adPlatDistribConfigs = new ArrayList<com.jh.b.a>();
                JSONArray plats = zone.optJSONArray("adPlatDistribConfigs");
                for (int j = 0; plats != null && j < plats.length(); j++) {
                    JSONObject platJson = plats.getJSONObject(j);
                    com.jh.b.a plat = new com.jh.b.a();
                    plat.platId = platJson.getInt("platId");
                    plat.adIdVals = platJson.getString("adIdVals");
                    config.adPlatDistribConfigs.add(plat);
                }
                // adsType is read last, so a zone without it throws after being built and is
                // dropped.
                int adsType = zone.getInt("adsType");
                if (!result.containsKey(adsType)) {
                    result.put(adsType, new ArrayList<com.jh.b.g>());
                }
                result.get(adsType).add(config);
            }
        } catch (Exception e) {
            // Zones added before a bad entry stay in the result; the first missing required key or
            // malformed value stops parsing of every later zone.
            com.jh.g.c.LogE("read " + CONFIG_FILE + " failed: " + e);
        }
        return result;
    }
}
