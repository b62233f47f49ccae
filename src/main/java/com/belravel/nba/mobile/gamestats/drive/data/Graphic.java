/*
 * Turns a drive's Graphic node, plus the drive's result text, into drawing values. These are two
 * yard marks, a negative flag, and two enums read without regard to case. Unknown or missing text
 * gives NONE in both enums rather than failing.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Where a drive is drawn on the field: start and end yard positions (0-100, left to right), the
 * endzone it reached and how it scored. The score type follows the drive's result.
 */
public class Graphic implements Serializable
{
	private static final long serialVersionUID = -1129554216860043391L;
	private static final String ATTR_START = "Start";
	private static final String ATTR_END = "End";
	private static final String ATTR_ENDZONE = "Endzone";
	private static final String ATTR_NEGATIVE = "Negative";

	public enum Endzone
	{
		LEFT, RIGHT, NONE;

		public static Endzone fromString(String raw)
		{
			// equalsIgnoreCase is called on the constant, so a null raw gives NONE without
			// throwing.
			if ("LEFT".equalsIgnoreCase(raw))
				return LEFT;
			else if ("RIGHT".equalsIgnoreCase(raw))
				return RIGHT;
			return NONE;
		}
	}

	public enum ScoreType
	{
		TD, FG, SAFETY, NONE;

		/**
		 * Reads a drive result: "TD"/"Touchdown", "FG"/"Field Goal", "Safety"; anything else
		 * scored nothing.
		 */
		public static ScoreType fromString(String raw)
		{
			// For example, "touchdown" gives TD, "Field goal" gives FG, and "Extra Point" gives
			// NONE.
			if ("TD".equalsIgnoreCase(raw) || "Touchdown".equalsIgnoreCase(raw))
				return TD;
			else if ("FG".equalsIgnoreCase(raw) || "Field Goal".equalsIgnoreCase(raw))
				return FG;
			else if ("SAFETY".equalsIgnoreCase(raw))
				return SAFETY;
			return NONE;
		}
	}

	public int start;
	public int end;
	public Endzone endzone;
	public boolean negative;
	public ScoreType score_type;

	public Graphic(Node node, String result)
	{
		// A missing start or end reads as 0, the left edge.
		this.start = node.getIntAttributeWithName(ATTR_START, 0);
		this.end = node.getIntAttributeWithName(ATTR_END, 0);
		this.endzone = Endzone.fromString(node.getAttributeWithName(ATTR_ENDZONE));
		this.negative = node.getBooleanAttributeWithName(ATTR_NEGATIVE);
		// The score type comes from the result passed in, not from the node.
		this.score_type = ScoreType.fromString(result);
	}
}
