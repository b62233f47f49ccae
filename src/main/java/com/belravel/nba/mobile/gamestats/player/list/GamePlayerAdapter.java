/*
 * Turns GamePlayerRow items into list cells: HEADER rows become section header cells and PLAYER
 * rows become name-and-number cells, reusing a passed-in view when there is one. The constructor
 * flag sets both whether player rows are enabled and which background they get, so a clickable row
 * always shows the state drawable.
 */
package com.belravel.nba.mobile.gamestats.player.list;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.nba.bobcats.R;

public class GamePlayerAdapter extends ArrayListAdapter<GamePlayerRow>
{
	private boolean rowsAreClickable;
	private StatGroupHeaderCell.StatsGroupHeaderCellListener listener = null;

	public GamePlayerAdapter(Context c, boolean stats_available)
	{
		super(c);
		rowsAreClickable = stats_available;
	}

	@Override
	protected View getView(View v, GamePlayerRow row, int position)
	{
		switch(row.type)
		{
			case HEADER:
				return getHeaderView(v, row);
			case PLAYER:
				return getPlayerView(v, row);
			default:
				return null;
		}
	}

	private View getHeaderView(View v, GamePlayerRow row)
	{
		if (v == null)
		{
			v = new StatGroupHeaderCell(context);
		}

		// The cast relies on a recycled view being of the same kind as the row, which holds
		// because getItemViewType gives each row type its own value.
		StatGroupHeaderCell cell = (StatGroupHeaderCell) v;
		cell.header.setText(row.section.heading);
		// Listener and section are set on every bind, so a reused header cell always carries the
		// current row's section.
		cell.listener = this.listener;
		cell.object = row.section;

		return v;
	}

	private View getPlayerView(View v, GamePlayerRow row)
	{
		if (v==null)
		{
			v = new StatGroupStatCell(context);
		}

		StatGroupStatCell cell = (StatGroupStatCell) v;

		int background_resource = R.drawable.list_item_blank;
		if (rowsAreClickable) {
			background_resource = R.drawable.list_item_state;
		}
		cell.row_view.setBackgroundResource(background_resource);
		cell.name.setText(row.player.name);
		cell.number.setText(row.player.number);
		cell.number.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public boolean isEnabled(GamePlayerRow row)
	{
		switch(row.type)
		{
			case PLAYER:
			{
				// Only enable player rows if we have the stats.
				return rowsAreClickable;
			}
			default:
				return false;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		// Matches the number of row types, so every ordinal returned by getItemViewType falls
		// between zero and this count minus one.
		return GamePlayerRow.Type.values().length;
	}

	@Override
	public int getItemViewType(GamePlayerRow row)
	{
		return row.type.ordinal();
	}
}
