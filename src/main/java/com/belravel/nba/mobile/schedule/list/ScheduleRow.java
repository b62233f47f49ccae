/*
 * A section always gives a SECTION row, and a game gives a GAME row unless its own type is BYE.
 * Neither constructor sets sponsor, so it stays null until it is assigned.
 */
package com.belravel.nba.mobile.schedule.list;

import com.belravel.common.android.ads.AdsData;
import com.belravel.nba.mobile.schedule.data.GameSection;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;

/**
 * One schedule list row: a section header, a game or a bye week; type tells which fields are set.
 */
public class ScheduleRow
{
	public enum Type { GAME, SECTION, BYE }

	public Type type;
	public GameSection section;
	public ScheduleGame game;
	public AdsData.GameSponsor sponsor;

	public ScheduleRow(GameSection section)
	{
		this.section = section;
		type = Type.SECTION;
	}

	public ScheduleRow(ScheduleGame game)
	{
		this.game = game;
		type = game.type == ScheduleGame.Type.BYE ? Type.BYE : Type.GAME;
	}
}
