/*
 * Wraps either a bracket round's header or one game as a single list item, so both kinds can sit
 * in one flat list.
 */
package com.belravel.nba.mobile.bracket.list;

import com.belravel.nba.mobile.bracket.data.BracketGame;
import com.belravel.nba.mobile.bracket.data.BracketSection;

/**
 * A row of the bracket list: a round's header or one of its games.
 */
public class BracketRow {
	/**
	 * Tells which of heading and game is set.
	 */
	public enum Type { HEADER, GAME }

	public final Type type;
	public final String heading;
	public final BracketGame game;

	/**
	 * Header rows carry the round's name and a null game; game rows carry the game and a null
	 * heading.
	 */
	public BracketRow(BracketSection section) {
		type = Type.HEADER;
		heading = section.name;
		game = null;
	}

	public BracketRow(BracketGame game) {
		type = Type.GAME;
		heading = null;
		this.game = game;
	}
}
