/*
 * Behaves exactly like MediaF50ViewHolder, passing explicitly the same carousel item layout that
 * MediaF50ViewHolder already uses by default.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders.verticalVideo

import android.view.ViewGroup

import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class MediaF52ViewHolder(parent: ViewGroup,
                              provider: MiscDataProvider?): MediaF50ViewHolder(parent, provider, R.layout.vertical_video_carousel_item_layout)
