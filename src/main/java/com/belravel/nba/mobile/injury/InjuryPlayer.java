/*
 * Reads one Injury node's attributes into public fields, plus the ImageUrl child's text and a
 * CardData built from the CardData child. The raw Wed, Thu and Fri strings are kept for display
 * and also mapped through PracticeStatus.fromString. Enum comparisons of the mapped values follow
 * declaration order: FULL, PARTIAL, NONE, UNKNOWN.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One injured player (an Injury node): who he is, his injury and status, and how he took part in
 * practice on each day of the week.
 */
public class InjuryPlayer implements Serializable
{
	private static final long serialVersionUID = -1043962707413861577L;

	/**
	 * How much a player practised on one day.
	 */
	public enum PracticeStatus
	{
		FULL,
		PARTIAL,
		NONE,
		UNKNOWN;

		/**
		 * Matching ignores case. full, limited/partial and "did not" match as prefixes, while dnp
		 * and none must match exactly. For example, "Limited Participation" gives PARTIAL, "DNP"
		 * gives NONE and "questionable" gives UNKNOWN. s must not be null, because toLowerCase is
		 * called on it directly.
		 */
		public static PracticeStatus fromString(String s)
		{
			String status = s.toLowerCase();
			if (status.startsWith("full"))
				return FULL;
			if (status.startsWith("limited") || status.startsWith("partial"))
				return PARTIAL;
			if (status.startsWith("did not") || status.equals("dnp") || status.equals("none"))
				return NONE;
			return UNKNOWN;
		}
	}

	public String id;
	public String name;
	public String firstName;
	public String lastName;
	public String number;
	public String position;
	public String injury;
	public String injuryStatus;
	public String week_status;
	public String imgUrl;
	public String wedStatus;
	public String thuStatus;
	public String friStatus;
	public PracticeStatus wed;
	public PracticeStatus thu;
	public PracticeStatus fri;
	public CardData cardData;

	public InjuryPlayer(Node node)
	{
		id = node.getAttributeWithName("Id");
		firstName = node.getAttributeWithName("FirstName");
		lastName = node.getAttributeWithName("LastName");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
		position = node.getAttributeWithName("Position");
		injury = node.getAttributeWithName("Injury");
		injuryStatus = node.getAttributeWithName("InjuryStatus");
		week_status = node.getAttributeWithName("WeekStatus");
		imgUrl = node.getTextForChild("ImageUrl");
		wedStatus = node.getAttributeWithName("Wed");
		thuStatus = node.getAttributeWithName("Thu");
		friStatus = node.getAttributeWithName("Fri");
		// Each day is parsed from the raw string read just above, so the raw and parsed values
		// always describe the same attribute.
		wed = PracticeStatus.fromString(wedStatus);
		thu = PracticeStatus.fromString(thuStatus);
		fri = PracticeStatus.fromString(friStatus);
		cardData = new CardData(node.getChildWithName("CardData"));
	}
}
