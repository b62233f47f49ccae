/*
 * Fetches one audio media item by id over the network and returns the first entry of the first
 * entry in the parsed response.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.repository

import android.app.Application

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.media.data.MediaData

class RedesignAudioRepository(private val application: Application) {
    suspend fun getAudioMediaItem(mediaItemId: String):  MediaItem? {
      // The URL is built by plain concatenation, so any slash between base, path and id must come
      // from the string resources.
      val mediaItemUrl =
          application.getString(R.string.base_url) +
            application.getString(R.string.LOADING_PATH_MEDIA_ITEM) +
            mediaItemId
        val manager = CoroutineNetworkingManager.Builder(mediaItemUrl)
            .setDefaultParamaters(true)
            .setGeoParamaters(true)
            .build()

        val data =  manager.fetchDataFromUrl(MediaData::class.java)
        // A null fetch result gives null here rather than an error.
        return data?.get(0)?.get(0)
    }
}
