/*
 * Builds list rows for a sortable roster by switching on each row's type. Player rows become stat
 * cells, sort headers become header cells wired to the listener, group rows become simple header
 * labels, and coach rows show a name, a title and a headshot. The headshot is looked up by coach
 * id in a map supplied through setHeadshots. Recycled views are rebound on each call, and the
 * view-type methods keep each recycled view paired with rows of its own type.
 */
package com.belravel.nba.mobile.roster.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.SortableStatGroupHeaderCell;
import com.belravel.common.android.ui.SortableStatGroupStatCell;
import com.belravel.nba.bobcats.R;

import java.util.HashMap;

public class SortRosterAdapter extends ArrayListAdapter<SortRosterRow> 
{
	/**
	 * These are ARGB colors: half-transparent black for a selected header cell and white at 0xC0
	 * alpha for a selected stat cell.
	 */
	private static final int SHADED_HEADER = 0x80000000;
	private static final int SHADED_STAT = 0xC0FFFFFF;
	private static final int BLANK = 0x00000000;

	private SortableStatGroupHeaderCell.SortableStatsGroupHeaderCellListener listener;
	private int currentColumn = 0;
	private boolean ascending;
	private boolean rowsAreClickable;
	private HashMap<String, Bitmap> headshots;
	
	public SortRosterAdapter(Context context, SortableStatGroupHeaderCell.SortableStatsGroupHeaderCellListener l, boolean rowAreClickable) 
	{
		super(context);
		listener = l;
		this.rowsAreClickable = rowAreClickable;
		
		// These setters are static, so the selected colors apply to every cell of those classes,
		// not only to this adapter's cells.
		SortableStatGroupHeaderCell.setSelectedColor(SHADED_HEADER);
		SortableStatGroupStatCell.setSelectedColor(SHADED_STAT);
	}
	
	public void setCurrentColumn(int c)
	{
		currentColumn = c;
	}
	
	public void setHeadshots(HashMap<String, Bitmap> headshots) 
	{
		this.headshots = headshots;
	}
	
	public void setAscending(boolean a)
	{
		ascending = a;
	}
	
	@Override
	public int getViewTypeCount() 
	{
		// There is one view type per enum constant, so the ordinal from getItemViewType always
		// falls in range. A recycled view is then only handed back to rows of the same type, which
		// the casts in getPlayerView and getSortHeaderView depend on.
		return SortRosterRow.Type.values().length;
	};
	
	@Override
	public int getItemViewType(SortRosterRow item) 
	{
		return item.type.ordinal();
	};
	
	@Override
	public boolean isEnabled(SortRosterRow item) 
	{
		// Only player and coach rows can be tapped; headers and group labels are not selectable.
		switch (item.type)
		{
			case Player:
			case Coach:
				return true;
			default:
				return false;
		}
	};
	

	@Override
	protected View getView(View convertView, SortRosterRow row, int position) 
	{
		switch (row.type)
		{
			case Player:
				convertView = getPlayerView(convertView, row);
				break;
				
			case SortHeader:
				convertView = getSortHeaderView(convertView, row);
				break;
			
			case Group:
				convertView = getGroupView(convertView, row);
				break;
			
			case Coach:
				convertView = getCoachView(convertView, row);
				break;
				
			// Row types without a builder get the recycled view back unchanged.
			default:
				break;
		}
		
		return convertView;
	}

	private View getGroupView(View convertView, SortRosterRow row) 
	{
		View row_view = convertView;
		if (row_view == null)
		{
			row_view = inflate.inflate(R.layout.list_item_header_simple, null);
		}
		
		((TextView) row_view.findViewById(R.id.list_item_header_simple_header)).setText(row.group_header);
		((TextView) row_view.findViewById(R.id.list_item_header_simple_header)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		
		
		
		row_view.setBackgroundResource(R.drawable.list_1line_blank);

		
		return row_view;
	}

	private View getPlayerView(View convertView, SortRosterRow row) 
	{
		View row_view = convertView;
		if (row_view == null)
		{
			row_view = new SortableStatGroupStatCell(context);
		}
		
		SortableStatGroupStatCell player_cell = (SortableStatGroupStatCell)row_view;

		// The background is set on every call because cells are recycled. Clickable rows get the
		// state-list drawable and the others get the blank one.
		player_cell.row_view.setBackgroundResource(rowsAreClickable ? 
				R.drawable.list_item_state : R.drawable.list_1line_blank);
		
		// Two leading spaces pad the name inside the cell.
		player_cell.name.setText("  " + row.player.name);
		player_cell.number.setText(row.player.number);
		player_cell.number.setVisibility(View.VISIBLE);
		player_cell.year.setText(row.player.year);
		
		return row_view;
	}
	
	private View getCoachView(View convertView, SortRosterRow row) 
	{
		View row_view = convertView;
		if (row_view == null)
		{
			row_view = inflate.inflate(R.layout.sort_roster_coach_list_item, null);
		}
		
		format.formatTextView(row_view,  R.id.coach_list_item_name, row.coach.name);
		format.formatTextView(row_view,  R.id.coach_list_item_title, row.coach.title);
		
		// The coach id is stored as the tag so code holding the list can identify this row's view.
		row_view.setTag(row.coach.id);
		
		// The placeholder drawable is shown when there is no headshot map or no bitmap for this
		// id. This also replaces the old image left in a recycled view.
		Bitmap headshot = headshots == null ? null : headshots.get(row.coach.id);
		if (headshot != null)
		{
			format.formatImageView(row_view, R.id.coach_list_item_thumb, headshot);
		}
		else 
		{
			format.formatImageView(row_view, R.id.coach_list_item_thumb, R.drawable.stats_player_missing);
		}

		return row_view;
	}
	
	private View getSortHeaderView(View convertView, SortRosterRow row) 
	{
		View row_view = convertView;
		if (row_view == null)
		{
			row_view = new SortableStatGroupHeaderCell(context);
		}
		
		SortableStatGroupHeaderCell census_header = (SortableStatGroupHeaderCell)row_view;
		census_header.header.setText("NAME");
		census_header.pre_header.setText("#");
		
		census_header.pre_header.setVisibility(View.VISIBLE);
		
		
		// The listener and section are reassigned on each bind because a recycled header may still
		// carry another row's section.
		census_header.listener = listener;
		census_header.object = row.section;
		
		
		return row_view;
	}

}
