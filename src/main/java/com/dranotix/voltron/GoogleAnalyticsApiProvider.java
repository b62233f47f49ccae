/*
 * Builds the analytics Retrofit API once and reuses it. The first getGoogleAnalyticsApi call
 * resolves the base URL, a logging client and a Gson converter, and caches each in its field.
 * Later calls return the cached objects, so configuration read at first use is not read again.
 */
package com.dranotix.voltron;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GoogleAnalyticsApiProvider {

    private OkHttpClient googleAnalyticsClient;
    private GoogleAnalyticsApi googleAnalyticsApi;
    private GsonConverterFactory gsonConverterFactory;

    public GoogleAnalyticsApi getGoogleAnalyticsApi() {
        if (googleAnalyticsApi == null) {
            googleAnalyticsApi =
                    new Retrofit.Builder()
                            .baseUrl(GoogleAnalyticsEndpointHelper.getGoogleAnalyticsEndpoint())
                            .client(getGoogleAnalyticsClient())
                            .addConverterFactory(getConverter())
                            .build()
                            .create(GoogleAnalyticsApi.class);
        }

        return googleAnalyticsApi;
    }

    /**
     * Starts from the default client of OkHttpProvider through newBuilder, so it keeps that
     * client's settings and adds only a logging interceptor. The level is BODY when Voltron's
     * config enables logging and NONE otherwise, decided once when the client is first built.
     */
    protected OkHttpClient getGoogleAnalyticsClient() {
        if (googleAnalyticsClient == null) {
            OkHttpClient.Builder builder =
                    OkHttpProvider.getInstance().getDefaultOkhttpClient().newBuilder();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            if (Voltron.getConfig().isLoggingEnabled())
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            else
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(logging);

            googleAnalyticsClient = builder.build();
        }
        return googleAnalyticsClient;
    }

    private GsonConverterFactory getConverter() {
        if (gsonConverterFactory == null) {
            gsonConverterFactory = GsonConverterFactory.create(GsonProvider.getGson());
        }
        return gsonConverterFactory;
    }
}
