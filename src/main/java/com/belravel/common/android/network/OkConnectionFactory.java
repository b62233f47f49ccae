/*
 * Manages three lazily built shared OkHttpClients: a plain one, one on the internal cache and one
 * on the external cache, which Picasso uses. Each cached client is built once from the cache,
 * storage helper and caching flag current at its first request, and is never rebuilt. If its cache
 * is still null, the plain client is returned instead. Caches therefore have to be installed
 * before the first getCachedClient or getLargeCachedClient call. The network config is fetched
 * asynchronously with the plain client and posted on the "NETWORK_BUS" bus.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OkConnectionFactory {
    private final static String TAG = OkConnectionFactory.class.getSimpleName();

    static final int CUSTOM_ERROR_CODE = 800;

    // Lazily created shared OkHttp clients: uncached, internal cache
    // and external (large) cache.
    private static volatile OkHttpClient sInstance = null;
    private static volatile OkHttpClient sInternalCacheInstance = null;
    private static volatile OkHttpClient sLargeCacheInstance = null;

    private static okhttp3.Cache externalCache = null;
    private static okhttp3.Cache internalCache;

    /**
     * Set only by the first init overload. When false, no CachingInterceptor is added to either
     * cached client.
     */
    private static boolean enableCachingRules;
    private static NetworkConfigStorageHelper storageHelper;
    private static String networkConfigUrl;

    /**
     * Passed to each CachingInterceptor when its client is built. It is null if setOfflineCache
     * was never called or initialization failed.
     */
    private static Cache offlineCache;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still build a single
     * client. It follows redirects, including those between http and https.
     */
    private static OkHttpClient getOkHttpClient() {
        if (sInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClient.Builder()
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .build();
                }
            }
        }
        return sInstance;
    }

    public static void init(Context context, String networkConfigUrl, boolean caching){
        // TextUtils.isEmpty is true for both null and "", so an empty URL is rejected too.
        if(TextUtils.isEmpty(networkConfigUrl)){
            throw new IllegalArgumentException("networkConfigUrl cannot be null!");
        }

        // Must be stored before setupNetworkConfig, because the background fetch reads this field.
        OkConnectionFactory.networkConfigUrl = networkConfigUrl;
        enableCachingRules = caching;

        if(enableCachingRules){
            setupNetworkConfig();
        }

        // Use the default SharedPreferences based storage helper
        storageHelper = SharedPreferenceStorageHelper.getInstance(context);

        // Configure the external (large) cache...
        CacheUtils.configureExternalCache(context);
        // Configure the internal (small) cache...
        CacheUtils.configureInternalCache(context);
        // Configure the offline cache
        CacheUtils.configureOfflineCache(context);

        // Configure the Picasso singleton to use the large cache client, now that the caches are
        // set. Only the first call takes effect.
        configurePicasso(context);
    }

    /**
     * This overload always fetches the network config. The external cache is installed at once, for
     * the Picasso singleton; the other caches only after a non-empty config arrives on
     * "NETWORK_BUS". A listener is registered on every call.
     */
    public static void init(Context context, NetworkConfigStorageHelper helper, okhttp3.Cache externalCache, okhttp3.Cache internalCache, Cache ocache){
        // This overload never sets networkConfigUrl, so it fetches whatever an earlier init
        // stored. With none stored, building the request throws and only the download warning is
        // logged.
        setupNetworkConfig();

        storageHelper = helper;
        setExternalCache(externalCache);

        if (context != null) {
            configurePicasso(context);
        }

        RxBus.getNamedInstance("NETWORK_BUS").register(NetworkConfigDownloadedEvent.class, new Action1<NetworkConfigDownloadedEvent>(){

            @Override
            public void call(NetworkConfigDownloadedEvent event){
                // fetchNetworkConfig emits "" when the download fails, so caches are installed
                // only after a real config arrives.
                if(!TextUtils.isEmpty(event.newConfig)){
                    // Changing the field does not affect a large-cache client already built, for
                    // example by configurePicasso just above. The internal and offline caches
                    // likewise only matter if no cached client has been built yet.
                    OkConnectionFactory.setExternalCache(externalCache);
                    OkConnectionFactory.setInternalCache(internalCache);
                    OkConnectionFactory.setOfflineCache(ocache);
                }
            }
        });

    }

    static void setInternalCache(okhttp3.Cache cache) {
        internalCache = cache;
        if (internalCache != null) {
            DLog.v(TAG, "Setting internal cache at: " + internalCache.directory() + " max size(bytes):" + internalCache.maxSize());
        }
    }

    static void setExternalCache(okhttp3.Cache cache) {
        externalCache = cache;
        if (externalCache != null) {
            DLog.v(TAG, "Setting external cache at: " + externalCache.directory() + " max size(bytes):" + externalCache.maxSize());
        }
    }

    /**
     * initialize() runs straight away. If it throws, the cache is dropped to null so interceptors
     * built later get no offline cache.
     */
    static void setOfflineCache(Cache offline) {
        offlineCache = offline;
        if(offline != null){
            DLog.v(TAG, "Setting offline cache at: " + offlineCache.getDirectory() + " max size(bytes):" +  offlineCache.getMaxSize());
            try {
                offline.initialize();
            } catch (IOException e) {
                DLog.e(TAG, "Error initializing offline cache:" + e.getMessage());
                OkConnectionFactory.offlineCache = null;
            }
        }
    }

    // Return the shared internal cache client
    public static OkHttpClient getCachedClient() {
        // Calls made before a cache is installed get the plain client, with no cache and no
        // interceptor.
        if (internalCache == null) {
            DLog.w(TAG, "Internal cache not set! Returning uncached OkHttpClient");
            return getOkHttpClient();
        }

        if (sInternalCacheInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sInternalCacheInstance == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .cache(internalCache);
                    // The caching flag and helper are read only at this first build. The false
                    // argument here and true in the large-cache client are the only difference
                    // between their interceptors.
                    if(enableCachingRules && storageHelper != null){
                        builder.addInterceptor(new CachingInterceptor(storageHelper, offlineCache, false));
                    }
                    sInternalCacheInstance = builder.build();
                }
            }
        }
        return sInternalCacheInstance;
    }

    // Return the shared large cache client
    public static OkHttpClient getLargeCachedClient() {
        if (externalCache == null) {
            DLog.w(TAG, "External cache not set! Returning uncached OkHttpClient");
            return getOkHttpClient();
        }

        if (sLargeCacheInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sLargeCacheInstance == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .cache(externalCache);

                    if(enableCachingRules && storageHelper != null){
                        builder.addInterceptor(new CachingInterceptor(storageHelper, offlineCache, true));
                    }
                    sLargeCacheInstance = builder.build();
                }
            }
        }
        return sLargeCacheInstance;
    }

    // Configure the Picasso singleton for this client that uses
    // the largeCache.Note that this can only be successfully called once.
    private static void configurePicasso(Context context) {
        try {
            // Calling getLargeCachedClient here builds the large-cache client if needed, fixing it
            // to whatever external cache is set now.
            Picasso picasso = new Picasso.Builder(context)
                    .downloader(new OkHttp3Downloader(getLargeCachedClient()))
                    .build();
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            Log.w(TAG, "Attempting to set Picasso singleton multiple times");
        }
    }

    /**
     * Builds a new Picasso each call with its default downloader, not the shared large-cache
     * client.
     */
    public static Picasso getUncachedPicasso(Context context) {
        return new Picasso.Builder(context).build();
    }

    /**
     * The subscription is not kept, so it cannot be cancelled. The result, even "", is posted on
     * the main thread, and listeners must skip empty configs.
     */
    private static void setupNetworkConfig() {
        fetchNetworkConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newConfig -> {
                            RxBus.getNamedInstance("NETWORK_BUS").post(new NetworkConfigDownloadedEvent(newConfig));
                        },
                        error -> {
                            DLog.w(TAG, "Error downloading network config");
                        });
    }

    /**
     * Uses the plain client, so this request bypasses caches and interceptors. Headers.of throws
     * on a null map or a null entry; that happens outside the try, so it reaches the subscriber's
     * error handler.
     */
    private static Observable<String> fetchNetworkConfig(){
        return Observable.fromCallable(() -> {
            OkHttpClient client = getOkHttpClient();
            String urlStr = ConnectionFactory.addQueryParameters( networkConfigUrl, ConnectionFactory.DEFAULT_PARAMETERS );

            Request request = new Request.Builder()
                    .url(urlStr)
                    .headers(Headers.of(ConnectionFactory.DEFAULT_HEADERS))
                    .build();

            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status or a missing body returns "" instead of an error.
                if (response.isSuccessful() && response.body() != null) {
                    return response.body().string();
                }
            } catch (Exception e){
                DLog.e(TAG, "Could not fetch network config");
            }

            return "";
        });
    }
}
