/*
 * Lets an activity survive a configuration change such as rotation by carrying its three analytics
 * keys across the rebuild. onRetainCustomNonConfigurationInstance fills a HashMap through
 * saveConfigInfo, and the next onCreate reads it back through retrieveConfigInfo before the
 * superclass runs. While resumed, the activity is BaseApplication's configuration-change listener
 * and marks changes as pending; onPause unregisters it and clears that flag. In landscape the
 * titlebar is hidden unless a subclass overrides hideTitlebarInLandscape.
 */
package com.belravel.common.android.activity.landscape;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;

public class LandscapeEligibleActivity extends YinzMenuActivity implements BaseApplication.ActivityConfigurationChangeListener {
	public static final String CONFIG_BUNDLE_ANAL_KEYS = "LELTA array list analytics keys";
	
	
	protected void onCreate(Bundle savedInstanceState) {
		DLog.v("ConfigChange", "Calling onCreate() in LandscapeEligibleActivity: " + this.hashCode());
		// A retained map is present only when this instance is recreated after a configuration
		// change; restoring before super.onCreate puts the keys in place before the superclass
		// setup runs.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained instanceof HashMap) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> retainedMap = (HashMap<String, Object>) retained;
			retrieveConfigInfo(retainedMap);
			configHasChanged = true;
		}
		super.onCreate(savedInstanceState);
		
		hideOrShowTitlebar();
	}
	
	@Override
	protected void onResume() {
		DLog.v("ConfigChange", "Calling onResume() in LandscapeEligibileActivity: " + this.hashCode());
		super.onResume();
		
		// Registration in onResume and removal in onPause mean that only the resumed activity
		// receives change callbacks.
		BaseApplication.setActivityConfigurationChangeListener(this);
		configHasChanged = false;
	}
	
	@Override
	protected void onPause() {
		DLog.v("ConfigChange", "Calling onPause() in LandscapeEligibileActivity: " + this.hashCode());
		super.onPause();
		
		BaseApplication.setActivityConfigurationChangeListener(null);
		configChangePending = false;
	}
	
	/**
	 * Final so subclasses extend what is retained through saveConfigInfo and retrieveConfigInfo,
	 * not by replacing the map.
	 */
	public final Object onRetainCustomNonConfigurationInstance() {
		DLog.v("ConfigChange", "Calling onRetainNonConfigurationInstance(): " + this.hashCode());
		HashMap<String, Object> map = new HashMap<String, Object>();
		saveConfigInfo(map);
		
		return map;
	}
	
	/**
	 * Default implementation saves the analytics pageLoad, pageView, and request keys
	 */
	protected void saveConfigInfo(HashMap<String, Object> map) {
		ArrayList<String> anayticsKeys = new ArrayList<String>(3);
		anayticsKeys.add(analyticsKeyPageLoad);
		anayticsKeys.add(analyticsKeyPageView);
		anayticsKeys.add(analyticsKeyRequest);
		
		map.put(CONFIG_BUNDLE_ANAL_KEYS, anayticsKeys);
	}
	
	/**
	 * Default implementation retrieves anything saved in the default implementation of {@link #saveConfigInfo(HashMap)}.
	 */
	@SuppressWarnings("unchecked")
	protected void retrieveConfigInfo(HashMap<String, Object> configInfoMap) {
		ArrayList<String> analyticsKeys = (ArrayList<String>) configInfoMap.get(CONFIG_BUNDLE_ANAL_KEYS);
		// Indexes 0, 1 and 2 match the order the keys were added in saveConfigInfo; saving
		// ["load", "view", "req"] restores page load "load", page view "view" and request "req".
		analyticsKeyPageLoad = (analyticsKeys != null) ? analyticsKeys.get(0) : ""; 
		analyticsKeyPageView = (analyticsKeys != null) ? analyticsKeys.get(1) : ""; 
		analyticsKeyRequest = (analyticsKeys != null) ? analyticsKeys.get(2) : ""; 
	}
	
	/**
	 * Marks a configuration change as pending.
	 */
	@Override
	public void onActivityConfigurationChanged(Configuration newConfig) {
		configChangePending = true;
	}
	
	/**
	 * Returns true by default.
	 */
	protected boolean hideTitlebarInLandscape() {
		return true;
	}
	
	private void hideOrShowTitlebar() {
		// In portrait, or with no titlebar, visibility is left as it is.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& titlebar != null) {
			
			titlebar.setVisibility(hideTitlebarInLandscape() ? View.GONE : View.VISIBLE);
		}
	}
}
