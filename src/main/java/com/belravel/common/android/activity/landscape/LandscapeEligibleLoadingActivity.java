/*
 * Gives a LoadingActivity the same configuration-change handling as LandscapeEligibleActivity: the
 * three analytics keys go into a HashMap on retain and are read back in the next onCreate before
 * the superclass runs. While resumed, it registers with BaseApplication as the
 * configuration-change listener, marks incoming changes as pending, and on pause unregisters and
 * clears the pending flag. It also hides the titlebar in landscape unless hideTitlebarInLandscape
 * is overridden to return false.
 */
package com.belravel.common.android.activity.landscape;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;

public class LandscapeEligibleLoadingActivity extends LoadingActivity implements BaseApplication.ActivityConfigurationChangeListener {
	/**
	 * Has the same string as LandscapeEligibleActivity's key, so maps from either class use one
	 * entry name.
	 */
	public static final String CONFIG_BUNDLE_ANAL_KEYS = "LELTA array list analytics keys";
	
	
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		DLog.v("ConfigChange", "Calling onCreate() in LandscapeEligibleLoadingActivity: " + this.hashCode());
		// The retained object is cast straight to a HashMap, so it must be the map returned by
		// onRetainCustomNonConfigurationInstance; null means a fresh start, not a recreation.
		HashMap<String, Object> configInfoMap = (HashMap<String, Object>) this.getLastCustomNonConfigurationInstance();
		if(configInfoMap != null) {
			retrieveConfigInfo(configInfoMap);
			configHasChanged = true;
			DLog.v("ConfigChange", "Calling onCreate() due to Configuration Change, should only see this if onRetainNonConfig was called: " + this.hashCode());
		}
		
		super.onCreate(savedInstanceState);
		
		hideOrShowTitlebar();
	}
	
	@Override
	protected void onResume() {
		DLog.v("ConfigChange", "Calling onResume() in LandscapeEligibileLoadingActivity: " + this.hashCode());
		super.onResume();
		
		// The listener is held by BaseApplication only between onResume and onPause.
		BaseApplication.setActivityConfigurationChangeListener(this);
		configHasChanged = false;
	}
	
	@Override
	protected void onPause() {
		DLog.v("ConfigChange", "Calling onPause() in LandscapeEligibileLoadingActivity: " + this.hashCode());
		super.onPause();
		
		BaseApplication.setActivityConfigurationChangeListener(null);
		configChangePending = false;
	}
	
	/**
	 * Final, so subclasses add retained state by overriding saveConfigInfo and retrieveConfigInfo
	 * together.
	 */
	public final Object onRetainCustomNonConfigurationInstance() {
		DLog.v("ConfigChange", "Calling onRetainNonConfigurationInstance(): " + this.hashCode());
		HashMap<String, Object> configInfoMap = new HashMap<String, Object>();
		saveConfigInfo(configInfoMap);
		
		return configInfoMap;
	}
	
	/**
	 * Default implementation saves the analytics pageLoad, pageView, and request keys
	 */
	protected void saveConfigInfo(HashMap<String, Object> map) {
		// The order of these three adds is the contract that retrieveConfigInfo reads back by
		// index.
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
		// With no saved list, for example when a subclass's saveConfigInfo skips super, each key
		// falls back to "".
		analyticsKeyPageLoad = (analyticsKeys != null) ? analyticsKeys.get(0) : ""; 
		analyticsKeyPageView = (analyticsKeys != null) ? analyticsKeys.get(1) : ""; 
		analyticsKeyRequest = (analyticsKeys != null) ? analyticsKeys.get(2) : ""; 
	}
	
	/**
	 * Marks a configuration change as pending.
	 */
	@Override
	public void onActivityConfigurationChanged(Configuration newConfig) {
		// Only sets the flag; onPause clears it, so it records a change seen while this activity
		// was resumed.
		configChangePending = true;
	}
	
	/**
	 * Returns true by default.
	 */
	protected boolean hideTitlebarInLandscape() {
		return true;
	}
	
	private void hideOrShowTitlebar() {
		// Acts only in landscape and only when a titlebar exists; portrait leaves the visibility
		// untouched.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& titlebar != null) {
			
			titlebar.setVisibility(hideTitlebarInLandscape() ? View.GONE : View.VISIBLE);
		}
	}
}
