/*
 * A two-part scrolling stats table: each row is split into a left view holding the leading
 * columns, up to and including primaryColumn, and a right view holding the rest. Each half goes
 * into its own LinearLayout, so primaryFrame and statsFrame hold matching children in the same
 * order. Player tables enter through setData, which can sort by a column's SortStat rank.
 * Standings enter through setStandingsData and keep their given order. Header-cell clicks re-sort
 * the rows, row clicks go to an outside listener, and once every row has reported its size the
 * primary column is widened to the largest reported width.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.ui.SizeReportingView.SizeReportListener;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow.StatType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.standings.data.Standing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatsGroupView extends FrameLayout implements View.OnClickListener, SizeReportListener {

	/**
	 * Set as the tag on both halves of one player row, so a click on either half can reach the
	 * other half and the player id; tag is taken from StatisticsPlayer or GamePlayerPlayer.
	 */
	public static class StatRow {
		public View left;
		public View right;
		public String tag;

		public StatRow(View left, View right, String tag) {
			this.left = left;
			this.right = right;
			this.tag = tag;
		}
	}

	private static final String BUTTON_LABEL_PASS = "PASS";
	private static final String BUTTON_LABEL_REC = "REC";
	private static final String BUTTON_LABEL_RUSH = "RUSH";

	private Context context;

	private View root;
	
	private StatsGroups section;
	
	private ArrayList<? extends StatsGroups> childRows;
	
	private ArrayList<Standing> standingRows;
	
	/**
	 * Counts onSizeReported calls since the last populate(); it is compared against the header
	 * plus one per child row.
	 */
	private int report_count;

	private LinearLayout primaryFrame;
	
	private LinearLayout statsFrame;
	
	private View.OnClickListener listener;
	
	private boolean isSortable;
	
	private boolean clickableRows;
	
	private boolean isDivision;
		
	private boolean ascending;
	
	/**
	 * -1 means no sort column; otherwise this is the column index whose SortStat rank orders
	 * childRows.
	 */
	private int selectedColumn = -1;
	
	private int primaryColumn = -1;
	
	/**
	 * Standings row whose conf_rank equals this gets a divider after it; -1 by default.
	 */
	private int divider_row = -1 ;
	
	private int primaryFrameWidth;
	
	private StatType type;
	
	/**
	 * Widest primary-cell width reported so far; it only grows, because onSizeReported keeps the
	 * max.
	 */
	private int primaryWidth;

	public StatsGroupView(Context context) {
		this(context, null, false);
	}
	
	public StatsGroupView(Context context, boolean isDivision) {
		this(context, null, isDivision);
	}

	public StatsGroupView(Context context, AttributeSet attrs, boolean isDivison) {
		this(context, attrs, 0, isDivison);
	}

	public StatsGroupView(Context context, AttributeSet attrs, int defStyle, boolean isDivision) {
		super(context, attrs, defStyle);
		this.context = context;
		this.isDivision = isDivision;
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent and then added through super.addView, so the layout's root
		// becomes this frame's single child.
		root =  inflate(context, R.layout.stats_group_stat_view, null);
		
		primaryFrame  = (LinearLayout) root.findViewById(R.id.primary_frame);
		statsFrame = (LinearLayout) root.findViewById(R.id.stats_frame);
		
		super.addView(root);
	}
	
	public void setRowClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Both frames are cleared before rebuilding, and report_count is reset so the resize waits for
	 * the new rows' size reports.
	 */
	private void populate(ArrayList<? extends StatsGroups> rows) {
		if(section == null || rows == null) {
			DLog.v("FOund null: sec:" + (section == null) + " rows: " + (childRows == null));
			return;
		}
		
		primaryFrame.removeAllViews();
		statsFrame.removeAllViews();
		
		report_count = 0;
		
		populateRows(section, rows);
		root.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Like populate(), the frames are cleared here before the rows are added.
	 */
	private void populateStandings() {
		if(section == null || standingRows == null)return;
		primaryFrame.removeAllViews();
		statsFrame.removeAllViews();
		populateStandingsRows(section, standingRows, clickableRows, divider_row);
		root.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Populates the table view with default params.
	 */
	public void setData(StatType type,  StatsGroups section, ArrayList<? extends StatsGroups> rows) {
		setData(type, section, rows, true, false);
	
	}
	
	/**
	 * The section's primary column doubles as the sort-column hint, and the default direction is
	 * ascending.
	 */
	public void setData(StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows, boolean clickableRows, boolean isSortable) {
		setData(type, section, rows, clickableRows, isSortable, section.getPrimaryColumn(), true);
	}
	
	public void setData(StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows, boolean clickableRows, boolean isSortable, int columnHint, boolean ascending) {
		this.section = section;
		this.childRows = rows;
		// Stored inverted on purpose: sort(selectedColumn) below always hits its same-column
		// branch, which flips the flag back. Passing ascending=true stores false, and sort then
		// sets true and calls sortAscending.
		this.ascending = !ascending;
		this.isSortable = isSortable;
		this.clickableRows = clickableRows;
		this.type = type;
		
		primaryColumn = section.getPrimaryColumn();
		
		if(isSortable) {
			// An existing sort column survives a data refresh; columnHint is used only when
			// nothing is selected yet.
			if(this.selectedColumn == -1) {
				selectedColumn = columnHint;
			}
		} else {
			selectedColumn = -1;
		}
		if(isSortable)
			populate(sort(selectedColumn));
		else
			populate(childRows);
		
		
	}
	
	
	/*
	 * Standings are shown in the order given; they are never sorted here.
	 * 
	 * */
	
	public void setStandingsData(StatsGroups section, ArrayList<Standing> rows, int primaryColumn, int primaryColumnWidth, boolean clickableRows, int divider_row) {
		this.section = section;
		this.standingRows = rows;
		this.clickableRows = clickableRows;
		this.divider_row = divider_row;
		this.primaryFrameWidth = primaryColumnWidth;
		primaryFrame.setLayoutParams(new LinearLayout.LayoutParams(primaryFrameWidth, LayoutParams.WRAP_CONTENT));
		
		this.primaryColumn = primaryColumn;
		
		this.selectedColumn = -1;
		this.isSortable = false;
		
			
		populateStandings();

	}
	

	private void populateRows(StatsGroups section, ArrayList<? extends StatsGroups> rows) {
		
		// The first group of the section supplies the header cells for both frames.
		StatsGroup homeGroup = section.get(0);
		
		StatsGroupHeaderRow topRow = new StatsGroupHeaderRow(context);
		StatsGroupHeaderRow statsRow = new StatsGroupHeaderRow(context);
		
		topRow.populateRow(type, homeGroup, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, this, this);
		// Right half covers primaryColumn + 1 through the last index. For example, with
		// primaryColumn 1 and 8 columns, the left half shows 0–1 and the right half shows 2–7.
		statsRow.populateRow(type, homeGroup, primaryColumn + 1, homeGroup.size() - 1, primaryColumn, clickableRows, selectedColumn, ascending, this, this);
		
		primaryFrame.addView(topRow);
		statsFrame.addView(statsRow);

		
		DLog.v("Populating rows: rows count: " + rows.size());
		
		
		for(StatsGroups set: rows) {
			StatsGroup group = set.get(0);
			
			StatsGroupStatRow topStatRow = new StatsGroupStatRow(context);
			// Row clicks reach onClick, which forwards StatsGroupStatRow views to the outside
			// listener.
			if(clickableRows)
				topStatRow.setOnClickListener(StatsGroupView.this);
			
			
			topStatRow.populateRow(type, group, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, this);
			
			StatsGroupStatRow statsStatRow = new StatsGroupStatRow(context);
			if(clickableRows)
				statsStatRow.setOnClickListener(StatsGroupView.this);
			
			statsStatRow.populateRow(type, group, primaryColumn + 1, group.size() - 1, primaryColumn, clickableRows, selectedColumn, ascending, this);
			
			StatRow sr = null;
			// Rows of any other StatsGroups type get a null tag, so a listener reading StatRow
			// must allow for that.
			if(set instanceof StatisticsPlayer) {
				StatisticsPlayer player = (StatisticsPlayer) set;
				sr = new StatRow(topStatRow, statsStatRow, player.id);
			} else if(set instanceof GamePlayerPlayer) {
				GamePlayerPlayer player = (GamePlayerPlayer) set;
				sr = new StatRow(topStatRow, statsStatRow, player.id);
			}
			
			topStatRow.setTag(sr);
			statsStatRow.setTag(sr);
			
			primaryFrame.addView(topStatRow);
			statsFrame.addView(statsStatRow);
		}

	}
	
	private void populateStandingsRows(StatsGroups section, ArrayList<Standing> rows, boolean clickableRows, int divider_row) {

		StatsGroup homeGroup = section.get(0);
		
		StatsGroupHeaderRow topRow = new StatsGroupHeaderRow(context);
		StatsGroupHeaderRow statsRow = new StatsGroupHeaderRow(context);
		
		topRow.populateStandingsRow(homeGroup, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending);
		statsRow.populateStandingsRow(homeGroup, primaryColumn + 1, homeGroup.size() - 1, primaryColumn, clickableRows, selectedColumn, ascending);
		
		primaryFrame.addView(topRow);
		statsFrame.addView(statsRow);
		
		for(int i = 0 ; i< rows.size(); i++) {
			Standing standing = rows.get(i);
			StatsGroup group = standing.get(0);
			
			StatsGroupStatRow topStatRow = new StatsGroupStatRow(context);
			StatsGroupStatRow statsStatRow = new StatsGroupStatRow(context);
			
			// Division tables show div_rank; conference tables show conf_rank.
			if(!isDivision) {
				topStatRow.populateStandingsRow(group, 0, primaryColumn, primaryColumn, standing.is_client_team, clickableRows, selectedColumn, ascending, standing.conf_rank);
				statsStatRow.populateStandingsRow(group, primaryColumn + 1, group.size() - 1, primaryColumn, standing.is_client_team, clickableRows, selectedColumn, ascending, standing.conf_rank);
			} else {
				topStatRow.populateStandingsRow(group, 0, primaryColumn, primaryColumn, standing.is_client_team, clickableRows, selectedColumn, ascending, standing.div_rank);
				statsStatRow.populateStandingsRow(group, primaryColumn + 1, group.size() - 1, primaryColumn, standing.is_client_team, clickableRows, selectedColumn, ascending, standing.div_rank);
			}
			
			primaryFrame.addView(topStatRow);
			statsFrame.addView(statsStatRow);
			// The divider is inflated into both frames so the left and right children stay
			// one-to-one; it is skipped for division tables.
			if(standing.conf_rank == divider_row && !isDivision) {
				DLog.v("Adding divider row");
				inflate(context, R.layout.stats_group_divider_row, primaryFrame);
				inflate(context, R.layout.stats_group_divider_row, statsFrame);
			}

		}

	}
	
	@Override
	public void setClickable(boolean clickable) {
		this.clickableRows = clickable;
	}

	@Override
	public void onClick(View v) {
		DLog.v("Calling onCLick()");
		
		Object tag = v.getTag();
		
		
		// Stat rows go to the external listener. Other views carrying an Integer tag are treated
		// as column headers, and the tag is the column to sort by.
		if(v instanceof StatsGroupStatRow) {
			if(listener != null) {
				listener.onClick(v);
			}
		} else if(tag instanceof Integer) {
			if(isSortable) {
				
				populate(sort((Integer)tag));
			}
		}
	}
	
	/**
	 * Clicking the selected column again flips the direction; clicking a new column selects it and
	 * keeps the current direction. For example, from column 3 ascending, a click on 3 gives
	 * descending, and a later click on 5 sorts 5 descending.
	 */
	private ArrayList<? extends StatsGroups> sort(int column) {
		if(column == selectedColumn) {
			if(ascending) {
				ascending = false;
				return sortDescending(column);
			} else {
				ascending = true;
				return sortAscending(column);
			}
		} else {
			selectedColumn = column;
			if(ascending) {
				return sortAscending(column);
			} else {
				return sortDescending(column);
			}
		}
	}
	
	private ArrayList<? extends StatsGroups> sortAscending(final int column) {
		// Sorts a shallow clone, so childRows keeps its original order and every later sort starts
		// from it.
		ArrayList<? extends StatsGroups> rows =  (ArrayList<? extends StatsGroups>) childRows.clone();
		Collections.sort(rows, new Comparator<StatsGroups>() {

			@Override
			public int compare(StatsGroups lhs, StatsGroups rhs) {
				SortStat left = lhs.getCurrentGroup().get(column);
				SortStat right = rhs.getCurrentGroup().get(column);
				// Rows are ordered by the rank field of the SortStat at the column index in each
				// row's current group.
				return left.rank.compareTo(right.rank);
				
			}
		});
		
		return rows;
		
	}
	
	private ArrayList<? extends StatsGroups> sortDescending(final int column) {
		ArrayList<? extends StatsGroups> rows =  (ArrayList<? extends StatsGroups>) childRows.clone();
		// The same rank comparison wrapped in reverseOrder, so equal ranks keep their relative
		// order under Collections.sort's stable sort.
		Collections.sort(rows, Collections.reverseOrder(new Comparator<StatsGroups>() {

			@Override
			public int compare(StatsGroups lhs, StatsGroups rhs) {
				SortStat left = lhs.getCurrentGroup().get(column);
				SortStat right = rhs.getCurrentGroup().get(column);
				return left.rank.compareTo(right.rank);
				
			}
			
		}));
		
		return rows;
	}

	@Override
	public void onSizeReported(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
		
		
		primaryWidth = Math.max(newWidth, primaryWidth);
		report_count++;
		
		// Resize once every row plus the header has reported its size
		if(report_count ==  childRows.size() + 1) {
			
			DLog.v("StatsGroup", "Calling resize primary column with current row count: " + report_count);
			
			resizePrimaryColumn(primaryWidth);
		}
	
	}
	
	private void resizePrimaryColumn(int widthDP) {
		
		// Divider rows or other children are skipped; only header and stat rows have their
		// primaryColumn cell resized.
		for(int i=0; i< primaryFrame.getChildCount(); i++) {
			
			View child = primaryFrame.getChildAt(i);
			if(child instanceof StatsGroupHeaderRow) {
				StatsGroupHeaderRow sr = (StatsGroupHeaderRow) child;
				// The primary cell is found by index primaryColumn among the row's child cells and
				// must be a SizeReportingView.
				SizeReportingView childCell = (SizeReportingView) sr.getChildCells().get(primaryColumn);
				
				// Every row's primary cell gets the same width, so the left column lines up across
				// the header and all rows.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthDP, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				childCell.setLayoutParams(params);
			} else if(child instanceof StatsGroupStatRow) {
				StatsGroupStatRow sr = (StatsGroupStatRow) child;
				SizeReportingView childCell = (SizeReportingView) sr.getChildCells().get(primaryColumn);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthDP, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				childCell.setLayoutParams(params);
			}
			
			
		}
	}

}
