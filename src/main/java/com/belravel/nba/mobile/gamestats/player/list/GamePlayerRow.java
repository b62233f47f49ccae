/*
 * Flattens sections and players into one row list. The one-argument constructor makes a header and
 * the two-argument one makes a player row, so the type is fixed by which constructor ran.
 */
package com.belravel.nba.mobile.gamestats.player.list;

import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;

/**
 * One row of the game player list: a section header or a player.
 */
public class GamePlayerRow
{
	public enum Type
	{
		HEADER, PLAYER
	}

	public final Type type;
	public final GamePlayerSection section;
	public final GamePlayerPlayer player;

	public GamePlayerRow(GamePlayerSection section)
	{
		this.type = Type.HEADER;
		this.section = section;
		// Header rows always have a null player, so check type before reading it.
		this.player = null;
	}

	public GamePlayerRow(GamePlayerSection section, GamePlayerPlayer player)
	{
		this.type = Type.PLAYER;
		this.section = section;
		this.player = player;
	}
}
