/*
 * Shows a player landing page: it reads the player id and analytics names from the launching
 * intent, inflates the layout, binds its views, then fetches player data in a coroutine and fills
 * the views. The endpoint is the base_url string plus "/Stats/Player/" plus the player id, fetched
 * through CoroutineNetworkingManager with default and geo parameters. populateViews sets the name,
 * hero image and up to three leader stats, and wires the more-info button. The views must be bound
 * before the coroutine starts, and the coroutine scope is cancelled in onDestroy.
 */
package com.belravel.nba.mobile.statistics.player

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import android.view.ViewGroup

/**
 * Delegating to MainScope makes launch run on the main thread, so populateViews can touch views
 * directly after the fetch resumes.
 */
class RedesignPlayerActivity : YinzMenuActivity(), CoroutineScope by MainScope() {
    private lateinit var context: Context
    private lateinit var playerName: TextView
    private lateinit var playerFeatureImage: ImageView
    private lateinit var playerHeroImage: ImageView
    private lateinit var playerStat1Label: TextView
    private lateinit var playerStat2Label: TextView
    private lateinit var playerStat3Label: TextView
    private lateinit var playerStat1Value: TextView
    private lateinit var playerStat2Value: TextView
    private lateinit var playerStat3Value: TextView
    private lateinit var moreInfoButton: ViewGroup
    /**
     * Stays at its default when the extra is missing or blank. It is used both in the fetch URL
     * and as the fallback analytics minor string.
     */
    private var playerId: String = ""
    /**
     * Reported by getAnalyticsMajorString unless a non-blank MAJOR_RESOURCE extra replaces it.
     */
    private var majorResource = "PLAYER_LANDING"
    private var minorResource = ""
    private lateinit var playerStat1Container: ViewGroup
    private lateinit var playerStat2Container: ViewGroup
    private lateinit var playerStat3Container: ViewGroup

    override fun getAnalyticsMajorString(): String = majorResource
    override fun getAnalyticsMinorString(): String = minorResource
    override fun onCreate(savedInstanceState: Bundle?) {
        // Blank extras are ignored, so the field keeps its default value.
        if(intent.hasExtra(PLAYER_ID)){
            intent.getStringExtra(PLAYER_ID)!!.let {
                if (!it.isNullOrBlank()) {
                    playerId = it
                }
            }
        }
        if(intent.hasExtra(MAJOR_RESOURCE)){
            intent.getStringExtra(MAJOR_RESOURCE)!!.let {
                if (!it.isNullOrBlank()) {
                    majorResource = it
                }
            }
        }
        // Falls back to the player id when no usable minor resource is given
        if(intent.hasExtra(MINOR_RESOURCE)){
            intent.getStringExtra(MINOR_RESOURCE)!!.let {
                minorResource = if (!it.isNullOrBlank()) {
                    it
                } else {
                    playerId
                }
            }
        }
        else {
            minorResource = playerId
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.redesign_player_page)
        // Kept for the click listener, which passes it to the URL resolver and to
        // PlayerActivity.getIntent.
        context = this
        playerName = findViewById(R.id.redesign_player_page_player_name)
        playerFeatureImage = findViewById(R.id.redesign_player_page_player_feature_image)
        playerHeroImage = findViewById(R.id.redesign_player_page_player_hero_image)
        playerStat1Label = findViewById(R.id.redesign_player_page_player_stat1_label)
        playerStat1Value = findViewById(R.id.redesign_player_page_player_stat1_value)
        playerStat2Label = findViewById(R.id.redesign_player_page_player_stat2_label)
        playerStat2Value = findViewById(R.id.redesign_player_page_player_stat2_value)
        playerStat3Label = findViewById(R.id.redesign_player_page_player_stat3_label)
        playerStat3Value = findViewById(R.id.redesign_player_page_player_stat3_value)
        moreInfoButton = findViewById(R.id.redesign_player_page_view_more_button)
        playerStat1Container = findViewById(R.id.redesign_player_page_player_stat1_container)
        playerStat2Container = findViewById(R.id.redesign_player_page_player_stat2_container)
        playerStat3Container = findViewById(R.id.redesign_player_page_player_stat3_container)
        // The spinner is shown before the suspending fetch and hidden after populateViews. A null
        // response still reaches postHideSpinner, because populateViews then changes nothing.
        launch {
            val endpoint = getString(R.string.base_url)+"/Stats/Player/"+playerId
            postShowSpinner()
            val networkingManager = CoroutineNetworkingManager.Builder(endpoint).setDefaultParamaters(true).setGeoParamaters(true).build()
            val networkingResponse = networkingManager.fetchDataFromUrl(PlayerData::class.java)
            populateViews(networkingResponse)
            postHideSpinner()
        }
    }

    /**
     * Does nothing for null data. A stat container is shown only when its index exists. For
     * example, with two leaderStats entries containers 1 and 2 are shown and container 3 keeps its
     * layout state. A blank feature image URL leaves the hero image as it is.
     */
    fun populateViews(playerData : PlayerData?){
        playerData?.let {data ->
            if(!data.player_card.fullFeatureImageUrl.isNullOrBlank())
                Picasso.get().load(data.player_card.fullFeatureImageUrl).into(playerHeroImage)
            playerName.text = data.player_card.name
            if(data.leaderStats.size > 0){
                playerStat1Label.text = data.leaderStats[0].statName
                playerStat1Value.text = data.leaderStats[0].statValueShort
                playerStat1Container.show()
            }
            if(data.leaderStats.size > 1){
                playerStat2Label.text = data.leaderStats[1].statName
                playerStat2Value.text = data.leaderStats[1].statValueShort
                playerStat2Container.show()
            }
            if(data.leaderStats.size > 2){
                playerStat3Label.text = data.leaderStats[2].statName
                playerStat3Value.text = data.leaderStats[2].statValueShort
                playerStat3Container.show()
            }
            // A non-blank deepLinkUrl goes to YCUrlResolver, and nothing happens if
            // YCUrlResolver.get() returns null. A blank deepLinkUrl opens PlayerActivity for
            // data.id instead.
            moreInfoButton.setOnClickListener {
                data.player_card.deepLinkUrl.let {
                    if(it.isNotBlank())
                        YCUrlResolver.get()?.resolveUrl(it, context)
                    else{
                        startActivity(PlayerActivity.getIntent(context, data.id))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the scope before super.onDestroy stops a pending fetch, so populateViews is
        // not run for a destroyed activity.
        cancel()
        super.onDestroy()
    }

    /**
     * Intent extra keys that onCreate reads.
     */
    companion object{
        const val PLAYER_ID = "playerId"
        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
    }
}
