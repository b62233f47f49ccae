/*
 * Fills a video card from one MediaItem: title, image, a read-status check, the playing indicator,
 * the duration label and two click handlers. The image is loaded from fullImageUrl when there is
 * one; otherwise a generic bitmap for the item's type is shown. Items that are not live start an
 * IsItemReadTask keyed by id, or by groupId when id is empty. The ellipsis tap and the card tap
 * each post an event carrying the bound item to a named RxBus channel, so listeners are set again
 * on every bind.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.recycler.Bindable
import com.belravel.common.android.util.RxBus
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.MediaOptionClickEvent
import com.belravel.nba.mobile.media.VideoClickedEvent

class MediaVideoAutoPlayViewHolder(view: View) : Bindable<MediaItem>(view) {

    override fun bind(data: MediaItem?) {
        super.bind(data)
        data?.run {
            itemView.findViewById<TextView>(R.id.media_card_title).text = data.title
            // isNullOrEmpty covers both a null and an empty URL, so either one falls back to the
            // generic bitmap.
            if (!data.fullImageUrl.isNullOrEmpty()) {
                Picasso.get().load(data.fullImageUrl).into(itemView.findViewById<ImageView>(R.id.media_card_image))
            } else {
                itemView.findViewById<ImageView>(R.id.media_card_image).setImageBitmap(MediaIconFactory.getGenericBitmap(itemView.context, data.type))
            }

            // Live events never start a read check. Otherwise a non-empty id wins over groupId,
            // and when both are empty the when yields null and no task runs.
            if (!data.live_event) {
                when {
                    !TextUtils.isEmpty(data.id) -> data.id
                    !TextUtils.isEmpty(data.groupId) -> data.groupId
                    else -> null
                }?.run {
                    // Inside this run, this is the chosen key string, not the MediaItem.
                    IsItemReadTask(null, itemView.context).execute(this)
                }
            }

            //Set playing state
            if (data.isPlayingNext) {
                itemView.findViewById<View>(R.id.media_card_video_playing_indicator).show()
                // The duration shows only when durationMillis is non-zero; the playing branch and
                // the other branch differ only in the indicator.
                if (data.durationMillis != 0L) {
                    itemView.findViewById<TextView>(R.id.media_card_duration).text = data.getFormattedMediaDuration()
                    itemView.findViewById<View>(R.id.media_card_duration).show()
                } else {
                    itemView.findViewById<View>(R.id.media_card_duration).hide()
                }

            } else {
                itemView.findViewById<View>(R.id.media_card_video_playing_indicator).hide()
                if (data.durationMillis != 0L) {
                    itemView.findViewById<TextView>(R.id.media_card_duration).text = data.getFormattedMediaDuration()
                    itemView.findViewById<View>(R.id.media_card_duration).show()
                } else {
                    itemView.findViewById<View>(R.id.media_card_duration).hide()
                }
            }

            // setOnClickListener replaces the previous listener, so a recycled view posts only the
            // newest item.
            itemView.findViewById<View>(R.id.ellipsisButton).setOnClickListener {
                RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS").post(MediaOptionClickEvent(data))
            }

            (itemView as AnalyticsReportingCardView).addOnClickAction {
                // itemView must be an AnalyticsReportingCardView or the cast above throws
                // ClassCastException. On click the analytics event is sent before the bus post,
                // and adapterPosition is read at click time, not at bind time.
                AnalyticsManager.registerMediaItemClickEvent(data.resourceMajor, data.resourceMinor, data.id, null)
                RxBus.getNamedInstance("VIDEO_Q_BUS").post(VideoClickedEvent(data, adapterPosition))
            }
        }
    }
}
