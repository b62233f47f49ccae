/*
 * Builds Retrofit instances that share one base URL and Gson conversion and differ only in which
 * interceptors their OkHttp client carries. Each builder stores its result in the mutable retrofit
 * field, so that field holds whichever instance was built last. Interceptors run in the order they
 * are added: environment headers, then session headers, then the SportXR token.
 */
package com.dranotix.presencesdk.network.retrofit

import android.content.Context
import com.dranotix.presencesdk.TmxGlobalConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitObject {

    fun build(context: Context) : Retrofit {
        // No call timeout is set on this client, so OkHttp's default of no overall call limit
        // applies.
        val client = OkHttpClient.Builder()
            .addInterceptor(EnvironmentInterceptor(context))
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
        this.retrofit = retrofit
        return retrofit
    }


    /**
     * Adds per-user session headers and caps each whole call, including connecting, redirects and
     * reading the body, at 30 seconds.
     */
    fun buildSessionRetrofit(context: Context, sessionData: SessionInterceptor.Data) : Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor(EnvironmentInterceptor(context))
            .addInterceptor(SessionInterceptor(sessionData))
            .callTimeout(30, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
        this.retrofit = retrofit
        return retrofit
    }

    /**
     * The same sessionData instance feeds both the session and SportXR interceptors.
     */
    fun buildSportXRSessionRetrofit(context: Context, sessionData: SessionInterceptor.Data) : Retrofit {
        val client = OkHttpClient.Builder()
                .addInterceptor(EnvironmentInterceptor(context))
                .addInterceptor(SessionInterceptor(sessionData))
                .addInterceptor(SportXRInterceptor(sessionData))
                .callTimeout(30, TimeUnit.SECONDS)
                .build()

        val retrofit = Retrofit.Builder()
                .baseUrl(TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        this.retrofit = retrofit
        return retrofit
    }

    /**
     * Null until one of the builders above runs.
     */
    var retrofit : Retrofit? = null

}
