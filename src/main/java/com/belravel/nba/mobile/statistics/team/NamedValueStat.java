/*
 * There are two ways to build one: the Node constructor copies eight attributes as strings, and
 * the other constructor takes plain values. rankPercentage stays a string, so callers parse it
 * themselves.
 */
package com.belravel.nba.mobile.statistics.team;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One named stat value (a Stat or NamedValue node): its full and short names, the value, a
 * longer and a short detail, the singular and plural names read out for accessibility, and the
 * team's rank as a fraction of the league (0 to 1).
 */
public class NamedValueStat implements Serializable
{
	private static final long serialVersionUID = 3218749301863521245L;

	public String name;
	public String shortName;
	public String value;
	public String detail;
	public String shortDetail;
	public String nameSingular;
	public String namePlural;
	public String rankPercentage;

	public NamedValueStat(Node node)
	{
		name = node.getAttributeWithName("Name");
		shortName = node.getAttributeWithName("ShortName");
		value = node.getAttributeWithName("Value");
		detail = node.getAttributeWithName("Detail");
		shortDetail = node.getAttributeWithName("ShortDetail");
		nameSingular = node.getAttributeWithName("NameSingular");
		namePlural = node.getAttributeWithName("NamePlural");
		rankPercentage = node.getAttributeWithName("RankPercentage");
		// A stat with no short name is labelled with its name.
		if (shortName.length() == 0)
			shortName = name;
	}

	/**
	 * Builds a stat without XML: description fills shortName, detail and shortDetail alike, and
	 * the singular and plural names are empty. For example, ("Points", "112.4", "PPG", "0.8")
	 * shows "PPG" wherever a short name or detail is used.
	 */
	public NamedValueStat(String name, String value, String description, String rank)
	{
		this.name = name;
		this.value = value;
		this.shortName = description;
		this.detail = description;
		this.shortDetail = description;
		this.nameSingular = "";
		this.namePlural = "";
		this.rankPercentage = rank;
	}
}
