package com.belravel.common.android.network;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

class CacheUtils
{
    private static final long DEFAULT_OFFLINE_CACHE_SIZE = 1024 * 1024 * 10; // 10 MB
    private static final long DEFAULT_OFFLINE_LARGE_CACHE_SIZE = 1024 * 1024 * 50; // 50 MB
    private static final long DEFAULT_INTERNAL_CACHE_SIZE = 1024 * 1024 * 10; // 10 MB
    private static final long DEFAULT_EXTERNAL_CACHE_SIZE = 1024 * 1024 * 50; // 50 MB

    private static final float FREE_SPACE_THRESHOLD = 0.9f; // 90% buffer

    /**
     Configure the external cache based on free space
     @param context Context
     @return false if external storage is not available, true otherwise
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    static boolean configureExternalCache(Context context) {
        // Read-only media is let through with a warning; only other states disable the external
        // cache.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                Log.w("CacheUtils", "External Cache not available for read-write. Not configuring external cache.");
                return false;
            }
            Log.w("CacheUtils", "External Cache read-only!");
        }

        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            // Size is the smaller of 90% of usable space and 50 MB; with 20 MB free this yields 18
            // MB.
            OkConnectionFactory.setExternalCache(
                    new okhttp3.Cache(externalCacheDir, Math.min(freeSpaceWithThreshold(externalCacheDir.getUsableSpace()),
                            DEFAULT_EXTERNAL_CACHE_SIZE)));
        }
        return true;
    }

    static void configureInternalCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            // Unlike the other two, no 90% margin is applied here, only the 10 MB cap.
            OkConnectionFactory.setInternalCache(new okhttp3.Cache(cacheDir, Math.min(cacheDir.getUsableSpace(),
                    DEFAULT_INTERNAL_CACHE_SIZE)));
        }
    }

    static void configureOfflineCache(Context context) {
        // Both offline caches share the same free space and each takes up to 90% of it, so
        // together they can claim more than is free.
        OkConnectionFactory.setOfflineCache(
                new Cache(context.getCacheDir(),
                        Math.min(freeSpaceWithThreshold(context.getCacheDir().getUsableSpace()), DEFAULT_OFFLINE_CACHE_SIZE),
                        Math.min(freeSpaceWithThreshold(context.getCacheDir().getUsableSpace()), DEFAULT_OFFLINE_LARGE_CACHE_SIZE)));
    }

    /**
     Given a size in bytes, this method multiplies it by 90% to obtain the size about to be utilized
     Ideally we should not use ALL free space.
     @param size Size in bytes
     @return size with threshold applied.
     */
    private static long freeSpaceWithThreshold(long size) {
        // Float math loses precision on very large sizes; 1000 bytes gives 900.
        return (long) (size * FREE_SPACE_THRESHOLD);
    }
}
