package com.belravel.nbamoji.utils;

import android.app.Application;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared HTTP client and Gson instance; init must run before any request or parse, or these static
 * fields are null.
 */
public class NetworkUtils
{
    public static Gson gson;
    public static OkHttpClient client;
    private static final int CACHE_SIZE = 15 * 1024 * 1024;

    public static void init(Application application)
    {
        // The 15 MiB disk cache is what lets getHttpResponse return earlier content.
        Cache cache = new Cache(application.getCacheDir(), CACHE_SIZE);
        if (client == null)
        {
            client = new OkHttpClient.Builder()
                    .cache(cache)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }

        if (gson == null)
        {
            gson = new Gson();
        }
    }

    /**
     * On a non-2xx status this returns the cached response, which may be null when nothing was
     * cached; callers handle null as no data. Network failures throw IOException.
     */
    public static Response getHttpResponse(String url) throws IOException
    {
        final Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();

        // cacheResponse() only marks that a cached copy exists (its body is stripped), so the copy
        // itself is read from the cache.
        if (!response.isSuccessful())
            response = response.cacheResponse() == null ? null
                    : client.newCall(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()).execute();

        return response;
    }
}
