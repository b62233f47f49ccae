package com.belravel.nba.mobile.scores.list;

import android.text.TextUtils;

import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;

/*
 * One row of the scores list: a day header or a game (one or two text lines).
 */
public class ScoreRow
{
	public enum Type { HEADER, SCORE_1_LINE, SCORE_2_LINE }

	public Type type;
	public Day day;
	public Game game;

	public ScoreRow(Day day)
	{
		this.day = day;
		type = Type.HEADER;
	}

	public ScoreRow(Game game)
	{
		this.game = game;
		// TextUtils.isEmpty treats null and "" alike, so a game whose line2 is missing or blank
		// gets the one-line layout.
		type = TextUtils.isEmpty(game.line2) ? Type.SCORE_1_LINE : Type.SCORE_2_LINE;
	}
}
