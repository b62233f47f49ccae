/*
 * Ties a location monitor to the radio's running state. When playback starts, it asks
 * GeoDispatcher for a network-provider monitor for the RADIO use type. When playback stops, it
 * cancels that monitor by the id it saved. Position fixes are received but not acted on.
 */
package com.belravel.common.android.radio;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.location.BetterGeoLocationManager;
import com.belravel.common.android.location.GeoDispatcher;
import com.belravel.common.android.util.DLog;

public class GeoFencedRadioButtonListener extends RadioButtonListener implements
BetterGeoLocationManager.GeoPositionFixClientListener {

	/**
	 * Id returned by requestMonitor. Each start overwrites it, and cancelMonitor uses the latest
	 * value.
	 */
	private String monitor_id ;
	
	public GeoFencedRadioButtonListener(Activity parent, View view,
			ImageView play, ImageView stop, ImageView top, Stream s) {
		super(parent, view, play, stop, top, s);
	}

	@Override
	public void onAcceptiblePositionFix(Location location, BetterGeoLocationManager.GeoFixRequest request) {
	
	}
	
	public void startMonitor(){
		monitor_id = GeoDispatcher.getInstance().requestMonitor(GeoDispatcher.UseType.RADIO, this, BetterGeoLocationManager.Provider.NETWORK);
		DLog.v("Beginning Radius Monitor in onStarted for id: "+monitor_id);
	}
	
	@Override
	public void onStarted() {
		// The base listener updates its views before monitoring begins.
		super.onStarted();
		startMonitor();
	}
	
	public void cancelMonitor(){
		GeoDispatcher.getInstance().cancelMonitor(monitor_id);
		DLog.v("Ending Radius Monitor in onStopped for id: "+monitor_id);
	}
	
	@Override
	public void onStopped(final RadioService.RadioStoppageReason reason) {
		// The base listener runs its stop handling first, then the monitor is released.
		super.onStopped(reason);
		cancelMonitor();
	}
	
}
