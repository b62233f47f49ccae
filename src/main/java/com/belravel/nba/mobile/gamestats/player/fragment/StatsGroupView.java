/*
 * Draws a stats table split into a fixed left frame (columns 0 through the primary column) and a
 * scrolling right frame (the remaining columns), so each row is built as two row views, one per
 * frame. setData takes a header section and player rows, optionally sorts them by a column, and
 * rebuilds both frames. setStandingsData does the same for Standing rows, without sorting and with
 * optional divider lines. A clicked view whose tag is an Integer re-sorts and redraws the table,
 * while clicks on data rows go to the row listener. Cells report their widths back, and once every
 * row has reported, the primary column is widened to the largest width.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatsGroupView extends FrameLayout implements View.OnClickListener, SizeReportingView.SizeReportListener {

	/**
	 * The rows last passed to setData, in caller order; each sort clones this list, so it keeps
	 * its original order.
	 */
	private ArrayList<? extends StatsGroups> childRows;

	/**
	 * Current sort direction. setData stores the inverse of its default because the first sort
	 * always toggles it back.
	 */
	private boolean ascending;

	/**
	 * -1 means no sorted column. While the table is sortable, a column chosen earlier survives
	 * later setData calls.
	 */
	private int selectedColumn = -1;
	/**
	 * Last index in the fixed left frame: columns 0..primaryColumn go left, and primaryColumn+1 to
	 * the end go right.
	 */
	private int primaryColumn = -1;
	/**
	 * Counts onSizeReported calls since populate last rebuilt the rows.
	 */
	private int report_count;
	/**
	 * Conference rank after which standings draw a divider line.
	 */
	private int divider_row = -1;
	/**
	 * Running maximum of the reported cell widths; it can only grow.
	 */
	private int primaryWidth;
	private int primaryFrameWidth;

	private LinearLayout statsFrame;
	private LinearLayout primaryFrame;

	private View root;

	private StatsGroups section;
	private StatsGroupStatRow.StatType type;

	private boolean isSortable;
	private boolean clickableRows;


	private OnClickListener listener;

	private ArrayList<Standing> standingRows;

	/**
	 * Read while rows are built, so it must be set before setData for its colours to appear.
	 */
	public boolean useZebraBGStyling;

	private static final String BUTTON_LABEL_RUSH = "RUSH";
	private static final String BUTTON_LABEL_PASS = "PASS";
	private static final String BUTTON_LABEL_REC = "REC";

	private Context context;
	/**
	 * Selects division rank instead of conference rank in standings, and turns off divider lines.
	 */
	private boolean isDivision;

	public int getSelectedColumn() {
		return selectedColumn;
	}

	/**
	 * The context is kept because every row view is created from it later; the other constructors
	 * all chain here.
	 */
	public StatsGroupView(Context context, AttributeSet attrs, int defStyle, boolean isDivision) {
		super(context, attrs, defStyle);
		this.context = context;
		this.isDivision = isDivision;
		init(context);
	}

	public boolean isAscending() {
		return ascending;
	}

	public StatsGroupView(Context context) {
		this(context, null, false);
	}

	public StatsGroupView(Context context, boolean isDivision) {
		this(context, null, isDivision);
	}

	public StatsGroupView(Context context, AttributeSet attrs, boolean isDivision) {
		this(context, attrs, 0, isDivision);
	}

	/**
	 * The layout is inflated without a parent and then added as this view's only child. Both
	 * frames must exist in it, or the later removeAllViews calls fail on null.
	 */
	private void init(Context context) {
		View v = inflate(context, R.layout.stats_group_stat_view, null);

		super.addView((root = v));

		primaryFrame = (LinearLayout) v.findViewById(R.id.primary_frame);
		statsFrame = (LinearLayout) v.findViewById(R.id.stats_frame);
	}

	public void setRowClickListener(OnClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Clears and rebuilds both frames from the given rows. If the section or the rows are null, it
	 * returns and leaves the current table untouched.
	 */
	private void populate(ArrayList<? extends StatsGroups> data) {

		if (section == null || data == null)
		{
			DLog.v("FOund null: sec:" + (section == null) + " rows: " + (childRows == null));
			return;
		}

		primaryFrame.removeAllViews();
		statsFrame.removeAllViews();

		// The count restarts so that width reports from the new rows are counted from zero.
		report_count = 0;

		populateRows(section, data);

		root.setVisibility(View.VISIBLE);
	}

	/**
	 * Standings rows replace the existing rows, so calling this again redraws the table.
	 */
	private void populateStandings() {
		if (section == null || standingRows == null)
			return;

		primaryFrame.removeAllViews();
		statsFrame.removeAllViews();

		populateStandingsRows(section, standingRows, clickableRows, divider_row);
		root.setVisibility(View.VISIBLE);
	}


	/**
	 * Rows are clickable and unsorted.
	 */
	public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> data){
		setData(type, section, data, true, false);
	}
	public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> data,
			boolean clickableRows, boolean isSortable) {
		// The section's own primary column becomes the initial sort column, and the default
		// direction is ascending.
		setData(type, section, data, clickableRows, isSortable, section.getPrimaryColumn(), true);
	}

	/**
	 * @param type
	 * @param section
	 *            - The StatsGroups data row containing the column data for the
	 *            'header', it is 1 'row' not a list of rows
	 * @param data
	 *            - the player rows that hold the column data for each row
	 * @param clickableRows
	 * @param isSortable
	 * @param selectedColumn
	 */
	public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> data,
			boolean clickableRows, boolean isSortable, int selectedColumn,
			boolean defaultAscending) {

		this.section = section;
		this.childRows = data;
		this.ascending = !defaultAscending;
		this.isSortable = isSortable;
		this.clickableRows = clickableRows;
		this.type = type;
		// This replaces any primary column set earlier by setStandingsData.
		this.primaryColumn = section.getPrimaryColumn();

		// The passed column is taken only when none is selected, so a column the user picked stays
		// selected when data is reloaded. A table that is not sortable clears the selection.
		if (this.isSortable && this.selectedColumn == -1) {
			this.selectedColumn = selectedColumn;
		}else if(!this.isSortable){
			this.selectedColumn = -1;
		}

		// determine if a sorted order has been set and sort the data if
		// necessary
		if (this.isSortable) {
			// This always passes the column already selected, so sort toggles the direction. With
			// defaultAscending true, ascending is false here, and sort flips it to true and sorts
			// ascending.
			data = sort(this.selectedColumn);
		}

		// populate the children
		populate(data);
	}

	/**
	 * data must be in the form of a Standing
	 *
	 * @param section
	 * @param data
	 * @param primaryColumn
	 * @param primaryFrameWidth
	 * @param clickableRows
	 * @param div_row
	 *            - the row that will have the 'divider' line underneath it
	 */
	public void setStandingsData(StatsGroups section,
			ArrayList<Standing> data, int primaryColumn,
				 int primaryFrameWidth, boolean clickableRows,
			int div_row) {

		this.section = section;
		this.standingRows = data;
		this.clickableRows = clickableRows;
		this.divider_row = div_row;

		this.primaryFrameWidth = primaryFrameWidth;
		// The left frame gets the caller's fixed width here, instead of a width built from size
		// reports.
		primaryFrame.setLayoutParams(new LinearLayout.LayoutParams(primaryFrameWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.primaryColumn = primaryColumn;
		// Standings never sort, so the rows get -1 as the selected column.
		this.selectedColumn = -1;
		this.isSortable = false;

		// populate the children
		populateStandings();
	}

	private void populateRows(StatsGroups section, ArrayList<? extends StatsGroups> data) {

		// The header section holds a single row, so its first group supplies the column titles.
		StatsGroup header = section.get(0);

		StatsGroupHeaderRow fixedCircle = new StatsGroupHeaderRow(context);
		if(useZebraBGStyling){
			fixedCircle.useCustomColors = true;
			fixedCircle.customBGRes = R.drawable.table_header;
			fixedCircle.customTextColor =ContextCompat.getColor(context,R.color.stats_header_text_color);
		}
		// This view is passed twice because it implements both the click listener and the
		// size-report listener interfaces.
		fixedCircle.populateRow(type, header, 0, primaryColumn,
				primaryColumn, clickableRows, selectedColumn, ascending, this, this);
		if (clickableRows)
			fixedCircle.setOnClickListener(this);

		StatsGroupHeaderRow rightCircle = new StatsGroupHeaderRow(context);
		if(useZebraBGStyling){
			rightCircle.useCustomColors = true;
			rightCircle.customBGRes = R.drawable.table_header;
			rightCircle.customTextColor =ContextCompat.getColor(context,R.color.stats_header_text_color);
		}
		// Splits the columns by index. With 8 header columns and primaryColumn 1, the left header
		// gets 0–1 and this one gets 2–7.
		rightCircle.populateRow(type, header, primaryColumn + 1,
				header.size() - 1, primaryColumn, clickableRows,
				selectedColumn, ascending, this, this);
		if (clickableRows)
			rightCircle.setOnClickListener(this);

		primaryFrame.addView(fixedCircle);
		statsFrame.addView(rightCircle);

		DLog.v("Populating rows: rows count: " + data.size());

		// Each data row adds one view to each frame, so row i sits at the same height in both
		// frames.
		for (int i = 0; i < data.size(); i++) {
			StatsGroups r = data.get(i);

			StatsGroup group = r.get(0);
			StatsGroupStatRow leftCircle = new StatsGroupStatRow(context);
			if(useZebraBGStyling) {
				leftCircle.useCustomSelectedColBGColor = true;
				leftCircle.selectedColCustomBGColor = ContextCompat.getColor(context, R.color.activity_team_statistics_stats_BG_gray);
			}
			// Even indices (0, 2, 4…) get the gray background, which gives alternating bands.
			if(useZebraBGStyling&&i%2==0){
				leftCircle.useCustomBGColor = true;
				leftCircle.customBGColor = ContextCompat.getColor(context,R.color.activity_team_statistics_stats_BG_gray);
			}
			if (clickableRows)
				leftCircle.setOnClickListener(this);
			leftCircle.populateRow(type, group, 0, primaryColumn,
					primaryColumn, clickableRows, selectedColumn, ascending, this);

			StatsGroupStatRow rightCircleChild = new StatsGroupStatRow(context);
			if(useZebraBGStyling) {
				rightCircleChild.useCustomSelectedColBGColor = true;
				rightCircleChild.selectedColCustomBGColor = ContextCompat.getColor(context, R.color.activity_team_statistics_stats_BG_gray);
			}
			if(useZebraBGStyling&&i%2==0){
				rightCircleChild.useCustomBGColor = true;
				rightCircleChild.customBGColor = ContextCompat.getColor(context,R.color.activity_team_statistics_stats_BG_gray);

			}
			if (clickableRows)
				rightCircleChild.setOnClickListener(this);

			rightCircleChild.populateRow(type, group, primaryColumn + 1,
					group.size() - 1, primaryColumn, clickableRows,
					selectedColumn, ascending, this);


			// Both halves share one StatRow tag, so the row listener can find the id and the
			// sibling half from either view. Only StatisticsPlayer rows carry card data; other row
			// types get no tag.
			if (r instanceof StatisticsPlayer) {
				StatisticsPlayer player = (StatisticsPlayer) r;

					String id = player.id;
					StatRow cData = new StatRow(leftCircle, rightCircleChild, id , player.getCardData());
					leftCircle.setTag(cData);
					rightCircleChild.setTag(cData);


			} else if (r instanceof GamePlayerPlayer) {
				GamePlayerPlayer player = (GamePlayerPlayer) r;

					String id = player.id;
					StatRow cData = new StatRow(leftCircle, rightCircleChild, id);
					leftCircle.setTag(cData);
					rightCircleChild.setTag(cData);
			}

			primaryFrame.addView(leftCircle);
			statsFrame.addView(rightCircleChild);
		}

	}

	/**
	 * Builds the standings table the same way, with no sorting and no size-report listener passed
	 * to the rows.
	 */
	private void populateStandingsRows(StatsGroups section,
			ArrayList<Standing> data, boolean clickableRows, int div_row) {

		StatsGroup header = section.get(0);

		StatsGroupHeaderRow fixedCircle = new StatsGroupHeaderRow(context);
		fixedCircle.populateStandingsRow(header, 0, primaryColumn,
				primaryColumn, clickableRows, selectedColumn, ascending);

		StatsGroupHeaderRow rightCircle = new StatsGroupHeaderRow(context);
		rightCircle.populateStandingsRow(header, primaryColumn + 1,
				header.size() - 1, primaryColumn, clickableRows,
				selectedColumn, ascending);

		primaryFrame.addView(fixedCircle);

		statsFrame.addView(rightCircle);

		for (int i = 0; i < data.size(); i++) {
			Standing r = data.get(i);

			StatsGroup group = r.get(0);
			StatsGroupStatRow leftCircle = new StatsGroupStatRow(context);
			StatsGroupStatRow rightCircleChild = new StatsGroupStatRow(context);

			// The rank shown on each row is the conference rank, or the division rank in division
			// mode.
			if(!isDivision) {
				leftCircle.populateStandingsRow(group, 0, primaryColumn,
						primaryColumn, r.is_client_team, clickableRows,
						selectedColumn, ascending, r.conf_rank);

				rightCircleChild.populateStandingsRow(group, primaryColumn + 1,
						group.size() - 1, primaryColumn, r.is_client_team,
						clickableRows, selectedColumn, ascending, r.conf_rank);
			}else{
				leftCircle.populateStandingsRow(group, 0, primaryColumn,
						primaryColumn, r.is_client_team, clickableRows,
						selectedColumn, ascending, r.div_rank);

				rightCircleChild.populateStandingsRow(group, primaryColumn + 1,
						group.size() - 1, primaryColumn, r.is_client_team,
						clickableRows, selectedColumn, ascending, r.div_rank);
			}

			primaryFrame.addView(leftCircle);
			statsFrame.addView(rightCircleChild);

			// In conference mode, a divider is added after the row whose conf_rank equals div_row
			// (for example after rank 8 when div_row is 8). It is inflated into both frames so the
			// two halves stay aligned.
			if((r.conf_rank == div_row)&&!isDivision){
				DLog.v("Adding divider row");
				// separate conference rows
				inflate(context, R.layout.stats_group_divider_row,
						primaryFrame);
				inflate(context, R.layout.stats_group_divider_row,
						statsFrame);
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
		if(v instanceof  StatsGroupStatRow){
			if(this.listener != null)
				this.listener.onClick(v);
		}else if (tag instanceof Integer && isSortable) {
			populate(sort((Integer) tag));
		}
	}

	/**
	 * Clicking the same column again flips the direction, while a new column keeps the current
	 * direction. For example, after an ascending sort on column 3, clicking column 5 sorts
	 * ascending, and clicking 5 again sorts descending.
	 */
	private ArrayList<? extends StatsGroups> sort(int selectedColumn) {
		if(selectedColumn == this.selectedColumn){
			if(ascending){
				ascending = false;
				return sortDescending(selectedColumn);
			}else{
				ascending = true;
				return sortAscending(selectedColumn);
			}
		}else{
			this.selectedColumn = selectedColumn;
			if(ascending){
				return sortAscending(selectedColumn);
			}else{
				return sortDescending(selectedColumn);
			}
		}
	}

	private ArrayList<? extends StatsGroups> sortAscending(final int column) {

		// ArrayList.clone makes a shallow copy, so only the copy's order changes. Rows are
		// compared by the rank of the SortStat at this column in each row's current group.
		ArrayList<StatsGroups> clone = (ArrayList<StatsGroups>) childRows.clone();

		Collections.sort(clone, new Comparator<StatsGroups>() {
			@Override
			public int compare(StatsGroups lhs, StatsGroups rhs) {
				SortStat lStat = lhs.getCurrentGroup().get(column);
				SortStat rStat = rhs.getCurrentGroup().get(column);
				return lStat.rank.compareTo(rStat.rank);
			}
		});


		return clone;
	}

	private ArrayList<? extends StatsGroups> sortDescending(final int column) {
		ArrayList<StatsGroups> clone = (ArrayList<StatsGroups>) childRows.clone();
		// reverseOrder wraps the same rank comparator. Collections.sort is stable, so tied rows
		// keep their childRows order in either direction.
		Collections.sort(clone, Collections.reverseOrder(new Comparator<StatsGroups>() {
			@Override
			public int compare(StatsGroups lhs, StatsGroups rhs) {
				SortStat lStat = lhs.getCurrentGroup().get(column);
				SortStat rStat = rhs.getCurrentGroup().get(column);
				return lStat.rank.compareTo(rStat.rank);
			}
		}));


		return clone;
	}

	@Override
	public void onSizeReported(int width, int measuredWidth,
			int maxCellsInRow, int myPos) {

		primaryWidth = Math.max(width, primaryWidth);

		report_count++;

		// The expected number of reports is one per data row plus one more. The resize runs only
		// when the count equals that exactly.
		if (report_count == childRows.size() + 1) {
			// we've reported all sizes back
			resizePrimaryColumn(primaryWidth);
		}

	}

	/**
	 * Only the primary-column cell of each left-frame row is resized. Divider views are skipped
	 * because they are neither row type. Height matches the parent and content is centred
	 * vertically.
	 */
	private void resizePrimaryColumn(int width) {

		for (int i = 0; i < primaryFrame.getChildCount(); i++) {
			View child = primaryFrame.getChildAt(i);

			if (child instanceof StatsGroupHeaderRow) {
				StatsGroupHeaderRow row = (StatsGroupHeaderRow) child;

				SizeReportingView targetChild = (SizeReportingView) row
						.getChildCells().get(primaryColumn);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				targetChild.setLayoutParams(params);

			}else if (child instanceof StatsGroupStatRow) {
				StatsGroupStatRow row = (StatsGroupStatRow) child;

				SizeReportingView targetChild = (SizeReportingView) row
						.getChildCells().get(primaryColumn);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				targetChild.setLayoutParams(params);
			}
		}
	}

	/**
	 * Tag shared by the two halves of a data row: it links each half to its sibling and holds the
	 * player id in tag. getCardData returns null when the three-argument constructor was used.
	 */
	public static class StatRow implements CardData.CardDataProvider {
		public View left;
		public View right;
		public String tag;
		private CardData data;


		public StatRow(View left, View right, String tag) {
			this.left = left;
			this.right = right;
			this.tag = tag;
		}

		public StatRow(View left, View right, String tag, CardData data) {
			this.left = left;
			this.right = right;
			this.tag = tag;
			this.data = data;
		}


		@Override
		public CardData getCardData() {
			return data;
		}
	}
}
