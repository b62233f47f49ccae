/*
 * Lets the user pick an issue and then, if it has any, a subissue. The choices are written into
 * the static fields NotificationActivity.ISSUE and SUBISSUE, and the screen is then popped with
 * NavigationManager. The options come from NotificationIssues.issues and from the subissues map
 * keyed by the chosen issue. One LinearLayout is rebuilt whenever the mode changes. The back key,
 * while the screen is resumed, steps from the subissue list back to the issue list before leaving.
 */
package com.belravel.nba.mobile.reporting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;

public class IssuePickActivity extends YinzMenuActivity implements OnClickListener {
	
	/**
	 * Boolean Intent extra; when true, picking an issue finishes at once with no subissue step.
	 */
	public static final String EXTRA_SUBISSUES_DISABLED = "Issue Pick Activity extra subissues disabled";
	
	public enum Mode{
		ISSUE,
		SUBISSUE
	}
	
	private LinearLayout list;
	
	private Mode mode;

	private boolean subissues_disabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		subissues_disabled = getIntent().getBooleanExtra(EXTRA_SUBISSUES_DISABLED, false);
		super.onCreate(savedInstanceState);
		this.mode = Mode.ISSUE;
		populate();
		populateList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The resumed flag limits the back-key handling in onKeyDown to when this screen is in the
		// foreground.
		resumed = true;
		paused = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		paused = true;
	}
	
	@Override
	public void onClick(View view) {
		// The tag is the row's own text, set in getItemView.
		String selection = (String)view.getTag();
		
		if (this.mode == Mode.ISSUE){
			NotificationActivity.ISSUE = selection;
		
			// When subissues are disabled, the map is not consulted. Otherwise an issue whose
			// subissue list is empty pops at once. An issue with three subissues switches to
			// SUBISSUE mode and lists those three.
			if (subissues_disabled || NotificationIssues.subissues.get(NotificationActivity.ISSUE).size() == 0) {
				NavigationManager.popActivity();
			} else {
				this.mode = Mode.SUBISSUE;
				populateList();
			}
		} else {
			// In SUBISSUE mode ISSUE was already set by the first click, so both fields are filled
			// before popping.
			NotificationActivity.SUBISSUE = selection;
			NavigationManager.popActivity();
		}
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("PICK ISSUE");
	}
		
	private void populate() {
		setContentView(R.layout.table_list);
		list = (LinearLayout) findViewById(R.id.table_list_frame);
	}
	
	private void populateList() {
		
		// Old rows are cleared first so that switching modes replaces the list instead of adding
		// to it.
		list.removeAllViews();
		
		for (String itemString : getStrings()) {
				View item_view = inflate.inflate(R.layout.table_item_row, null);
				item_view = getItemView(item_view, itemString);
				list.addView(item_view);
		}
	}
	
	private View getItemView(View item_view, String itemString) {
		format.formatTextView(item_view, R.id.table_item_title, itemString);
		format.setViewVisibility(item_view, R.id.table_item_description, View.GONE);
		format.setViewVisibility(item_view, R.id.table_item_icon, View.GONE);
		item_view.setTag(itemString);
		item_view.setOnClickListener(this);
		return item_view;
	}
	
	private ArrayList<String> getStrings() {
		// We're inside a subissue
		if (mode == Mode.SUBISSUE) {
			// Looked up by the issue just picked, which onClick stores before switching to this
			// mode.
			return NotificationIssues.subissues.get(NotificationActivity.ISSUE);
		} else {
			return NotificationIssues.issues;
		}
	}
	
	
	private boolean resumed, paused;
	/*
	 * Handles the back key while resumed, letting onBackButtonPressed
	 * step back from the subissue list first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // When onBackButtonPressed returns false, the key goes on to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && resumed) {
	    	if (onBackButtonPressed()) {
	    		return true;
	    	}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	/*
	 * If the user is in the subissues state, changes the state to issues, returns true.
	 * Otherwise, returns false.
	 */
	public boolean onBackButtonPressed(){
		if (this.mode == Mode.SUBISSUE) {
			this.mode = Mode.ISSUE;
			populateList();
			return true;
		}
		return false;
	}
}
