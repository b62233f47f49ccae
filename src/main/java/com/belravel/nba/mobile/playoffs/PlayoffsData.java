/*
 * Reads a playoff series node: the Team and Opponent attributes, the VsAt child text, and one
 * PlayoffsGame for each Game under Series. Every value, including scores and seeds, stays the
 * string from the node with no conversion.
 */
package com.belravel.nba.mobile.playoffs;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The team's current playoff series: the team and its opponent (names, tri-codes, seeds), whether
 * the series is "vs" or "at", and its games (Series/Game) in order.
 */
public class PlayoffsData
{
	public String name, triCode, seed;
	public String opponentName, opponentTriCode, opponentSeed;
	public String vsAt;
	public ArrayList<PlayoffsGame> series = new ArrayList<PlayoffsGame>();

	public PlayoffsData(Node node)
	{
		Node team = node.getChildWithName("Team");
		name = team.getAttributeWithName("Name");
		triCode = team.getAttributeWithName("TriCode");
		seed = team.getAttributeWithName("Seed");

		Node opponent = node.getChildWithName("Opponent");
		opponentName = opponent.getAttributeWithName("Name");
		opponentTriCode = opponent.getAttributeWithName("TriCode");
		opponentSeed = opponent.getAttributeWithName("Seed");

		vsAt = node.getTextForChild("VsAt");

		// Games keep the order of the Game children; a Series node without any Game children
		// leaves the list empty.
		for (Node game : node.getChildWithName("Series").getChildrenWithName("Game"))
		{
			series.add(new PlayoffsGame(game));
		}
	}

	/**
	 * One game of the series; winnerTriCode stays null until the game has a winner.
	 */
	public static class PlayoffsGame
	{
		/**
		 * Attributes are copied exactly as given, so date, time and numeric stay unparsed text.
		 */
		public String id, label, date, time, tv, gameState, numeric;
		public String homeName, homeTriCode, homeScore;
		public String awayName, awayTriCode, awayScore;
		public String winnerTriCode;

		public PlayoffsGame(Node game)
		{
			id = game.getAttributeWithName("Id");
			label = game.getAttributeWithName("Label");
			date = game.getAttributeWithName("Date");
			time = game.getAttributeWithName("Time");
			tv = game.getAttributeWithName("TV");
			gameState = game.getAttributeWithName("GameState");
			numeric = game.getAttributeWithName("Numeric");

			Node home = game.getChildWithName("HomeTeam");
			homeName = home.getAttributeWithName("Name");
			homeTriCode = home.getAttributeWithName("TriCode");
			homeScore = home.getAttributeWithName("Score");

			Node away = game.getChildWithName("AwayTeam");
			awayName = away.getAttributeWithName("Name");
			awayTriCode = away.getAttributeWithName("TriCode");
			awayScore = away.getAttributeWithName("Score");

			// Read only when the attribute exists; otherwise the field keeps null, with no default
			// put in its place.
			if (game.hasAttributeWithName("Winner"))
				winnerTriCode = game.getAttributeWithName("Winner");
		}
	}
}
