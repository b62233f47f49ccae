/*
 * Screen that loads and lists the plays of one drive. onCreate reads the drive id and referrer
 * from the intent before the base setup runs. The load result reaches loadWithNode, which builds
 * PlaysData. populate then turns each play into a row for the adapter. Tapping a play that has a
 * replay opens camera selection. The referrer decides the analytics site section.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.CameraSelectionActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This activity handles the fetch and display of plays that make up a drive
 *
 */
public class PlaysActivity extends ListLoadingActivity<PlayRow> implements OnItemClickListener {

	public static final String EXTRA_STATS = "plays activity extra stats";
	public static final String EXTRA_DRIVE_ID = "plays activity extra drive id";
	public static final String EXTRA_REFERRER = "plays activity extra referrer";
	public static final String EXTRA_AUTOREFRESH_ENABLED = "plays activity extra autorefresh enabled";
	
	private String referrer;
	private String driveId;

	/**
	 * Set by loadWithNode and read by populate, so populate relies on a load having completed
	 * first.
	 */
	private PlaysData data;

	/**
	 * The drive id is the load key; it is the empty string when the intent carried no drive id.
	 */
	protected String getLoadingId() {
		return driveId;
	}

	/**
	 * The NCAA app loads from the drive-info path, and every other app uses the plays path.
	 */
	protected int getLoadingPath() {
		if(Config.isNCAAApp()) {
			return R.string.LOADING_PATH_GAMESTATS_DRIVE_INFO;
		}
		return R.string.LOADING_PATH_GAMESTATS_PLAYS;
	}

	public static class Stats implements Serializable {

		private static final long serialVersionUID = 1852356031151571379L;
		
		public String yards; 
		public String firsts; 
		public String plays;
		public String time;

		/**
		 * Argument order is yards, plays, time, firsts, which differs from the field order, so
		 * callers must pass in this order.
		 */
		public Stats(String yards, String plays, String time, String firsts) {
			this.yards = yards; 
			this.firsts = firsts; 
			this.plays = plays; 
			this.time = time;
		}

	}

	/**
	 * Both extras fall back to the empty string rather than null, so later calls such as
	 * referrer.equals never meet a null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();

		if(intent.hasExtra(EXTRA_DRIVE_ID)){
			driveId = intent.getStringExtra(EXTRA_DRIVE_ID);
		} else {
			driveId = "";
		}
		
		if(intent.hasExtra(EXTRA_REFERRER)){
			referrer = intent.getStringExtra(EXTRA_REFERRER);
		} else {
			referrer = "";
		}
		super.onCreate(savedInstanceState);
	}


	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	protected ArrayListAdapter<PlayRow> getAdapter() {
		return new PlaysActivityListAdapter(this);
	}
	
	/**
	 * Each load replaces the previous PlaysData instead of merging into it.
	 */
	@Override
	protected void loadWithNode(Node fullNode) {
		data = new PlaysData (fullNode);
	}
	
	/**
	 * Builds one PlayRow per play in iteration order, replaces the adapter's items, then redraws
	 * the visible rows.
	 */
	@Override
	protected void populate() {

		ArrayList<PlayRow> rows = new ArrayList<PlayRow>();

		for(Play play : data) {
			rows.add(new PlayRow(play));
		}
		
		listAdapter.setItems(rows);
		list.invalidateViews();
		
	}

	protected void populateTitlebar() {

		setTitle("Drive Summary");

		super.populateTitlebar();
	}

	public String getAnalyticsMinorString() {

		return driveId;
	}


	@Override
	public boolean shouldAutoupdate() {
		return true;
	}

	/**
	 * Only plays flagged with a replay start camera selection, passing the replay id and using the
	 * description as the title; other taps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position,
			long id) {

		PlayRow row = (PlayRow)list.getItemAtPosition(position);
		Play play= row.play;

		if(play.has_replay) {
			Intent intent = new Intent(this, CameraSelectionActivity.class);
            intent.putExtra("Camera seelction extra replay id", play.replay_id);
            intent.putExtra("Camera seelction extra replay title", play.description);
			super.startActivity(intent);
		}

	}
	
	
	/**
	 * The site section is "schedule" when the referrer equals the drive major analytics string,
	 * and "highlights" otherwise, including for an empty referrer.
	 */
	@Override
    public HashMap<String, String> getAdobeExtraVars() {
		String gs_major = this.getResources().getString(R.string.analytics_res_major_gs_drive);
    	HashMap<String, String> adobe_extras = new HashMap<String, String>();        
        if(referrer.equals(gs_major)) {
        	adobe_extras.put("site_section", "schedule");
        } else {
        	adobe_extras.put("site_section", "highlights");
        }
        return adobe_extras;
	}
	
	@Override
    protected int getAnalyticsMajorResource() { 
		return R.string.analytics_res_major_gs_play;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

}
