/*
 * Builds the injuries tab through a static strategy that any caller can replace; createFragment
 * always defers to the current one. The default asks InjuryFragment for a GAME report of the given
 * game, passing the boolean true.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

import com.belravel.nba.mobile.injury.InjuryFragment;
import com.belravel.nba.mobile.injury.InjuryReportType;

/**
 * Swappable creator for the injuries tab. The default builds the game's injury report as a
 * scrolling list.
 */
public class InjuriesFragmentFactory {
    public static final String TAG = InjuriesFragmentFactory.class.getSimpleName();
    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
        @Override
        public Fragment createFragment(String gameId) {
            return InjuryFragment.createFragment(InjuryReportType.GAME, gameId, true);
        }
    };

    public interface CreateFragmentBehavior {
        Fragment createFragment(String gameId);
    }

    public static void setCreateFragmentBehavior(CreateFragmentBehavior behavior) {
        // Passing null here makes every later createFragment call throw a NullPointerException.
        BEHAVIOR = behavior;
    }

    public static Fragment createFragment(String gameId) {
        return BEHAVIOR.createFragment(gameId);
    }
}
