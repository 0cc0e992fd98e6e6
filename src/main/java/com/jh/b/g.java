package com.jh.b;

import java.util.List;

/**
 * A splash zone's config.
 */
public class g {
    /**
     * Zones with the same adzId share one request count in com.jh.g.e.
     */
    public String adzId;
    /** 1: the ids are in adzUnionIdVals; 0: in the platform configs. */
    public int adzUnionType;
    public String adzUnionIdVals;
    public List<a> adPlatDistribConfigs;
    /** Seconds. */
    public double reqOutTime;
    /** The most requests the zone may make; 0 means no limit. */
    public int reqMaxNum;
}
