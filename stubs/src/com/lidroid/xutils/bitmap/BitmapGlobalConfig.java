// Stand-in for xUtils 2's BitmapGlobalConfig: the default size of BitmapUtils' disk cache.
package com.lidroid.xutils.bitmap;

public class BitmapGlobalConfig {
    private static final int DEFAULT_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /** Bytes. */
    public static int getDiskCacheSize() {
        return DEFAULT_DISK_CACHE_SIZE;
    }
}
