/*
 * Wraps a play with the side it is drawn on. The constructor chosen sets the row type, which is
 * final.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import com.belravel.nba.mobile.gamestats.plays.data.Play;

/**
 * One row of the play-by-play list: a home or away team play, a neutral play, or the "no plays"
 * placeholder of an empty period.
 */
public class PlayRow {

	public enum PlayRowType {
		Home, Away, Neutral, NoPlay
	}

	public final PlayRowType type;
	public final Play play;

	/** A neutral play, shown without a team side. */
	public PlayRow(Play play) {
		this.type = PlayRowType.Neutral;
		this.play = play;
	}

	public PlayRow(Play play, boolean isHome) {
		// true gives Home and false gives Away, so this constructor never yields Neutral.
		this.type = isHome ? PlayRowType.Home : PlayRowType.Away;
		this.play = play;
	}

	/** A row with no play, such as NoPlay. */
	public PlayRow(PlayRowType type) {
		this.type = type;
		// The play is null for these rows, so readers must check the type before using it.
		this.play = null;
	}
}
