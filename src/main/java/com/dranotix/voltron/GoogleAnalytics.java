/*
 * Analytics unit that sends a tracking hit. trackData passes its query map to the Retrofit API
 * that apiProvider builds on first use, which POSTs it to the collect path. The resulting call is
 * wrapped in an executor with no mapper, inside a NetworkCall. getInstance looks the unit up
 * through Voltron, and the endpoint passed to the constructor is kept for getEndpoint.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import retrofit2.Call;

public class GoogleAnalytics implements VoltronUnit{

    private final GoogleAnalyticsApiProvider apiProvider = new GoogleAnalyticsApiProvider();
    private final MapperProvider mapperProvider = new MapperProvider();
    private final int endpoint;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Endpoint {
        int ENDPOINT_PRODUCTION = 0;
    }

    /**
     * Constructor for unit.
     *
     * @param endpoint used for initializing this unit.
     */
    public GoogleAnalytics(int endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Method to get the endpoint
     *
     * @return the {@link Endpoint} value of this unit
     */
    int getEndpoint() {
        return endpoint;
    }

    public static GoogleAnalytics getInstance() throws InitializationException {
        return Voltron.getUnit(GoogleAnalytics.class);
    }
    public NetworkCall<Object> trackData(Map<String, String> queryMap) {
        Call<Void> call = apiProvider.getGoogleAnalyticsApi().trackData(queryMap);
        return new NetworkCall<>(GoogleAnalyticsRetrofitExecutor.<Void>withOutMapper(call));
    }


}
