/*
 * One row of the injury list: type says which public field is filled, a team for HEADER, text for
 * UPDATED, a player for PLAYER, and none for NO_PLAYERS.
 */
package com.belravel.nba.mobile.injury;

public class InjuryRow implements Comparable<InjuryRow>{
	public enum Type{
		HEADER,
		PLAYER,
		NO_PLAYERS,
		UPDATED
	}
	
	public Type type;
	public InjuryTeam team;
	public String updated_text;
	public InjuryPlayer player;

	public InjuryRow(Type t){
		type = t;
	}
	public InjuryRow(InjuryTeam t){
		type = Type.HEADER;
		team = t;
	}
	public InjuryRow(String updated){
		type = Type.UPDATED;
		updated_text = updated;
	}
	public InjuryRow(InjuryPlayer p){
		type = Type.PLAYER;
		player = p;
	}
	
	/**
	 * Every pair of rows compares equal, so a stable sort such as Collections.sort keeps rows in
	 * their current order.
	 */
	public int compareTo(InjuryRow another) {
		return 0;
	}
}
