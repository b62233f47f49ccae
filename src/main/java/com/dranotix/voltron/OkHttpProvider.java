/*
 * Lazily creates a single provider that holds one OkHttp client with 30-second connect and read
 * timeouts.
 */
package com.dranotix.voltron;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the units derive theirs from, so they share its connection pool.
 */
public final class OkHttpProvider {
    private static OkHttpProvider instance;

    private final OkHttpClient defaultClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpProvider() {
    }

    /**
     * synchronized, so concurrent first calls still create only one instance and one client.
     */
    public static synchronized OkHttpProvider getInstance() {
        if (instance == null) {
            instance = new OkHttpProvider();
        }
        return instance;
    }

    public OkHttpClient getDefaultOkhttpClient() {
        return defaultClient;
    }
}
