/*
 * Global cache settings; the version returned here is the tile level TileMath.tileUv uses.
 */
package com.qualelin.panorama.util;

public class CacheConfig {
    public static int cacheVersion = 0;
    public static String cachePath = "/sdcard/hdf";

    public static int getCacheVersion() {
        return cacheVersion;
    }
}
