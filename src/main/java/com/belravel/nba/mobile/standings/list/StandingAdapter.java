/*
 * Adapts a list of StandingRow items to list cells by row type. Conference and division header
 * rows become StatGroupHeaderCell views wired to the header listener. Standing rows become
 * StatGroupStatCell views, and divider rows become ImageViews. Each Type ordinal is its own view
 * type, so a recycled view handed back to a builder has the class that builder created.
 */
package com.belravel.nba.mobile.standings.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.nba.bobcats.R;

public class StandingAdapter extends ArrayListAdapter<StandingRow>
{	
	private boolean rowsAreClickable;
	private StatGroupHeaderCell.StatsGroupHeaderCellListener _listener;
	
	public StandingAdapter(Context context,StatGroupHeaderCell.StatsGroupHeaderCellListener headerListener, boolean rowsAreClickable)
	{
		super(context);
		this.rowsAreClickable = rowsAreClickable;
		this._listener = headerListener;
	}
	
	@Override
	protected View getView(View view, StandingRow row, int position) 
	{
		// A row type not listed here yields a null view.
		switch (row.type) 
		{
			case HEADER_CONF:
			case HEADER_DIV:
				return getHeaderView(view, row);
			case STANDING:
				return getStandingView(view, row);
			case DIVIDER:
				return getDividerView(view, row);
		}		
		return null;
	}

	@Override
	public int getViewTypeCount() 
	{
		// The count matches the number of StandingRow.Type constants, so every ordinal returned
		// below falls within 0 to count minus 1.
		return StandingRow.Type.values().length;
	}
	
	@Override
	public int getItemViewType(StandingRow row) 
	{
		return row.type.ordinal();
	}

	@Override
	public boolean isEnabled(StandingRow row)
	{
		switch (row.type) 
		{
		case STANDING:
			return this.rowsAreClickable;
		default:
			return false;
		}		
	}

	private View getHeaderView(View view, StandingRow row)
	{
		if(view == null)
		{
			view = new StatGroupHeaderCell(context);	
		}
		// The cast holds because getItemViewType keeps header views apart from other kinds during
		// recycling.
		StatGroupHeaderCell header = (StatGroupHeaderCell) view;
        switch (row.type) 
        {        	
	        case HEADER_CONF:
                DLog.v("Conference size: " + row.conf.size());
	        	header.header.setText(row.conf.name);
	        	// Setting both the listener and the object lets a tap on the header report which
	        	// conference or division it belongs to.
	        	header.listener = this._listener;
	        	header.object = row.conf;
	        	break;
	        case HEADER_DIV:
	        	header.header.setText(row.div.heading);
	        	header.listener = this._listener;
	        	header.object = row.div;
	            break;
			default:
				break;
	    }
        
		
		return view;
	}
	
	private View getStandingView(View view, StandingRow row)
	{
		if(view == null)
			view = new StatGroupStatCell(context);

        StatGroupStatCell standing = (StatGroupStatCell) view;
        
        // The pressed-state background is used only for clickable rows, so non-clickable rows show
        // no tap feedback.
        standing.row_view.setBackgroundResource(this.rowsAreClickable ? R.drawable.list_item_state :R.drawable.list_item_blank);
        
        standing.name.setText(row.standing.team);

        // The team flagged as the client team is shown in bold, and every other team in regular
        // weight.
        if(row.standing.is_client_team)
        {
            standing.name.setTypeface(FontService.primaryBold());
        }
        else
        {
            standing.name.setTypeface(FontService.primaryRegular());
        }
        
        standing.number.setText(String.valueOf(row.standing.conf_rank));
        
        standing.number.setVisibility(row.type == StandingRow.Type.HEADER_CONF ? View.VISIBLE : View.INVISIBLE);
        
        return view;
	}
	
	private View getDividerView(View view, StandingRow row)
	{
		// A recycled divider is reused; otherwise a new ImageView is made.
		ImageView divider = (view == null) ? new ImageView(context) : (ImageView)view;
		divider.setBackgroundResource(R.drawable.list_divider);
		return divider;
	}
}
