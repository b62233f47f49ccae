/*
 * Shows the same story tile and read-state behavior as MediaF50ViewHolder, inflated from the
 * vertical_video_f51_card layout instead.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders.verticalVideo

import android.view.ViewGroup

import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class MediaF51ViewHolder(parent: ViewGroup,
                              provider: MiscDataProvider?): MediaF50ViewHolder(parent, provider, R.layout.vertical_video_f51_card)
