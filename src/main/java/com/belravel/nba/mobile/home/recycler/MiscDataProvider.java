/*
 * Read-only access to the hosting screen plus one action. Holders get the title bar data, injected
 * parameters, activity, parent fragment and audio manager through it, so they need no direct link
 * to the screen.
 */
package com.belravel.nba.mobile.home.recycler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager;

import java.util.Map;

/**
 * Supplies host-screen objects and actions to card view holders; CardGridViewHolder passes it on
 * to every child cell.
 */
public interface MiscDataProvider {
    DynamicTitleBarData getDynamicTitleBarData();
    Map<String, String> getInjectedParameters();
    FragmentActivity getActivityRef();
    Fragment getParentFragmentRef();
    InlineAudioManager getInlineAudioManager();
    /**
     * The action sheet is opened for a media item using the card's style.
     */
    void showCardMediaActionSheet(MediaItem mediaItem, Style style);
}
