/*
 * Activity screen that lists one game's drives grouped by quarter and opens a plays screen when a
 * row is tapped. loadWithNode parses the loaded node into dataDrive, and loadRequired reports
 * whether that has happened yet. populateViews builds an empty list bound to a DriveAdapter.
 * populate later fills that list with one header row per quarter, each followed by its drive rows.
 * populate relies on populateViews having set listAdapter and list first.
 */
package com.belravel.nba.mobile.gamestats.drive;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;

import java.util.ArrayList;

public class DriveActivity extends GameStatsActivity implements AdapterView.OnItemClickListener
{
	private DriveAdapter listAdapter;
	private ListView list;

	@Override
	public String getAnalyticsMinorString() {
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_gs_drive;
	}

	@Override
	protected int getCannedLoadingId()
	{
		return canned_resources.get(gameId).get(1);
	}

	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_DRIVE;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		// dataDrive is assigned before delegating to the parent, so it is already set when the
		// parent's handling of the node runs.
		this.dataDrive = new DriveStatsData(node, gameId);
		super.loadWithNode(node);
	}

	@Override
	protected boolean loadRequired() 
	{
		// Loading is needed only while no parsed data exists; once dataDrive is set it is reused.
		return (dataDrive == null);
	}

	protected void populateViews()
	{
		setContentView(R.layout.list_loading_activity);
		ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
		listAdapter = new DriveAdapter(this, rows);
		list = (ListView) this.findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}

	public void populate()
	{
		enableTitlebarButtons();
		// With no quarters the list is replaced by the no-content view. It shows the feed's
		// unavailable text, or a default message when that text is null or empty.
		if (dataDrive.quarters.size() == 0)
		{
			setNoContentView();
			if (TextUtils.isEmpty(dataDrive.unavailable_text))
				((TextView) findViewById(R.id.no_content_text)).setText(R.string.default_no_drives);
			else
				((TextView) findViewById(R.id.no_content_text)).setText(dataDrive.unavailable_text);
		}
		else
		{
			ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
			// Rows are flattened in order, so two quarters with 3 and 2 drives give Q1, its three
			// drives, Q2, its two drives: seven rows in all.
			for (Quarter q : dataDrive.quarters)
			{
				rows.add(new DriveRow(q));
				for (Drive d : q.drives)
					rows.add(new DriveRow(d));
			}
			listAdapter.setItems(rows);
			list.invalidateViews();
		}
	}

	@Override
	protected GameStatsActivityType getType()
	{
		return GameStatsActivityType.DRIVE;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The tapped row's drive id is passed to PlaysActivity under the "plays activity extra
		// drive id" key.
		DriveRow row  = (DriveRow) parent.getItemAtPosition(position);
		Drive d = row.drive;

		Intent i = new Intent(this, PlaysActivity.class);
		i.putExtra("plays activity extra drive id", d.id);
		super.startActivity(i);
	}
}
