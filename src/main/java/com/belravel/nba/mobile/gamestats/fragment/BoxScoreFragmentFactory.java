/*
 * Routes creation of the box score tab through a static, replaceable strategy. createFragment
 * calls whatever behavior was set last, by default BoxPlayersTabFragment.newInstance.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

/**
 * Swappable creator for the players / box score tab. The default builds BoxPlayersTabFragment.
 */
public class BoxScoreFragmentFactory {
    public static final String TAG = BoxScoreFragmentFactory.class.getSimpleName();
    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
        @Override
        public Fragment createFragment(String gameId) {
            return BoxPlayersTabFragment.newInstance(gameId);
        }
    };

    public interface CreateFragmentBehavior {
        Fragment createFragment(String gameId);
    }

    public static void setCreateFragmentBehavior(CreateFragmentBehavior behavior) {
        // Process-wide: every later createFragment call uses the new behavior.
        BEHAVIOR = behavior;
    }

    public static Fragment createFragment(String gameId) {
        return BEHAVIOR.createFragment(gameId);
    }
}
