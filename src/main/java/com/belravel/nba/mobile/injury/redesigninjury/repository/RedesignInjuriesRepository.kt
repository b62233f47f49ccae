/*
 * Loads injury data and an inline-ads stream for the redesigned injuries screen. Each fetch builds
 * a new CoroutineNetworkingManager on the base URL plus the team injury path from string
 * resources, and parses the reply as InjuryData. Nothing is kept between calls.
 */
package com.belravel.nba.mobile.injury.redesigninjury.repository

import android.app.Application

import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.injury.InjuryData

import rx.Observable

class RedesignInjuriesRepository(private val application: Application)  {



    suspend fun fetchLatestInjuryData() : InjuryData?{
        val fetchDataManager = CoroutineNetworkingManager.Builder(
                        application.getString(R.string.base_url) +
                                application.getString(R.string.LOADING_PATH_TEAM_INJURY)
                )
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()


        return fetchDataManager.fetchDataFromUrl(InjuryData::class.java)
    }



    /**
     * Same request as the latest fetch, plus a week query parameter whose value is passed through
     * unchanged.
     */
    suspend fun fetchWeekInjuryData(week: String) : InjuryData?{
        val fetchWeekDataManager = CoroutineNetworkingManager.Builder(
                        application.getString(R.string.base_url) +
                                application.getString(R.string.LOADING_PATH_TEAM_INJURY)
                )
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .setParameters(mutableMapOf("week" to week))
                .build()


        return fetchWeekDataManager.fetchDataFromUrl(InjuryData::class.java)
    }

    /**
     * Passes major and minor straight to AdService and leaves subscribing and threading to the
     * caller.
     */
    fun fetchInlineAdsData(major :String,minor : String): Observable<AdsData.InlineAds> {
        return AdService.getInlineAdsObservable(major,minor)
    }

}
