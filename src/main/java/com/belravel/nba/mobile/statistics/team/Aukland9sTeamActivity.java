/*
 * Base for the two team screens, a squad list and a game list, which share a segmented title bar
 * with a SQUAD button and a DRAW button. Each subclass names its own tab through selectedType().
 * The base class uses that value to mark the selected button. When the other button is clicked, it
 * replaces the current activity with the sibling screen and passes the team id along. Both buttons
 * start disabled, and subclasses enable them once their content is populated.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

/**
 * Base class from which all team stats-category activities inherit
 *
 */
public abstract class Aukland9sTeamActivity extends LoadingActivity {
	public static String EXTRA_ID = "Team Id";

	private String selectedType;
	private String teamId;
	
	private TextView titlebarButtonLeft;
	private TextView titlebarButtonCenter;
	private TextView titlebarButtonRight;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// teamId is read before super.onCreate runs, so any overridden method the superclass calls
		// during creation already sees it.
		teamId = getIntent().getStringExtra(EXTRA_ID);
		super.onCreate(savedInstanceState);
	}
	
	protected void populateTitlebar() {
		super.populateTitlebar();
		View centerView = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		titlebar.setCenterView(centerView);
		
		titlebarButtonLeft = (TextView) centerView.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText("SQUAD");
		titlebarButtonLeft.setOnClickListener(this);
		// Both segments stay disabled until a subclass calls enableTitlebarButtons after its data
		// is shown, so the user cannot switch tabs while a load is in progress.
		titlebarButtonLeft.setEnabled(false);
		
		//none
		titlebarButtonCenter = (TextView) centerView.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
		// The segmented layout has three slots; hiding the centre one leaves a two-button control.
		titlebarButtonCenter.setVisibility(View.GONE);
		
		titlebarButtonRight = (TextView) centerView.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
		titlebarButtonRight.setText("DRAW");
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonRight.setEnabled(false);
		
		
		// The highlighted segment comes from the subclass's fixed tab name, not from any saved
		// state.
		setSegButtons(selectedType());
	}
	
	/**
	 * Subclasses call this from populate; it relies on populateTitlebar having already assigned
	 * both button fields.
	 */
	protected void enableTitlebarButtons() {
		titlebarButtonLeft.setEnabled(true);
		titlebarButtonRight.setEnabled(true);
	}
	
	protected String getLoadingId() {
		// When the intent carried no team id, the loading id is the empty string instead of null.
		return teamId == null ? "" : teamId;
	}
	
	//****************************
	// UTILITY
	//****************************
	
	public abstract String selectedType();
	
	
	
	/**
	 * Only "SQUAD" selects the left button; any other value, including "DRAW", selects the right
	 * one.
	 */
	private void setSegButtons(String type) {
		if (type.equals("SQUAD")){
			titlebarButtonLeft.setSelected(true);
			titlebarButtonRight.setSelected(false);
		}
		else {
			titlebarButtonLeft.setSelected(false);
			titlebarButtonRight.setSelected(true);
		}
	}
	
	public void onClick(View v){
		DLog.v("In Aukland9sTeamActivity onClick");
		String type = selectedType();
		// Clicking the segment that is already selected falls through both branches and opens
		// nothing. Only a click on the other tab swaps screens.
		if (v.equals(titlebarButtonLeft) && type.equals("DRAW") ) {
			setSegButtons("SQUAD");
			Intent intent = new Intent(this, SquadActivity.class);
			intent.putExtra(EXTRA_ID, teamId);
			// The sibling screen replaces the current top activity rather than stacking on it, and
			// it receives the same team id extra.
			NavigationManager.replaceTopActivity(this, intent);
		} else if (v.equals(titlebarButtonRight) && type.equals("SQUAD")) {
			setSegButtons("DRAW");
		    Intent intent = new Intent(this, DrawActivity.class);
			intent.putExtra(EXTRA_ID, teamId);
			NavigationManager.replaceTopActivity(this, intent);
		}
		// Every click, the segment clicks included, is still passed on to the superclass handler.
		super.onClick(v);
	}
	
	@Override
	protected boolean loadRequired() {
		return true;
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
