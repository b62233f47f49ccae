/*
 * Retrofit endpoint that POSTs to collect under the base URL, sending each map entry as a query
 * parameter.
 */
package com.dranotix.voltron;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface GoogleAnalyticsApi {

    @POST("collect")
    Call<Void> trackData(@QueryMap Map<String, String> queryMap);

}
