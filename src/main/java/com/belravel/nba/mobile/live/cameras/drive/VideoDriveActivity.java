/*
 * Shows a game's drives as a list. The game id from the intent drives the load, and the loaded
 * node becomes a DriveStatsData. Each quarter then becomes a header row followed by one row per
 * drive in that quarter. Tapping a row opens its plays. The left and center titlebar buttons
 * replace this screen with camera selection or highlights.
 */
package com.belravel.nba.mobile.live.cameras.drive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.drive.data.Quarter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;

import java.util.ArrayList;

/**
 * A list activity and data delivery to populate the drive stats module.
 */
public class VideoDriveActivity extends LoadingActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_GAME_ID = "Video drive activity extra game id"; //$NON-NLS-1$

	/**
	 * When true, the left button opens highlights instead of camera selection.
	 */
	public static boolean LIVE_CAMERAS_DISABLED;
	public static boolean LIVE_CLASSIC;

	private DriveStatsData dataDrive;
	private String gameId;
	
	private Button titlebarButtonLeft;
	private Button titlebarButtonCenter;
	private Button titlebarButtonRight;

	private ListView list;
	private DriveAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Read before super.onCreate so the game id is already set while the base class creates
		// the screen. An absent extra becomes an empty id rather than null.
		Intent i = getIntent();
		if(i.hasExtra(EXTRA_GAME_ID))
			gameId = i.getStringExtra(EXTRA_GAME_ID);
		else
			gameId = ""; //$NON-NLS-1$
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_video_drive;
	}

	@Override
	public String getAnalyticsMinorString() {
		return gameId;	
	}

	@Override
	protected String getLoadingId()
	{
		return gameId;
	}
	
	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_GAMESTATS_DRIVE;
	}
	
	@Override
	protected void loadWithNode(Node n)
	{
		// Data is stored before delegating, so it exists for whatever the base load does next.
		dataDrive = new DriveStatsData(n, gameId);
		super.loadWithNode(n);
	}

	@Override
	protected boolean loadRequired()
	{
		// A load is needed only until the first node has been parsed.
		return (null == dataDrive);
	}
	
	@Override 
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("DRIVES"); //$NON-NLS-1$
	}
	
	/**
	 * Marks exactly the chosen segment button as selected and clears the others. The center button
	 * may be absent, so it is the only one that is null-checked.
	 */
	private void setSegButtons(Titlebar.Position selected)
    {
    	switch (selected) {
    	case LEFT: {
    		titlebarButtonLeft.setSelected(true);
    		if (null != titlebarButtonCenter) titlebarButtonCenter.setSelected(false);
    		titlebarButtonRight.setSelected(false);
    	}
    		break;
    	case CENTER: {
    		titlebarButtonLeft.setSelected(false);
    		if (null != titlebarButtonCenter) titlebarButtonCenter.setSelected(true);
    		titlebarButtonRight.setSelected(false);
    	}
    		break;
    	case RIGHT: {   		
    		titlebarButtonLeft.setSelected(false);
    		if (null != titlebarButtonCenter) titlebarButtonCenter.setSelected(false);
    		titlebarButtonRight.setSelected(true);
    	}
    		break;
    	default:
    		break;
    	}
    }

	@Override
	protected void populateViews()
	{
		// The adapter starts with no rows, and populate() fills it once data has loaded.
		this.setContentView(R.layout.list_loading_activity);
		
		ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
		listAdapter = new DriveAdapter(this, rows);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(listAdapter);
		
		list.setOnItemClickListener(this);
	}

	@Override
	protected void populate() 
	{
		//display unavailable text if needed
		TextView unavailable_text = (TextView) findViewById(R.id.list_view_unavailable_text);
		// When the layout has no such view, an empty game falls through to the placeholder row
		// below instead of showing a message.
		if (null != unavailable_text) {
			//skip the visibility check when the layout has no such view
			if (dataDrive.quarters.size() == 0) {
				unavailable_text.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(dataDrive.unavailable_text)) {
					unavailable_text.setText("There is no drive information to display for this game. Come back when the game starts."); //TODO: localize
				} else {
					unavailable_text.setText(dataDrive.unavailable_text);
				}
				return;
			} else {
				unavailable_text.setVisibility(View.GONE);
			}
		}
		
		// For example, two quarters holding 3 and 0 drives give 1+3+1 = 5 rows, in quarter order.
		ArrayList<DriveRow> rows = new ArrayList<DriveRow>();
		for (Quarter q : dataDrive.quarters) {
			rows.add(new DriveRow(q));
			for (Drive d : q.drives) {
				rows.add(new DriveRow(d));
			}
		}
		// Only reached with no rows when there are no quarters and the message view is missing.
		if (rows.isEmpty()) {
			rows.add(new DriveRow(DriveRow.Type.NO_DRIVES));
		}
		listAdapter.setItems(rows);
		// Forces visible rows to redraw with the new items.
		list.invalidateViews();
		handleOverlay();
	}
	
	private void handleOverlay() {
		overlayView.setVisibility(View.GONE);
	}
		
	@Override
	public void onClick(View v)
	{
		// Buttons are matched by reference. Any view, matched or not, is still passed to
		// super.onClick afterwards.
		if(v.equals(titlebarButtonCenter))
		{
			setSegButtons(Titlebar.Position.CENTER);
			Intent i = new Intent(this, HighlightActivity.class);
			i.putExtra("Highlight activity extra game id", gameId); //$NON-NLS-1$
			NavigationManager.replaceTopActivity(this, i);
		}
		else if(v.equals(titlebarButtonLeft))
		{
			setSegButtons(Titlebar.Position.LEFT);
			if (LIVE_CAMERAS_DISABLED) {
				// bypass camera if configured not to show
	    		Intent i = new Intent(this, HighlightActivity.class);
	        	i.putExtra("Highlight activity extra game id", gameId); //$NON-NLS-1$
	    		NavigationManager.replaceTopActivity(this, i);
			} else {
	    		// Camera selection is opened without the game id.
	    		NavigationManager.replaceTopActivity(this, new Intent(this, FencedCameraSelectionActivity.class)); 
			}
		}
				
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The tapped row's drive id and this screen's analytics name as referrer are passed to the
		// plays screen.
		Drive drive = ((DriveRow) parent.getItemAtPosition(position)).drive;
		Intent i = new Intent(this, PlaysActivity.class);
		i.putExtra("plays activity extra drive id", drive.id); //$NON-NLS-1$
		i.putExtra("plays activity extra referrer", getAnalyticsMajorString()); //$NON-NLS-1$
		super.startActivity(i);
	}

	@Override
	protected boolean requestPositionFixWithLoad() {
		return false;
	}

	/**
	 * The base class's refresh button is enabled, and loads request no position fix.
	 */
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
