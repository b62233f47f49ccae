/*
 * Header and standing rows are built from the matching data object, while StandingRow(Type) sets
 * only the type and suits DIVIDER rows, which carry no data.
 */
package com.belravel.nba.mobile.standings.list;

import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.Standing;

/**
 * One row of the standings list: a conference or division header, a team's standing, or a
 * divider line. Only the member that matches type is set.
 */
public class StandingRow
{
	public enum Type
	{
		HEADER_CONF,
		HEADER_DIV,
		STANDING,
		DIVIDER
	}

	public Type type;
	public Conference conf;
	public Division div;
	public Standing standing;

	/**
	 * Any type can be passed here; conf, div and standing all stay null, so renderers must not
	 * read them for such a row.
	 */
	public StandingRow(Type type)
	{
		this.type = type;
	}

	public StandingRow(Conference conf)
	{
		this.type = Type.HEADER_CONF;
		this.conf = conf;
	}

	public StandingRow(Division div)
	{
		this.type = Type.HEADER_DIV;
		this.div = div;
	}

	public StandingRow(Standing standing)
	{
		this.type = Type.STANDING;
		this.standing = standing;
	}
}
