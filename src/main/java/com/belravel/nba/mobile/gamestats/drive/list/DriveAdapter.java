/*
 * Adapts a list of drive rows for a list view, turning each row into one of three layouts: a
 * quarter header, a "no drives" placeholder, or a drive row. The overridden getView dispatches on
 * the row's type to one builder per layout, and each builder reuses the recycled view it is handed
 * when there is one. Type count and per-row type come from the DriveRow.Type enum, so each kind of
 * row is recycled only into its own kind. Only drive rows can be selected.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;

public class DriveAdapter extends ArrayListAdapter<DriveRow> {
	
	public DriveAdapter(Context context, ArrayList<DriveRow> rows)
	{
		super(context, rows);
	}

	@Override
	protected View getView(View view, DriveRow row, int position) {
		switch (row.type)
		{
			case HEADER:
				return getHeaderView(view, row);
			case DRIVE:
				return getDriveView(view, row);
			case NO_DRIVES:
				return getNoDrivesView(view, row);
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return DriveRow.Type.values().length;
	}
	
	@Override
	public int getItemViewType(DriveRow row)
	{
		return row.type.ordinal();
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		DLog.v("driveAdapter: size: "+items.size());
		return (items.get(position).type == DriveRow.Type.DRIVE);
	}
	
	@Override
	public boolean areAllItemsEnabled() 
	{
        return false;
    }
	
	private View getHeaderView(View view, DriveRow row)
	{
		if (view == null)
			view = inflate.inflate(R.layout.header_in_page, null);
		
		format.formatTextView(view, R.id.header_in_page_text, row.quarter.name);
		return view;
	}
	
	private View getNoDrivesView(View view, DriveRow row)
	{
		if (view == null)
			view = inflate.inflate(R.layout.live_video_drives_row_no_drives, null);
		
		return view;
	}
	
	private View getDriveView(View view, DriveRow row)
	{
		if (view == null)
			view = inflate.inflate(R.layout.drive_activity_list_drive, null);
		
		format.formatTextView(view, R.id.drive_activity_list_drive_team, row.drive.team);
		format.formatTextView(view, R.id.drive_activity_list_drive_time, row.drive.start_time);
		format.formatTextView(view, R.id.drive_activity_list_drive_final_play, row.drive.final_play);
		format.formatTextView(view, R.id.drive_activity_list_drive_from, row.drive.from);
		format.formatTextView(view, R.id.drive_activity_list_drive_to, row.drive.to);
		
		DriveView dv = (DriveView)view.findViewById(R.id.drive_activity_list_drive_drive_view);
		dv.setGraphic(row.drive.graphic);
		
		View stat_row = view.findViewById(R.id.drive_stat_row);
		
		if(row.drive.stats.size()>3)
		{
		    ((TextView)stat_row.findViewById(R.id.stat_1_name)).setText(row.drive.stats.get(0).shortName);
            ((TextView)stat_row.findViewById(R.id.stat_1_value)).setText(row.drive.stats.get(0).value);
            stat_row.findViewById(R.id.stat_1_detail).setVisibility(View.GONE);
            
            ((TextView)stat_row.findViewById(R.id.stat_2_name)).setText(row.drive.stats.get(1).shortName);
            ((TextView)stat_row.findViewById(R.id.stat_2_value)).setText(row.drive.stats.get(1).value);
            stat_row.findViewById(R.id.stat_2_detail).setVisibility(View.GONE);
            
            ((TextView)stat_row.findViewById(R.id.stat_3_name)).setText(row.drive.stats.get(2).shortName);
            ((TextView)stat_row.findViewById(R.id.stat_3_value)).setText(row.drive.stats.get(2).value);
            stat_row.findViewById(R.id.stat_3_detail).setVisibility(View.GONE);
            
            ((TextView)stat_row.findViewById(R.id.stat_4_name)).setText(row.drive.stats.get(3).shortName);
            ((TextView)stat_row.findViewById(R.id.stat_4_value)).setText(row.drive.stats.get(3).value);
            stat_row.findViewById(R.id.stat_4_detail).setVisibility(View.GONE);
		}
		
		return view;
	}

}
