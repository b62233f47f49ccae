/*
 * Opens a loyalty rewards screen configured from a YCUrl: buildIntent turns its query parameters
 * into intent extras, and onCreate reads those extras back into the title and analytics fields. It
 * then inflates the layout and places a RewardsFragment in its container. The titlebar hooks reuse
 * the stored title, and the analytics getters report the stored resource names.
 */
package com.belravel.loyalty.rewards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R

class RewardsActivity : YinzMenuActivity(){

    companion object{
        const val ACTIVITY_TITLE = "activity title"
        const val REDEEMED_FLAG = "show redeemed items flag"

        const val ANALYTICS_MAJOR = "analytics major"
        const val ANALYTICS_MINOR = "analytics minor"

        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl): Intent {
            return Intent(ctx, RewardsActivity::class.java).apply {
                putExtra(REDEEMED_FLAG, "true".equals(ycurl.getQueryParameterIgnoreCase("showOnlyRedeemed"), ignoreCase = true))
                putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
                putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
                putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            }
        }
    }

    private var titleText: String? = ""

    /**
     * These defaults stay in place unless the intent carries a non-blank value for the matching
     * extra.
     */
    private var analyticsMajorResource: String? = "LOYALTY_REWARDS"
    private var analyticsMinorResource: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be read before populateTitlebar runs below, or the title would be set from the
        // initial empty string.
        titleText = intent.getStringExtra(ACTIVITY_TITLE)

        if (intent.hasExtra(ANALYTICS_MAJOR)) {
            val major = intent.getStringExtra(ANALYTICS_MAJOR)
            if (major != null && !major.isBlank()) analyticsMajorResource = major
        }

        if (intent.hasExtra(ANALYTICS_MINOR)) {
            val minor = intent.getStringExtra(ANALYTICS_MINOR)
            if (minor != null && !minor.isBlank()) analyticsMinorResource = minor
        }

        setContentView(R.layout.activity_loyalty_reward_list)

        populateTitlebar()

        // The fragment receives the raw extras rather than the defaulted fields, so a missing
        // major resource arrives there as null instead of LOYALTY_REWARDS.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.loyalty_reward_list_container,
                RewardsFragment.newInstance(
                    showOnlyRedeemed = intent.getBooleanExtra(REDEEMED_FLAG,false),
                    analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR),
                    analyticsMinor = intent.getStringExtra(ANALYTICS_MINOR)
                )
            )
            .commit()
    }

    override fun populateTitlebar() {
        super.populateTitlebar()
        setTitle(titleText)
    }

    fun setupSponsorIcon(imageUrl: String) {
        // No-op click handler for the sponsor icon
        titlebar.setRightIconButtonFromServer(imageUrl) { view: View? -> }
        super.populateTitlebar()
        setTitle(this.titleText)
    }

    override fun getAnalyticsMajorString(): String? {
        return analyticsMajorResource
    }

    override fun getAnalyticsMinorString(): String? {
        return analyticsMinorResource
    }
}
