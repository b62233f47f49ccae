/*
 * Holds a replaceable static strategy for creating the game overview fragment. createFragment
 * delegates to whichever behaviour was set last, and the default is
 * OverViewTabFragment.newInstance.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

public class OverviewFragmentFactory {
    public static final String TAG = OverviewFragmentFactory.class.getSimpleName();
    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
        @Override
        public Fragment createFragment(String gameId, boolean addPlayerButton) {
            return OverViewTabFragment.newInstance(gameId, addPlayerButton);
        }
    };

    public interface CreateFragmentBehavior {
        Fragment createFragment(String gameId, boolean addPlayerButton);
    }

    /**
     * BEHAVIOR is one shared static, so this change applies to every later caller. Passing null
     * makes the next createFragment call throw NullPointerException.
     */
    public static void setCreateFragmentBehavior(CreateFragmentBehavior behavior) {
        BEHAVIOR = behavior;
    }

    public static Fragment createFragment(String gameId, boolean addPlayerButton) {
        return BEHAVIOR.createFragment(gameId, addPlayerButton);
    }
}
