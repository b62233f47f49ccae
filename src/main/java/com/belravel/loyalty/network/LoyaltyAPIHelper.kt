package com.belravel.loyalty.network

import android.content.Context
import com.belravel.common.android.util.DLog
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

private const val TAG = "LoyaltyAPIHelper"

/**
 * Loyalty API Helper sets up the base URL for the backend and handles the init of the retrofit instance
 *
 * @property mBaseURL              String  Loyalty Base URl
 * @property mContext              Context Android context from constructor
 * @property mAPIService           LoyaltyAPIService  Loyalty API Services
 *
 * @property getAPIService          LoyaltyAPIService creates Retrofit instance for Loyalty Screens
 * @property provideRetrofitInstance Retrofit Providing Retrofit class which is injected onto API services
 * @property provideOkHttpClient   OkHttpClient network client that is used for network requests
 */
class LoyaltyAPIHelper private constructor (baseURL: String, context: Context) {

    /**
     * Held only for the lifetime of this helper; nothing here reads it after construction.
     */
    private val mBaseURL = baseURL
    private val mContext = context
    private val mAPIService : LoyaltyAPIService

    companion object {
        /**
         * Each call builds a new OkHttpClient and Retrofit, so separate helpers share no
         * connection pool.
         */
        fun newInstance(baseURL: String, context: Context): LoyaltyAPIHelper {
            DLog.v(TAG, " Loyalty API Instance newInstance")
            return LoyaltyAPIHelper(baseURL, context)
        }
    }

    /**
     * Runs after the property initialisers above, so mAPIService is assigned exactly once, when
     * the object is built.
     */
    init {
        mAPIService = getAPIService(baseURL)
        DLog.v(TAG, " Loyalty API Instance init")
    }

    /**
     * Create Retrofit Instance for Loyalty
     *
     * @param BaseURL base url of the team
     * @return LoyaltyAPIService Create the service class to be injected onto repository classes to call API requests
     */
    private fun getAPIService(BaseURL : String) : LoyaltyAPIService {
        //Retrofit provides LoyaltyAPIService class to make Network requests
        return provideRetrofitInstance(BaseURL).create(LoyaltyAPIService::class.java)
    }

    /**
     * Provides the Retrofit class which is injected onto API services
     *
     * @param url base url of the team [String]
     * @return retrofit [Retrofit]
     */
    private fun provideRetrofitInstance(url : String) : Retrofit {
        //Retrofit Instance. This class is injected onto network request functions from services
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(provideOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create()).build()
        return retrofit
    }

    /**
     * Provides okHttp Client that is used with retrofit instance.
     * The interceptor adds the default headers, the loyalty ticket and the query parameters to every request
     *
     * @return OkHttpClient
     */
    private fun provideOkHttpClient(): OkHttpClient {

        // With redirects off, a 3xx response reaches the caller as-is instead of being followed.
        // Connects may take up to 60s, while each read or write gap is capped at 30s.
        return OkHttpClient.Builder()
            .followRedirects(false)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(LoyaltyAPIInterceptor())
            .build()
    }

    /**
     * Returns the single service built in init; repeated calls never rebuild Retrofit.
     */
    fun getAPIService(): LoyaltyAPIService {
        return mAPIService
    }
}
