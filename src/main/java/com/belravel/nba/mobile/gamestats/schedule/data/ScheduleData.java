/*
 * Parses the whole schedule from its root node into an ordered list of game sections, along with
 * the default game id, an unavailable message and the client team. gameForId then searches every
 * section for a game by id.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class ScheduleData extends ArrayList<GameSection>
{
	private static final long serialVersionUID = -7238045963990528855L;
	
	private static final String NODE_SECTION = "GameSection"; 

	public String defaultGameId;
	public String unavailableText;
    public ClientTeam client;
	
	public ScheduleData(Node schedule){
		super(schedule.countChildrenWithName(NODE_SECTION));
		defaultGameId = schedule.getTextForChild("DefaultGameId");
		unavailableText = schedule.getTextForChild("Unavailable");
        client = new ClientTeam(schedule.getChildWithName("Team"));
		for(Node section : schedule.getChildrenWithName(NODE_SECTION)){
			super.add(new GameSection(section));
		}
	}
	
	/**
	 * Scans the sections in order and returns the first game whose id equals the argument. It
	 * returns null when nothing matches, which includes a null id.
	 */
	public ScheduleGame gameForId(String id){
		for(GameSection section : this){
			for(ScheduleGame game : section){
				if(game.id != null && game.id.equals(id)){
					return game;
				}
			}
		}
		return null;
	}
}
