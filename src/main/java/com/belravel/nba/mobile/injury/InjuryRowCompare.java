package com.belravel.nba.mobile.injury;

import java.util.Comparator;

/**
 * Orders the rows of one team of the injury report by one column. The team's header and its
 * no-players row stay on top and the updated row at the bottom; only the players are reordered:
 * by name, or by how much they practised on a day (full, partial, none, unknown).
 */
class InjuryRowCompare implements Comparator<InjuryRow>
{
	enum Column { NAME, WED, THU, FRI }

	private final Column column;
	private final boolean ascending;

	InjuryRowCompare(Column column, boolean ascending)
	{
		this.column = column;
		this.ascending = ascending;
	}

	@Override
	public int compare(InjuryRow a, InjuryRow b)
	{
		if (a.type != InjuryRow.Type.PLAYER || b.type != InjuryRow.Type.PLAYER)
			return Integer.compare(rank(a), rank(b));
		int result;
		switch (column)
		{
			case WED: result = a.player.wed.compareTo(b.player.wed); break;
			case THU: result = a.player.thu.compareTo(b.player.thu); break;
			case FRI: result = a.player.fri.compareTo(b.player.fri); break;
			default: result = a.player.name.compareToIgnoreCase(b.player.name); break;
		}
		return ascending ? result : -result;
	}

	private static int rank(InjuryRow row)
	{
		switch (row.type)
		{
			case HEADER: return 0;
			case NO_PLAYERS: return 1;
			case PLAYER: return 2;
			default: return 3;
		}
	}
}

class NameCompareAsc extends InjuryRowCompare { NameCompareAsc() { super(Column.NAME, true); } }

class NameCompareDesc extends InjuryRowCompare { NameCompareDesc() { super(Column.NAME, false); } }

class WedCompareAsc extends InjuryRowCompare { WedCompareAsc() { super(Column.WED, true); } }

class WedCompareDesc extends InjuryRowCompare { WedCompareDesc() { super(Column.WED, false); } }

class ThuCompareAsc extends InjuryRowCompare { ThuCompareAsc() { super(Column.THU, true); } }

class ThuCompareDesc extends InjuryRowCompare { ThuCompareDesc() { super(Column.THU, false); } }

class FriCompareAsc extends InjuryRowCompare { FriCompareAsc() { super(Column.FRI, true); } }

class FriCompareDesc extends InjuryRowCompare { FriCompareDesc() { super(Column.FRI, false); } }
