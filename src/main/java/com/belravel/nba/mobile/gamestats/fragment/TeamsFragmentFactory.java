/*
 * Builds the team-stats fragment through a static strategy that callers can replace; by default it
 * ignores the box state and returns an overview tab fragment for the game.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;

public class TeamsFragmentFactory {
	private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
		@Override
		public Fragment createFragment(String gameId, BoxState hasScoringOrPlayerShooting) {
			return OverViewTabFragment.newInstance(gameId, false);
		}
	};
	public static final String TAG = "TeamsFragmentFactory";

	public interface CreateFragmentBehavior {
		Fragment createFragment(String gameId, BoxState box);
	}

	public static void setCreateFragmentBehavior(CreateFragmentBehavior behavior) {
		// Replaces the strategy for every later call in the process; passing null makes
		// createFragment throw NullPointerException.
		BEHAVIOR = behavior;
	}

	/** @return fragment for team stats */
	public static Fragment createFragment(String gameID, BoxState currentBoxState) {
		return BEHAVIOR.createFragment(gameID, currentBoxState);
	}
}
