/*
 * Binds an inline ad card in a home-feed list, showing either a Google Ad Manager banner or a
 * plain image ad, chosen by the type string of the card's inline ad item. For a banner it builds
 * the ad view and its targeting request, and clears the card's tap action. For an image ad it
 * loads the picture with Glide and sets a tap action that logs a click and opens the click-through
 * target. Shared card styling and an optional Picasso background image are applied on every bind,
 * whether or not an ad item is present.
 */
package com.belravel.nba.mobile.home.recycler.adsviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdData
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

class CardAdG1ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val adImage = itemView.findViewById<ImageView>(R.id.ad_image)
    /**
     * The !! makes construction fail at once if the layout lacks this container, since every
     * banner bind writes into it.
     */
    private val adViewContainer = itemView.findViewById<ViewGroup>(R.id.ad_view_container)!!
    private val adBackgroundImage: ImageView = itemView.findViewById(R.id.card_ad_background_image)

    override fun bind(card: ShadowCard) {
        // With no inline ad item the whole ad block is skipped, and only the styling and
        // background steps below run.
        Card.getInlineAdItem(card)?.let {
            cardView.setCardImpCustomAction {
                // The report marks the ad as a banner whenever doubleclick_id is set, whatever the
                // type string says.
                cardView.redesignAnalyticsReporter.reportInlineAdCardImpressionEvent(
                    majorResource = cardView.major,
                    minorResource = cardView.minor,
                    cardId = it.id,
                    analyticsContent = null,
                    position = adapterPosition.toString(),
                    isDFPAd = it.doubleclick_id != null
                )
            }

            when (AdData.Type.fromString(it.type)) {
                AdData.Type.DOUBLECLICK -> {
                    if (it.doubleclick_id != null) {
                        adImage.hide()
                        // An empty action replaces any tap handler left by an earlier image-ad
                        // bind of this recycled holder, so tapping a banner does not open an old
                        // click-through.
                        setCardOnClickAction { _ -> }
                        // Any banner view from an earlier bind is removed first; without this,
                        // each rebind would stack another AdManagerAdView in the container.
                        adViewContainer.removeAllViews()
                        val adView = AdManagerAdView(context)
                        adView.setAdSizes(AdSize.BANNER)
                        adView.adUnitId = it.doubleclick_id
                        val adViewLayoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        adViewContainer.addView(adView, adViewLayoutParams)

                        val adRequestBuilder = AdManagerAdRequest.Builder()
                        if (it.dfpCustomParametersMapping?.custom_parameters != null) {
                            val customParameters = it.dfpCustomParametersMapping.custom_parameters

                            // Values are replaced in place in the item's own lists, so the item
                            // keeps "inline" afterwards; for example ["%YCADSLOT%", "home"]
                            // becomes ["inline", "home"], and a later bind finds nothing left to
                            // replace.
                            for (entry in customParameters!!.entries) {
                                // Substitute the ad slot placeholder with this card's slot name
                                for (i in 0 until entry.value.size) {
                                    val value = entry.value[i]
                                    if (value == "%YCADSLOT%") entry.value[i] = "inline"
                                }
                                adRequestBuilder.addCustomTargeting(entry.key, entry.value)
                            }
                        }
                        val adRequest = adRequestBuilder.build()
                        // Loading runs in the background, so the container is shown before the
                        // banner has any content.
                        adView.loadAd(adRequest)
                        adViewContainer.show()
                    }
                }
                else -> {
                    // Only a non-empty image URL sets up an image ad.
                    if (it.image_url.isNotEmpty()) {
                        adImage.show()
                        adViewContainer.hide()
                        Glide.with(context)
                            .load(it.image_url)
                            .into(adImage)

                        // The click is logged before the URL is checked, so taps on an ad with no
                        // click-through are still counted.
                        setCardOnClickAction { _ ->
                            AnalyticsManager.registerInlineClickEvent(
                                context.resources.getString(R.string.analytics_res_major_home),
                                null,
                                it.id,
                                context.resources.getString(R.string.app_id)
                            )

                            val clickThroughURL: String? = it.clickthrough_url
                            if (clickThroughURL.isNullOrEmpty())
                                return@setCardOnClickAction

                            //Launch URL
                            val intent: Intent
                            // A URL that begins with "http" (which also covers "https") opens in
                            // the in-app WebActivity; any other scheme goes to the resolver below.
                            if (clickThroughURL.startsWith("http")) {
                                intent = Intent(context, WebActivity::class.java);
                                intent.putExtra("Web activity extra url", it.clickthrough_url);
                                intent.putExtra("Web activity extra title", it.title);
                                intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                                intent.putExtra("Web activity extra analytics minor res", it.id);
                            } else {
                                // The resolver is asked not to launch, so this code starts the
                                // returned intent itself; a null result does nothing.
                                intent = YCUrlResolver.get().intentForUrl(it.clickthrough_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH)
                                    ?: return@setCardOnClickAction
                            }
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }

        updateStyling(card.style)

        // Without a background URL the view is hidden, so a recycled holder does not keep the
        // previous card's image.
        if (!TextUtils.isEmpty(card.style.cardBackgroundImageUrl)) {
            Picasso.get().load(card.style.cardBackgroundImageUrl).into(adBackgroundImage)
            adBackgroundImage.show()
        } else {
            adBackgroundImage.hide()
        }
    }
}
