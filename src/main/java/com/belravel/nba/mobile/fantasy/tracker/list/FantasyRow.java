/*
 * Tags a tracker list row with its Type and carries only the data that type needs: a section and
 * header style for headers, a player for player rows, and nothing for the rest.
 */
package com.belravel.nba.mobile.fantasy.tracker.list;

import com.belravel.nba.mobile.fantasy.tracker.data.FantasyPlayer;
import com.belravel.nba.mobile.fantasy.tracker.data.FantasyTeamSection;

/**
 * One row of the fantasy tracker list: a section header, a player (to view or to remove), or one
 * of the add and no-players rows.
 */
public class FantasyRow
{
	public enum Type
	{
		Header,
		Player,
		Defense,
		RemovePlayer,
		AddPlayer,
		NoPlayers
	}

	public enum HeaderType
	{
		Normal,
		Edit
	}

	public Type type;
	public HeaderType headerType;
	public FantasyTeamSection section;
	public FantasyPlayer player;

	public FantasyRow(Type type)
	{
		this.type = type;
	}

	public FantasyRow(FantasyTeamSection section, HeaderType headerType)
	{
		this.type = Type.Header;
		this.section = section;
		this.headerType = headerType;
	}

	public FantasyRow(FantasyPlayer player)
	{
		// Defaults to Type.Player. The two-argument form lets the same player back a RemovePlayer
		// or Defense row.
		this(player, Type.Player);
	}

	public FantasyRow(FantasyPlayer player, Type type)
	{
		this.type = type;
		this.player = player;
	}
}
