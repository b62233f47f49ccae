/*
 * Builds the Retrofit client for the personalized jersey API and hands out its service interface.
 * The companion factory calls the private constructor, whose init block builds the OkHttp client,
 * wraps it in a Retrofit instance for the given base URL and creates the service once.
 * getAPIService() then returns that same instance on every call.
 */
package com.belravel.nba.mobile.personalizedjersey.network

import android.content.Context

import com.belravel.common.android.util.DLog

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class PersonalizedJerseyAPIHelper
private constructor(baseURL: String, context: Context) {

    private var mBaseURL: String
    private var mContext: Context

    private var mAPIService: PersonalizedJerseyAPIService

    companion object {

        fun newInstance(baseURL: String, context: Context): PersonalizedJerseyAPIHelper {
            DLog.v("PersonalizedJerseyAPIHelper", " Personalized Jersey API Instance newInstance")
            return PersonalizedJerseyAPIHelper(baseURL, context)
        }

    }

    init {

        mBaseURL = baseURL
        mContext=context

        mAPIService=getAPIService(baseURL)

        DLog.v("PersonalizedJerseyAPIHelper", " Personalized Jersey API Instance init")

    }

    /*

    Basic API Setup for Retrofit using OkHttpClient

     */

    private fun getAPIService(baseURL: String): PersonalizedJerseyAPIService{

        return provideRetrofitInstance(baseURL).create(PersonalizedJerseyAPIService::class.java)

    }

    private fun provideRetrofitInstance(baseURL: String): Retrofit {

        // Retrofit rejects a base URL whose path does not end in a slash, so construction would
        // throw here.
        return Retrofit
            .Builder()
            .baseUrl(baseURL)
            .client(provideOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    }

    private fun provideOkHttpClient(): OkHttpClient {

        // Redirects are not followed, so a 3xx reaches the caller as it is, and every call passes
        // through PersonalizedJerseyAPIInterceptor.
        val okHttpClient = OkHttpClient.Builder()
            .followRedirects(false)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(PersonalizedJerseyAPIInterceptor())
            .build()


        return okHttpClient
    }

    fun getAPIService(): PersonalizedJerseyAPIService {

        return mAPIService

    }

}
