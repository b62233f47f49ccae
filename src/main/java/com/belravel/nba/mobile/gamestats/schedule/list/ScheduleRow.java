/*
 * Wraps either a section header or one game with its team as a single list row, and sets type so a
 * list can tell headers, scheduled games and finished games apart.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import com.belravel.nba.mobile.gamestats.schedule.data.ClientTeam;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

public class ScheduleRow {

	public static enum Type{ GAME_SCHEDULED, GAME_FINAL, SECTION }
	public Type type;
	public GameSection section;
	public ScheduleGame game;
	public ClientTeam team;
	
	/**
	 * Section rows leave game and team null.
	 */
	public ScheduleRow(GameSection section)
	{
		this.section = section;
		type = Type.SECTION;
	}

	public ScheduleRow(ScheduleGame game, ClientTeam team) 
	{
		this.game = game;
		this.team = team;
		// Any game type other than SCHEDULED becomes GAME_FINAL.
		if (game.type == ScheduleGame.Type.SCHEDULED)
			type = Type.GAME_SCHEDULED;
		else type = Type.GAME_FINAL;
	}
}
