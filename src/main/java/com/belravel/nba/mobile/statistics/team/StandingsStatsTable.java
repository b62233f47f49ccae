/*
 * A stats table of Standing rows. Its primary table and its data table each get a
 * StandingsTableAdapter that shares the table's divider index and zebra setting. The header layout
 * depends on the table type given at construction. The four-argument populateData, on tablets,
 * first writes each team's name into the row's first stat, then hands off to the superclass.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.fragment.StandingsFilterFragment;
import com.belravel.nba.mobile.statistics.StatsGroupTableAdapter;
import com.belravel.nba.mobile.statistics.StatsTable;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.List;

public class StandingsStatsTable extends StatsTable<Standing> {
	
	/** For tracking dividers in divisional or league standings **/
	protected int dividerIndex = -1;
	/**
	 * Striping is on unless the boolean constructor turns it off.
	 */
	private boolean enableZebraBG = true;
	
	public StandingsStatsTable(Context context, ViewGroup parent, StandingsFilterFragment.StandingsTableType standingsTableType) {
		super(context, parent);
		// A null type, which the other two constructors pass, selects the standard header.
		if(standingsTableType != null && standingsTableType == StandingsFilterFragment.StandingsTableType.FILTER) {
			setStatsHeaderCell(R.layout.filter_standings_header);
		} else {
			setStatsHeaderCell(R.layout.standings_header);
		}

	}

	public StandingsStatsTable(Context context, ViewGroup parent, boolean enableZebraBG) {
		this(context, parent, null);
		// The flag is set after construction but before any adapter is created, so both adapters
		// pick it up.
		this.enableZebraBG = enableZebraBG;
	}

	public StandingsStatsTable(Context context, ViewGroup parent) {
		this(context, parent, null);
	}

	@Override
	public StatsGroupTableAdapter<Standing> createPrimaryTableAdapter(Context context, List<Standing> primaryItems) {
		StandingsTableAdapter adapter =  new StandingsTableAdapter(getContext(), primaryItems, enableZebraBG, true);
		// Only the first primary column is start-aligned.
		adapter.setAlignColumn(0, Gravity.START);

		// The divider index is copied when the adapter is created, so setDividerIndex must be
		// called before the adapters are built; later changes do not reach existing adapters.
		adapter.setDividerIndex(dividerIndex);
		return adapter;
	}
	
	@Override
	public StatsGroupTableAdapter<Standing> createDataTableAdapter(Context context, List<Standing> dataItems) {
		StandingsTableAdapter adapter = new StandingsTableAdapter(getContext(), dataItems, enableZebraBG, false);
		adapter.setDividerIndex(dividerIndex);
		return adapter;
	}
	
	/**
	 * The default of -1 matches no row, because row indices start at 0, so no divider is drawn.
	 */
	public void setDividerIndex(int index) {
		this.dividerIndex = index;
	}

	@Override
	public void populateData(final StatsGroup statsGroup, final ArrayList<Standing> data) {
		// Delegates to the three-argument overload with scrollToTop false, not to the
		// four-argument method below, so the tablet team-name step is not taken on this path.
		populateData(statsGroup, data, false);
	}
	
	public void populateData(StatsGroup group, ArrayList<Standing> data, int viewFirstIndex, boolean scrollToTop) {
		if(Config.isTABLET) {
			for(Standing standing: data) { 
				((SortStat) standing.get(0).get(0)).value = standing.team;
			}
		}
		super.populateData(group, data, scrollToTop);
	}

}
