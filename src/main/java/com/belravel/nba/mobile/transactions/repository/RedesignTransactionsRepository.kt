/*
 * Loads team transactions and inline ads. Both transaction calls build a request from base_url
 * plus the transactions path, with default and geo parameters, and parse the response into a
 * nullable TransactionData. The season call also sends a year parameter. The ads call hands off to
 * AdService and returns an Observable instead of suspending.
 */
package com.belravel.nba.mobile.transactions.repository

import android.app.Application
import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.transactions.data.TransactionData
import rx.Observable

class RedesignTransactionsRepository(private val application: Application) {

    suspend fun fetchLatestTransactionsData(): TransactionData? {
        return CoroutineNetworkingManager.Builder(application.getString(R.string.base_url) +
                application.getString(R.string.LOADING_PATH_TEAM_TRANSACTIONS)
        ).setDefaultParamaters(true)
            .setGeoParamaters(true)
            .build()
            .fetchDataFromUrl(TransactionData::class.java)
    }

    suspend fun fetchSeasonTransactionsData(year: String): TransactionData? {
        // The year string is passed unchanged as the value of the "year" request parameter.
        val params = mutableMapOf("year" to year)
        return CoroutineNetworkingManager.Builder(application.getString(R.string.base_url) +
                application.getString(R.string.LOADING_PATH_TEAM_TRANSACTIONS)
        ).setDefaultParamaters(true)
            .setGeoParamaters(true)
            .setParameters(params)
            .build()
            .fetchDataFromUrl(TransactionData::class.java)
    }

    /**
     * The major and minor values are forwarded unchanged, and the RxJava Observable is returned
     * directly without suspending.
     */
    fun fetchInlineAdsData(major: String, minor: String): Observable<AdsData.InlineAds> {
        return AdService.getInlineAdsObservable(major, minor)
    }
}
