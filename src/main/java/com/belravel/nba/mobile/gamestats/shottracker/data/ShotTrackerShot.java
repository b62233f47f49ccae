/*
 * Parses a Shot node into coordinates, three enums and the shooter id. Every fromString accepts
 * any input: known text maps to its constant and everything else, null included, to a default. A
 * shot is therefore always built, whatever its attributes hold. The constructor leaves team unset.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One shot read from a Shot node: its court position, zone, result, quarter and shooter. The team
 * is set by ShotTrackerTeam.
 */
public class ShotTrackerShot implements Serializable {

	private static final long serialVersionUID = -6571436170232408217L;

	public enum Quarter {
		Q1, Q2, Q3, Q4, OT;

		/** "1" to "4" are the quarters; anything else is overtime. */
		public static Quarter fromString(String raw) {
			// Matching is exact. For example, "5", "OT" and a missing Quarter all give OT.
			if ("1".equals(raw)) return Q1;
			if ("2".equals(raw)) return Q2;
			if ("3".equals(raw)) return Q3;
			if ("4".equals(raw)) return Q4;
			return OT;
		}
	}

	public enum Type {
		MAKE, MISS;

		public static Type fromString(String raw) {
			// Anything but MAKE, in any letter case, is a miss, including a missing Type.
			return "MAKE".equalsIgnoreCase(raw) ? MAKE : MISS;
		}
	}

	public enum Zone {
		PAINT, TWO, THREE, FOUL;

		/** Unknown zones count as two-point shots. */
		public static Zone fromString(String raw) {
			if ("PAINT".equalsIgnoreCase(raw)) return PAINT;
			if ("THREE".equalsIgnoreCase(raw)) return THREE;
			if ("FOUL".equalsIgnoreCase(raw)) return FOUL;
			return TWO;
		}
	}

	public float x;
	public float y;
	public Zone zone;
	public Type type;
	public Quarter quarter;
	public String player_id;
	public ShotTrackerTeam.Team team;

	public ShotTrackerShot(Node xml) {
		// A missing X or Y defaults to 0.
		this.x = xml.getFloatAttributeWithName("X", 0f);
		this.y = xml.getFloatAttributeWithName("Y", 0f);
		this.zone = Zone.fromString(xml.getAttributeWithName("Zone"));
		this.type = Type.fromString(xml.getAttributeWithName("Type"));
		this.quarter = Quarter.fromString(xml.getAttributeWithName("Quarter"));
		// The player id is kept as the raw attribute string.
		this.player_id = xml.getAttributeWithName("PlayerId");
	}
}
