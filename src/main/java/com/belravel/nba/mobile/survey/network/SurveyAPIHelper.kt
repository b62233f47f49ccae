/*
 * Builds the survey Retrofit service from a base URL. The URL feeds a Retrofit instance with a
 * Gson converter, and that instance uses an OkHttp client carrying SurveyAPIInterceptor. The
 * resulting SurveyAPIService is created once during construction and returned by getAPIService.
 */
package com.belravel.nba.mobile.survey.network

import android.content.Context

import com.belravel.common.android.util.DLog

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SurveyAPIHelper private constructor(
    private var mBaseURL: String,
    private var mContext: Context
) {

    /**
     * Initialized before the init block below runs, so construction fails if Retrofit rejects the
     * base URL.
     */
    private var mAPIService: SurveyAPIService = getAPIService(mBaseURL)

    private fun getAPIService(baseURL: String) = provideRetrofitInstance(baseURL).create(SurveyAPIService::class.java)

    private fun provideRetrofitInstance(url: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(provideOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun provideOkHttpClient(): OkHttpClient {
        // Redirects are not followed, so a 3xx response reaches the caller unchanged.
        return OkHttpClient.Builder()
            .followRedirects(false)
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(SurveyAPIInterceptor())
            .build()
    }

    fun getAPIService() = mAPIService

    init {
        DLog.v("SurveyAPIHelper", " Survey API Instance init")
    }

    companion object {
        /**
         * Each call builds a new helper, client and service; nothing is cached here.
         */
        fun newInstance(baseURL: String, context: Context): SurveyAPIHelper {
            DLog.v("SurveyAPIHelper", " Survey API Instance newInstance")
            return SurveyAPIHelper(baseURL, context)
        }
    }
}
