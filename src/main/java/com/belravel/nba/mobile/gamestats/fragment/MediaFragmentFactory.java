/*
 * Builds the news tab through a static strategy that callers can swap. The default reads a path
 * from the tab's link and picks the matching NewsFragment factory.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * Swappable creator for the news tab. The default builds NewsFragment, with the media path taken
 * from the tab link's "path" parameter when it has one.
 */
public class MediaFragmentFactory {
    public static final String TAG = MediaFragmentFactory.class.getSimpleName();
    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
        @Override
        public Fragment createFragment(GameStatsTabActivity.Tab tab, String gameId, BoxScoreData.BoxState state) {
            // path stays null when the tab has no link or the link lacks a path parameter, and in
            // both cases the two-argument newInstance is used. For example, a link carrying path=x
            // gives newInstance(gameId, state, "x").
            String path = null;
            if (!TextUtils.isEmpty(tab.ycUrl)) {
                path = new YCUrl(tab.ycUrl).getQueryParameter("path");
            }
            return !TextUtils.isEmpty(path) ? NewsFragment.newInstance(gameId, state, path) : NewsFragment.newInstance(gameId, state);
        }
    };

    public interface CreateFragmentBehavior {
        Fragment createFragment(GameStatsTabActivity.Tab tab, String gameId, BoxScoreData.BoxState state);
    }

    public static void setCreateFragmentBehavior(CreateFragmentBehavior behavior) {
        // Replacing the behavior affects every later createFragment call in the process.
        BEHAVIOR = behavior;
    }

    public static Fragment createFragment(GameStatsTabActivity.Tab tab, String gameId, BoxScoreData.BoxState state) {
        return BEHAVIOR.createFragment(tab, gameId, state);
    }
}
