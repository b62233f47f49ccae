/*
 * Parses a pick's rating node into a votes string, a show flag and a star value in half steps from
 * 0 to 5. Stars converts between attribute text and its eleven constants: fromString reads text
 * such as "3" or "3.5", and toNetworkString writes the short form back.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Rating implements Serializable 
{
	private static final long serialVersionUID = 9052630458475695374L;
		
	private static final String NODE_VOTES = "Ratings";
	private static final String NODE_STARS = "Stars";
	
	public boolean show;
	public String votes;
	public Stars stars;
		
	public Rating (Node rating)
	{
		votes = rating.getAttributeWithName(NODE_VOTES);
		String starsString = rating.getAttributeWithName(NODE_STARS);
		stars = Stars.fromString(starsString);
		show = rating.getBooleanAttributeWithName("Show");
	}
		
		
	public enum Stars {
		
		STARS_0_0,
		STARS_0_5,
		STARS_1_0,
		STARS_1_5,
		STARS_2_0,
		STARS_2_5,
		STARS_3_0,
		STARS_3_5,
		STARS_4_0,
		STARS_4_5,
		STARS_5_0;
		
		/**
		 * Whole values match with or without ".0", and half values match only as "N.5".
		 * starsString must not be null, since equals is called on it. Any other text, including
		 * "5" or "7", falls through to STARS_5_0.
		 */
		public static Stars fromString(String starsString)
		{
			if (starsString.equals("0.0") || starsString.equals("0"))
			{
				return STARS_0_0;
			}
			else if (starsString.equals("0.5"))
			{
				return STARS_0_5;
			}
			else if (starsString.equals("1.0") || starsString.equals("1"))
			{
				return STARS_1_0;
			}
			else if (starsString.equals("1.5"))
			{
				return STARS_1_5;
			}
			else if (starsString.equals("2.0") || starsString.equals("2"))
			{
				return STARS_2_0;
			}
			else if (starsString.equals("2.5"))
			{
				return STARS_2_5;
			}
			else if (starsString.equals("3.0") || starsString.equals("3"))
			{
				return STARS_3_0;
			}
			else if (starsString.equals("3.5"))
			{
				return STARS_3_5;
			}
			else if (starsString.equals("4.0") || starsString.equals("4"))
			{
				return STARS_4_0;
			}
			else if (starsString.equals("4.5"))
			{
				return STARS_4_5;
			}
			else
			{
				return STARS_5_0;
			}
		}
		
		/**
		 * Whole values drop the ".0"; for example STARS_2_0 gives "2", which fromString maps back
		 * to STARS_2_0.
		 */
		public String toNetworkString()
		{
			switch (this)
			{
			case STARS_0_0: 
				return "0";
			case STARS_0_5:
				return "0.5";
			case STARS_1_0:
				return "1";
			case STARS_1_5:
				return "1.5";
			case STARS_2_0:
				return "2";
			case STARS_2_5:
				return "2.5";
			case STARS_3_0:
				return "3";
			case STARS_3_5:
				return "3.5";
			case STARS_4_0:
				return "4";
			case STARS_4_5:
				return "4.5";
			case STARS_5_0:
				return "5";
			}
			
			// Every constant returns inside the switch, so this line is not reached, but Java
			// still needs a return here.
			return "3";
		}
		
	}
}
