/*
 * Holds one stat from a stats row: a display type decoded from a short code, the value as text,
 * and rank, width, URL and parameter strings. It also builds a description that pairs the value
 * with singular or plural wording. Color and both wordings are not set by the constructors and are
 * assigned afterwards, as StatsGroup does.
 */
package com.belravel.common.android.util.tablet;

import android.text.TextUtils;

import java.io.Serializable;

public class SortStat implements Serializable
{
	private static final String TAG = "SortStat";
	
	public enum Type
	{
		LOGO,TEXT,SB,PLAYER_CARD,WL,POSITION;
		
		/**
		 * Codes are matched exactly. "T" and any unknown code give TEXT, while a null code throws
		 * NullPointerException from the String switch.
		 */
		public static Type fromString(String str)
		{
			
				switch(	str)
				{
					case "L":
						return LOGO;
					case "SB":
						return SB;
					case "W/L":
						return WL;
					case "P":
						return POSITION;
					case "PLAYER_CARD":
						return PLAYER_CARD;
					case "T":
					default:
						return TEXT;
				}
			
		}
	}
	
	public Type type;
	public String value;
	public String color;
	public String rank;
	public String singluarDesc;
	public String pluralDesc;
	public int index;
	public String width;
	public String url;
	public String paramName;
	
	public SortStat( String t, String v, String r, String u, String w, int index){
		// The six-argument form stores an empty paramName rather than null.
		this(t,v,r,u,w,index,"");
	}
	
	

	public SortStat( String t, String v, String r, String u, String w, int index, String p)
	{
		type=Type.fromString(t);
		value = v;
		rank=r;
		this.index = index;
		width=w;
		url = u;
		paramName = p;
	}
	
	private static final long serialVersionUID = 1812334463876285862L;
	
	public String getContentDesc(){
		int intValue = -1;
		float floatValue = -1;
		// A value with a dot is parsed as a float and one without as an int; a null value throws
		// before either.
		boolean isDecimal = value.contains(".");
		String descForSortedStat = "";
		if(isDecimal){

			try {
				floatValue = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				floatValue = -1;
			}

			// Only exactly 1.0 picks the singular wording. Any other number, or an unparsable
			// value (which becomes -1), picks the plural.
			if (floatValue == 1.0f) {
				if(!TextUtils.isEmpty(singluarDesc)){
					descForSortedStat = singluarDesc;
				}
			} else {
				if(!TextUtils.isEmpty(pluralDesc)){
					descForSortedStat = pluralDesc;
				}
			}
			// For example "1.0" gives "1.0 " plus the singular wording, and "3" gives "3 " plus
			// the plural. If the chosen wording is empty or null, the result is the value followed
			// by a trailing space.
			descForSortedStat = value + " " + descForSortedStat;
		}else{
			try {
				intValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				intValue = -1;
			}

			if (intValue == 1) {
				if(!TextUtils.isEmpty(singluarDesc)){
					descForSortedStat = singluarDesc;
				}
			} else {
				if(!TextUtils.isEmpty(pluralDesc)){
					descForSortedStat = pluralDesc;
				}
			}
			descForSortedStat = value + " " + descForSortedStat;
		}
		return descForSortedStat;
	}

	/**
	 * Chooses the wording by the same rules as getContentDesc but returns it without the value, so
	 * it is empty when that wording is missing.
	 */
	public String getContentDescForLadder(){
		int intValue = -1;
		float floatValue = -1;
		boolean isDecimal = value.contains(".");
		String descForSortedStat = "";
		if(isDecimal){

			try {
				floatValue = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				floatValue = -1;
			}

			if (floatValue == 1.0f) {
				if(!TextUtils.isEmpty(singluarDesc)){
					descForSortedStat = singluarDesc;
				}
			} else {
				if(!TextUtils.isEmpty(pluralDesc)){
					descForSortedStat = pluralDesc;
				}
			}
		}else{
			try {
				intValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				intValue = -1;
			}

			if (intValue == 1) {
				if(!TextUtils.isEmpty(singluarDesc)){
					descForSortedStat = singluarDesc;
				}
			} else {
				if(!TextUtils.isEmpty(pluralDesc)){
					descForSortedStat = pluralDesc;
				}
			}
		}
		return descForSortedStat;
	}
	
	
	
	
}
