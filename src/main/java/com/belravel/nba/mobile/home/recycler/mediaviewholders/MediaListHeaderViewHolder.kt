/*
 * Binds the heading row of a media list. Items with a header action show "Queue" with a "Clear"
 * action, and others show "Upcoming" with the action hidden. Tapping the action posts a
 * MediaQueueCacheClearEvent on the RxBus instance named MEDIA_PLAYER_QUEUE_CLEAR.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.recycler.Bindable
import com.belravel.common.android.util.RxBus
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.media.MediaQueueCacheClearEvent

class MediaListHeaderViewHolder(view: View) : Bindable<MediaItem>(view) {

    override fun bind(mediaItem: MediaItem?) {
        // A null item leaves the row unchanged.
        mediaItem?.let { item ->
            if (item.hasHeaderAction) {
                bind("Queue", "Clear")
            } else {
                bind("Upcoming")
            }
        }
    }

    fun bind(headerText: String, actionText: String = "") {
        itemView.findViewById<TextView>(R.id.mediaListHeaderText).text = headerText

        // An empty actionText, which is the default, hides the action view.
        if (!TextUtils.isEmpty(actionText)) {
            itemView.findViewById<TextView>(R.id.mediaListActionText).text = actionText
            itemView.findViewById<TextView>(R.id.mediaListActionText).show()
        } else {
            itemView.findViewById<TextView>(R.id.mediaListActionText).hide()
        }

        // The listener is attached whether or not the action is shown, and it replaces any
        // listener from an earlier bind.
        itemView.findViewById<TextView>(R.id.mediaListActionText).setOnClickListener {
            RxBus.getNamedInstance("MEDIA_PLAYER_QUEUE_CLEAR")
                .post(MediaQueueCacheClearEvent())
        }
    }

}
