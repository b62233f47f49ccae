/*
 * Builds and submits a FreeWheel ad request with one preroll slot for a media item on a given
 * IAdContext, then plays the returned preroll slots one at a time. submitAdsRequest reads server,
 * profile and site settings from Constants and adds key-value pairs from a string-array resource.
 * playPreroll fetches the preroll slots lazily after a request, and each call consumes one slot.
 * release stops the preroll slots and disposes the context.
 */
package com.pelrero.ads

import android.content.Context
import android.util.Log
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.ISlot
import tv.freewheel.ad.request.config.AdRequestConfiguration
import tv.freewheel.ad.request.config.KeyValueConfiguration
import tv.freewheel.ad.request.config.SiteSectionConfiguration
import tv.freewheel.ad.request.config.TemporalSlotConfiguration
import tv.freewheel.ad.request.config.VideoAssetConfiguration
import tv.freewheel.ad.request.config.utils.Size

class AdsRequest(
        var adsContext:IAdContext
)  {

    internal fun setVideoState (state: IConstants.VideoState) {
        adsContext?.setVideoState(state)
    }

    private  var prerollSlots: ArrayList<ISlot>? = null

    fun playPreroll(): Boolean{
        if(prerollSlots == null)
            // The slots are copied once into a list, and that list is cleared only by
            // submitAdsRequest. Slots that arrive after the first call are not seen until the next
            // request.
            prerollSlots = adsContext?.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL)?.let { ArrayList(it)  }


        Log.e("FREEWHEEL", "play preroll: " + prerollSlots?.joinToString() { it.customId })
        // Removes the first slot and plays it, returning true. The result is false when no slots
        // are left or none were found.
        return prerollSlots?.firstOrNull()?.let {
            prerollSlots?.remove(it)
            it.play()
            true
        }?:run{
            false
        }
    }

    internal fun submitAdsRequest(context: Context, item: MediaItem){
        // A request whose asset id matches the last submitted one is not sent again.
        mediaItemAdsAssetId?.run {
            if(this == with(MediaItemExtension) { item.adsAssetId } ){
                return
            }
        }

        prerollSlots?.forEach {
            it.pause()
        } //reset preroll

        val constants = Constants(context)
        prerollSlots = null

        // A missing or empty asset id falls back to the default asset id from Constants.
        mediaItemAdsAssetId = with(MediaItemExtension) { item.adsAssetId }?.takeIf { it.isNotEmpty() }
                ?: constants.defaultVideoAssetId

        val configuration = AdRequestConfiguration(constants.adserverUrl, constants.profile, Size(300, 300))
        val siteSectionConfiguration = SiteSectionConfiguration(constants.siteSectionId, IConstants.IdType.CUSTOM)

        configuration.setSiteSectionConfiguration(siteSectionConfiguration)

        // A durationMillis of 90000 gives 90.0 s. A null, zero or negative duration becomes 120.0
        // s on the next line.
        val durationSeconds = item?.durationMillis?.toDouble()?.let{it / 1000.0 }?:0.0

        val duration = durationSeconds?.toDouble()?.let { if (it > 0) it else null }?:run{120.0}

        val videoAssetConfiguration = VideoAssetConfiguration(mediaItemAdsAssetId, IConstants.IdType.CUSTOM,
                duration,
                IConstants.VideoAssetDurationType.EXACT, IConstants.VideoAssetAutoPlayType.ATTENDED)

        configuration.setVideoAssetConfiguration(videoAssetConfiguration)

        addKeyValues(context, configuration)

        // This is the only slot requested, a preroll at time position 0.0.
        val slotConfiguration = TemporalSlotConfiguration("pre_slot", adsContext?.constants?.ADUNIT_PREROLL(),
                0.0)

        configuration.addSlotConfiguration(slotConfiguration)

        adsContext?.submitRequestWithConfiguration(configuration, 5.0)

        // Content is reported as paused until AdsContext's polling loop sees playback start.
        setVideoState(IConstants.VideoState.PAUSED)

        return
    }

    /**
     * Holds the asset id of the last submitted request and stays null until the first submit.
     */
    private var mediaItemAdsAssetId : String? =null

    fun addKeyValues(context: Context, configuration: AdRequestConfiguration) {
        // Entries without '=' are dropped. Each entry is split on every '=' and only the first two
        // parts are kept, so "a=b=c" gives ("a","b") and "k=" gives ("k","").
        val kvs = context.resources.getStringArray(R.array.freewheel_keyvalues)
                                            .filter {
            it.contains('=')
        }.map {
            val list = it.split('=')
            Pair(list.get(0), list.get(1))
        }
        for (kv in kvs){
            configuration.addKeyValueConfiguration(KeyValueConfiguration(kv.first, kv.second))

            // A "_ifa_type" key also adds "_fw_did", built from the advertising id held by
            // AnalyticsManager.
            if(kv.first == "_ifa_type" ){
                configuration.addKeyValueConfiguration(KeyValueConfiguration("_fw_did", "google_advertising_id:"+ AnalyticsManager.advertisingId))
            }
        }
    }



    fun release() {

        //stop all preroll slots
        ArrayList(adsContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL)).forEach {
            it.stop()
        }

        // Dispose the context object
        adsContext?.dispose()
    }

}
