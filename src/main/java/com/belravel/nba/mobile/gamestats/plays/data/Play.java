/*
 * Reads one Play node into public fields, mostly raw strings, plus three booleans and the PlayType
 * side. The enclosing Plays list passes its period down, so every play has a period even when the
 * node omits one. The description, thumbnail and player name come from child text, not attributes.
 * Replay availability and the replay id come from a Replay child.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One play of a game's play-by-play, read from a Play node. Scores and times stay raw strings;
 * Id is the play's order number, and Type tells the team side (HOME, AWAY or NEUTRAL).
 */
public class Play implements Serializable {

	private static final long serialVersionUID = 4127009113580294441L;
	private static final String ATTR_ID = "Id";
	private static final String ATTR_PERIOD = "Period";
	private static final String ATTR_TIME = "Time";
	private static final String ATTR_TYPE = "Type";
	private static final String ATTR_SCORING = "Scoring";
	private static final String ATTR_TEAM_SCORE = "TeamScore";
	private static final String ATTR_OPP_SCORE = "OppScore";
	private static final String ATTR_GAME_SCORE = "GameScore";
	private static final String ATTR_LOGO = "Logo";
	private static final String ATTR_HIGHLIGHTED = "Highlighted";
	private static final String ATTR_PLAY_TYPE = "PlayType";
	private static final String NODE_DESCRIPTION = "Description";
	private static final String NODE_THUMB = "ThumbUrl";
	private static final String NODE_PLAYER = "PlayerName";
	private static final String NODE_REPLAY = "Replay";

	public enum PlayType {
		HOME, AWAY, NEUTRAL;

		/**
		 * Case-insensitive; anything that is not HOME or AWAY is a neutral play.
		 */
		public static PlayType fromString(String raw) {
			// Comparing from the literal side works with null, so a missing Type becomes NEUTRAL
			// rather than throwing.
			if ("HOME".equalsIgnoreCase(raw)) {
				return HOME;
			} else if ("AWAY".equalsIgnoreCase(raw)) {
				return AWAY;
			}
			return NEUTRAL;
		}
	}

	public int id;
	public String period;
	public String time;
	public PlayType type;
	public boolean scoring;
	public String description;
	public String thumb_url;
	public String team_score;
	public String opp_score;
	public String game_score;
	public String playerName;
	/**
	 * This holds the raw PlayType attribute. It is separate from the type field, which holds the
	 * team side parsed from Type.
	 */
	public String playType;
	public boolean logo;
	public boolean highlighted;
	public boolean has_replay;
	public String replay_id;

	/**
	 * @param period the period of the enclosing Period node, used when the play has no Period
	 *               attribute of its own
	 */
	public Play(Node xml, String period) {
		// A missing Id defaults to 0, so all such plays share order number 0.
		this.id = xml.getIntAttributeWithName(ATTR_ID, 0);
		// The play's own attribute wins over the argument. For example, a play with Period="OT"
		// keeps "OT" even when it is passed "4".
		this.period = xml.hasAttributeWithName(ATTR_PERIOD) ? xml.getAttributeWithName(ATTR_PERIOD) : period;
		this.time = xml.getAttributeWithName(ATTR_TIME);
		this.type = PlayType.fromString(xml.getAttributeWithName(ATTR_TYPE));
		this.scoring = xml.getBooleanAttributeWithName(ATTR_SCORING);
		this.team_score = xml.getAttributeWithName(ATTR_TEAM_SCORE);
		this.opp_score = xml.getAttributeWithName(ATTR_OPP_SCORE);
		this.game_score = xml.getAttributeWithName(ATTR_GAME_SCORE);
		this.logo = xml.getBooleanAttributeWithName(ATTR_LOGO);
		this.highlighted = xml.getBooleanAttributeWithName(ATTR_HIGHLIGHTED);
		this.playType = xml.getAttributeWithName(ATTR_PLAY_TYPE);
		// These three are child element texts, unlike the attributes read above.
		this.description = xml.getTextForChild(NODE_DESCRIPTION);
		this.thumb_url = xml.getTextForChild(NODE_THUMB);
		this.playerName = xml.getTextForChild(NODE_PLAYER);
		// The Replay child is read without a presence check. Its Available flag and Id fill the
		// two replay fields.
		Node replay = xml.getChildWithName(NODE_REPLAY);
		this.has_replay = replay.getBooleanAttributeWithName("Available");
		this.replay_id = replay.getAttributeWithName("Id");
	}
}
