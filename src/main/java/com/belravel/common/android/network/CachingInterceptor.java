package com.belravel.common.android.network;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 Interceptor that falls back to the cache when the network call fails, for hosts configured in the network config.
 Successful network responses for configured hosts are written to the cache.
 */
public class CachingInterceptor implements Interceptor {

    private static final String TAG = "MyInterceptor";

    private Cache cache;
    private boolean useLargeCache;
    private NetworkConfigStorageHelper storageHelper;


    CachingInterceptor(NetworkConfigStorageHelper storageHelper, Cache cache, boolean useLargeCache) {
        this.storageHelper = storageHelper;
        this.cache = cache;
        this.useLargeCache = useLargeCache;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (cache == null) {
            Log.w(TAG, "Cache not set. Skipping CachingInterceptor");
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Response response = null;

        Log.d(TAG, String.format("Attempt regular network call for %s", request.url().toString()));

        // Find the configured host for this request, if any
        NetworkConfig.Host matchingHost = getMatchingHost(request.url().host());

        // Filter out any irrelevant query parameters
        // this must be used to both write AND read from cache, since the same cache response can be served for
        // target URLs that differ only along the filtered query parameters
        HttpUrl filteredURL = filter(request.url(), matchingHost);

        // A response caught after proceed returns is only possible if caching throws, since
        // proceed itself either returns or throws.
        try
        {
            // A host timeout of 0 or less keeps the chain's default.
            int connectTimeout = matchingHost != null ? matchingHost.getConnectTimeout() : -1;
            if (connectTimeout > 0) {
                chain = chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                Log.d(TAG, String.format("Setting connect time out to:%d ms for %s", connectTimeout, request.url().toString()));
            }

            // Make network call
            response = chain.proceed(request);
            // networkResponse is null for replies served from OkHttp's own cache, so those are not
            // written again.
            if (response != null && response.isSuccessful() && matchingHost != null && response.networkResponse() != null) {
                // Cache response only if the call was successful, and we got a declared host, and the call did go to the network
                if (cache.put(response, filteredURL, useLargeCache)) {
                    cache.putTimestamp(filteredURL, System.currentTimeMillis());
                }
            }

            return response;
        }
        catch (Exception exception) // The network is down
        {
            Log.e(TAG, String.format("Network request failed for %s:\n%s", request.url().toString(), exception.getMessage()));

            try {
                // Any reply below 500 already obtained is passed on rather than replaced by cache
                // or an error body.
                if (response != null && response.code() < 500) {
                    return response; // return whatever the network gave us!
                }

                if (matchingHost != null) {
                    // Staleness is checked before reading, and an unknown timestamp counts as
                    // fresh.
                    if (matchingHost.shouldCacheContent() && notStale(filteredURL, matchingHost.getOfflineTTL())) {
                        Log.d(TAG, "Attempting to look in cache");
                        response = cache.get(filteredURL, request, useLargeCache);
                        if (response != null) {
                            return response;
                        } else {
                            Log.d(TAG, String.format("Cache miss for %s", request.url().toString()));
                        }
                    } else {
                        Log.d(TAG, String.format("URL filtered by network config rules..%s", request.url()));
                    }
                } else {
                    Log.d(TAG, String.format("No offline policy for: %s", request.url()));
                }
            } catch (Exception cacheException) {
                Log.w(TAG, String.format("Cached attempt failed for %s:\n%s", request.url().toString(), cacheException.getMessage()));
            }
            // Local cache attempt failed, return error

            int code = response != null ? response.code() : 800;

            String errorTitle = matchingHost != null
                    && (matchingHost.getErrorTitle() != null && matchingHost.getErrorTitle().length() > 0)
                    ? matchingHost.getErrorTitle() : NetworkUtils.getFallbackErrorTitle();

            String errorMessage = matchingHost != null
                    && (matchingHost.getErrorMessage() != null && matchingHost.getErrorMessage().length() > 0)
                    ? matchingHost.getErrorMessage() : NetworkUtils.getFallbackErrorMessage(code);

            // Body is JSON text from ErrorBody though the declared type is text/plain.
            ResponseBody responseBody = ResponseBody.create(MediaType.parse("text/plain"), new ErrorBody(errorTitle, errorMessage).toJSONString());
            return new Response.Builder()
                    .request(request)
                    .code(code)
                    .body(responseBody)
                    .protocol(Protocol.HTTP_1_1)
                    .message(errorMessage)
                    .build();
        }
    }

    /**
     Returns the @Host that the given @param host is associated with
     @param host host to lookup
     @return @Host if found, null otherwise
     */
    private NetworkConfig.Host getMatchingHost(String host) {
        // First matching host wins, so list order decides between overlapping regexes; the regex
        // must match the whole host name.
        for (NetworkConfig.Host hostObject : storageHelper.getNetworkConfig().getHosts())
        {
            if (hostObject != null && Pattern.matches(hostObject.getHostRegex(), host))
            {
                Log.d(TAG, String.format("%s matched host regex:%s", host, hostObject.getHostRegex()));
                return hostObject;
            }
        }
        return null;
    }

    /**
     Returns whether the URL in the cache is not stale
     @param url normalized cache key
     @param cacheTimeToLive time to live in milliseconds
     @return true if not stale or if the timestamp is unknown, false otherwise
     */
    private boolean notStale(HttpUrl url, long cacheTimeToLive) {
        long timestamp = cache.getTimestamp(url);
        if (timestamp != Cache.TIME_UNKNOWN) {
            // Fresh while now is before write time plus TTL; written at 1000 with TTL 500 it
            // expires at 1500.
            if (System.currentTimeMillis() < timestamp + cacheTimeToLive) {
                Log.d(TAG, String.format("Not stale:%s", url.toString()));
                return true;
            }
            Log.d(TAG, String.format("Stale:%s", url.toString()));
            return false;
        }
        Log.d(TAG, String.format("URL timestamp unknown:%s", url.toString()));
        return true;
    }

    /**
     Removes blacklisted query parameters from the URL based on the rules of the given host
     @param requestUrl The URL from the request to filter
     @param filterHost The host whose rules are applied, may be null
     @return URL with irrelevant parameters stripped out
     */
    private HttpUrl filter(HttpUrl requestUrl, NetworkConfig.Host filterHost) {
        HttpUrl.Builder builder = requestUrl.newBuilder();

        if (filterHost == null || filterHost.getRules() == null)
        {
            return builder.build();
        }

        // Process blacklisted query parameters
        for (NetworkConfig.Entry entry : filterHost.getRules()) {
            // Only rules of type queryParameter apply, and every occurrence of that key is
            // removed.
            if ("queryParameter".equals(entry.getType()) && requestUrl.queryParameter(entry.getKey()) != null) {
                // Found a blacklisted query parameter, strip it out
                Log.d(TAG, "Stripping blacklisted parameter:" + entry.getKey());
                builder.removeAllQueryParameters(entry.getKey());
            }
        }

        return builder.build();
    }
}
