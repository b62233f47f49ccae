/*
 * Hosts the auction list. It reads a title and two analytics labels from its launch intent, shows
 * the title in the titlebar, and places an AuctionsFragment in the list container. The fragment
 * later calls setupSponsorIcon on this activity when a response carries a sponsor image.
 * buildIntent builds the launch intent from a YCUrl, copying the URL's query parameters into the
 * same extra keys that onCreate reads.
 */
package com.belravel.loyalty.auctions

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R

class AuctionsActivity : YinzMenuActivity() {

    /**
     * Keeps this default whenever the major extra is missing, null or blank.
     */
    private var mAnalyticsMajorResource = "LOYALTY_AUCTIONS"
    private var mAnalyticsMinorResource = ""
    private var titleText: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before populateTitlebar runs below, since that method sets the title from this
        // field.
        titleText = intent.getStringExtra(ACTIVITY_TITLE)
        if(intent.hasExtra(ANALYTICS_MAJOR)) {
            intent.getStringExtra(ANALYTICS_MAJOR).let { major ->
                if (!major.isNullOrBlank()) {
                    mAnalyticsMajorResource = major
                }
            }
        }
        if(intent.hasExtra(ANALYTICS_MINOR)) {
            intent.getStringExtra(ANALYTICS_MINOR).let { minor ->
                if (!minor.isNullOrBlank()) {
                    mAnalyticsMinorResource = minor
                }
            }
        }
        setContentView(R.layout.activity_loyalty_auction_list)
        populateTitlebar()
        // The fragment receives the raw extras, which may be null; the blank check applied to the
        // fields above is not applied here.
        supportFragmentManager.beginTransaction().replace(R.id.loyalty_auction_list_container, AuctionsFragment.newInstance(intent.getStringExtra(ANALYTICS_MAJOR), intent.getStringExtra(ANALYTICS_MINOR))).commit()

    }

    override fun populateTitlebar() {
        super.populateTitlebar()
        setTitle(titleText)
    }

    /**
     * Sets the server-provided image as the right titlebar button with an empty click action, then
     * repeats the titlebar setup and title the same way populateTitlebar does.
     */
    fun setupSponsorIcon(imageUrl: String) {
        titlebar.setRightIconButtonFromServer(imageUrl) {}
        super.populateTitlebar()
        setTitle(titleText)
    }

    override fun getAnalyticsMajorString(): String {
        return mAnalyticsMajorResource
    }

    override fun getAnalyticsMinorString(): String {
        return mAnalyticsMinorResource
    }

    companion object {

        const val ACTIVITY_TITLE = "activity title"
        const val ANALYTICS_MAJOR = "analytics major"
        const val ANALYTICS_MINOR  = "analytics minor"

        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl): Intent? {
            val intent = Intent(ctx, AuctionsActivity::class.java)
            // Query parameters majorResource, minorResource and title map to the extra keys below,
            // and a new intent is always returned.
            intent.putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
            intent.putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
            intent.putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            return intent
        }
    }
}
