/*
 * Creates the play-by-play tab from the whole BoxScoreData rather than a game id. It does this
 * through a static strategy that setCreateFragmentBehavior replaces for all later calls. The
 * default passes the data straight to PlayByPlayFragment.newInstance.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayFragment;

/**
 * Swappable creator for the play-by-play tab. The default builds PlayByPlayFragment.
 */
public class PlayByPlayFragmentFactory {
    public static final String TAG = PlayByPlayFragmentFactory.class.getSimpleName();
    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
        @Override
        public Fragment createFragment(BoxScoreData data) {
            return PlayByPlayFragment.newInstance(data);
        }
    };

    public interface CreateFragmentBehavior {
        Fragment createFragment(BoxScoreData data);
    }

    public static void setCreateFragmentBehavior(CreateFragmentBehavior behavior) {
        BEHAVIOR = behavior;
    }

    public static Fragment createFragment(BoxScoreData data) {
        return BEHAVIOR.createFragment(data);
    }
}
