package com.belravel.nba.mobile.home.recycler

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager

/**
 * Supplies host-screen objects and actions to card view holders; CardGridViewHolder passes it on
 * to every child cell.
 */
interface MiscDataProvider {
    fun getDynamicTitleBarData(): DynamicTitleBarData?
    fun getInjectedParameters(): Map<String, String?>?
    fun getActivityRef(): FragmentActivity
    fun getParentFragmentRef(): Fragment
    fun getInlineAudioManager(): InlineAudioManager
    fun showCardMediaActionSheet(mediaItem: MediaItem, style: Style)
}
