/*
 * Binds the B11 stack card, which lists several media items as rows under one header title. Each
 * bind clears the stack and inflates one row per non-null item, with the item's title, a type icon
 * and colors from the card style. A row click reports to analytics, then either resolves the
 * item's clickthrough URL or starts playback. The base bind is not called; styling comes from
 * updateStyling.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class MediaB11ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {

    private val cardTitle: TextView = itemView.findViewById(R.id.card_media_stack_title)
    private val stack: ViewGroup = itemView.findViewById(R.id.card_media_stack_container)

    override fun bind(card: ShadowCard) {
        // Only a non-null list rebuilds the title and rows; the styling at the end runs either
        // way.
        val mediaItemList = Card.getMediaItems(card)
        if(mediaItemList != null){
            // The header uses innerTitle from the extra card data; a missing key, or a null or
            // empty value, falls back to "Latest Headlines".
            if(card.additionalCardData.containsKey("innerTitle")){
                val title = card.additionalCardData["innerTitle"] as CharSequence?
                if(title.isNullOrEmpty()){
                    cardTitle.text = "Latest Headlines"
                }
                else{
                    cardTitle.text = title
                }
            } else{
                cardTitle.text = "Latest Headlines"
            }
            // bind can run again on the same holder, so old rows are removed first; otherwise they
            // would pile up under the new ones.
            stack.removeAllViews()
            for(mediaItem in mediaItemList){
                if(mediaItem != null){
                    // Inflated with the stack as parent to get its layout params but not attached,
                    // then added explicitly at the end of the loop.
                    val mediaStackItemLayout = inflater.inflate(R.layout.card_media_b11_stack_item, stack, false) as ConstraintLayout
                    val mediaStackItemTypeIcon: ImageView =
                        mediaStackItemLayout.findViewById(R.id.card_media_stack_item_type_icon)
                    val mediaStackItemTitle: TextView =
                        mediaStackItemLayout.findViewById(R.id.card_media_stack_item_title)
                    mediaStackItemTitle.text = mediaItem.title
                    mediaStackItemTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                    mediaStackItemTypeIcon.setColorFilter(card.style.getCardPrimaryTextColor(context))
                    // Video, photos and audio get their own icons; every other type uses the news
                    // stack icon.
                    when (mediaItem.type){
                        MediaItem.Type.VIDEO -> {
                            mediaStackItemTypeIcon.setImageResource(R.drawable.icon_video_stack)
                        }
                        MediaItem.Type.PHOTOS -> {
                            mediaStackItemTypeIcon.setImageResource(R.drawable.icon_photo_stack)
                        }
                        MediaItem.Type.AUDIO -> {
                            mediaStackItemTypeIcon.setImageResource(R.drawable.icon_audio_stack)
                        }
                        else -> {
                            mediaStackItemTypeIcon.setImageResource(R.drawable.icon_news_stack)
                        }
                    }
                    mediaStackItemLayout.setOnClickListener {
                        // Register click event action to Analytics
                        val analyticsReporter = cardView.redesignAnalyticsReporter
                        // The type minor is built from the Media content type, the card's
                        // analyticsId, -1 and the item id.
                        analyticsReporter.reportCardClickEvent(
                            cardView.major,
                            cardView.minor,
                            analyticsReporter.buildAnalyticsTypeMinor(
                                Card.ContentType.Media,
                                card.analyticsId,
                                -1,
                                mediaItem.id
                            ),
                            Config.APP_ID
                        )

                        // Perform requested action
                        if(!TextUtils.isEmpty(mediaItem.getCardData().clickthroughURL)){
                            // A non-empty clickthrough URL takes priority; if YCUrlResolver.get()
                            // returns null, the safe call does nothing.
                            YCUrlResolver.get()?.resolveUrl(mediaItem.getCardData().clickthroughURL, context)
                        }else {
                            // Without a URL, the item plays in MediaActivity, with "VOD" passed
                            // only for video items and null for other types.
                            AnalyticsManager.registerMediaItemClickEvent(
                                mediaItem.resourceMajor,
                                mediaItem.resourceMinor,
                                mediaItem.id,
                                null
                            )
                            MediaActivity.playMediaItem(
                                context, mediaItem, if (mediaItem.type == MediaItem.Type.VIDEO) "VOD" else null, null
                            )
                        }
                    }
                    stack.addView(mediaStackItemLayout)
                }
            }
        }

        val cardStyle: Style = card.style
        updateStyling(cardStyle)
    }

    /**
     * Only the header title is recolored here; row text and icons take their color in bind from
     * the card style.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }
}
