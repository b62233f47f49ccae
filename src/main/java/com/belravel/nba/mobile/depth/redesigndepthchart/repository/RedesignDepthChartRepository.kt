/*
 * Fetches the depth chart from a coroutine. Each call builds a new CoroutineNetworkingManager for
 * the URL formed from two string resources, with default and geo parameters switched on. It
 * returns whatever that manager parses into DepthChartData, which may be null.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.repository

import android.app.Application

import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.depth.data.DepthChartData

/**
 * Loads the depth chart (base_url + LOADING_PATH_DEPTH) for the redesigned depth chart screen.
 */
class RedesignDepthChartRepository(private val application: Application) {

    suspend fun fetchDepthChartData(): DepthChartData? {
        val fetchDataManager = CoroutineNetworkingManager.Builder(
                application.getString(R.string.base_url) +
                        application.getString(R.string.LOADING_PATH_DEPTH)
        )
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()

        return fetchDataManager.fetchDataFromUrl(DepthChartData::class.java)
    }
}
