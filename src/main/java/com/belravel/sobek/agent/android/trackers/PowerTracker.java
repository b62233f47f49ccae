/*
 * Samples screen and battery state on each scheduled run and posts them together as one "state"
 * log entry in the "power" section. The power manager is fetched once at construction and reused
 * by every run.
 */
package com.belravel.sobek.agent.android.trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.Log;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

public class PowerTracker extends AbstractScheduledTracker {

	/**
	 * The power manager source for power related sensors.
	 */
	private final PowerManager pm;

	public PowerTracker(SobekAgentTrackerCallbacks cbs) {
		super(cbs, "power");
		this.pm = (PowerManager) cbs.getApplicationContext().getSystemService(
				Context.POWER_SERVICE);
	}

	@Override
	public void run() {

		try {

			final boolean screen = this.pm.isScreenOn();
			
			final IntentFilter ifilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);

			// Passing a null receiver returns the current sticky battery broadcast without
			// registering anything, so nothing needs unregistering. If no such broadcast exists,
			// the null result makes the next line throw and the catch below skips this sample.
			final Intent bi = cbs.getApplicationContext().registerReceiver(
					null, ifilter);

			final int status = bi.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

			final boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			// Level divided by scale is a fraction, not a percent: level 45 with scale 100 posts
			// "0.45".
			final String charge = String.valueOf(((float) bi.getIntExtra(BatteryManager.EXTRA_LEVEL, -1))
					/ ((float) bi.getIntExtra(BatteryManager.EXTRA_SCALE, -1)));

			postLogEntry("state", SobekTags.newBuilder()
					.addTag("main screen turn on", Boolean.valueOf(screen))
					.addTag("battery charging", Boolean.valueOf(charging))
					.addTag("battery charge percentage", charge)
					.build());
			
		} catch (Exception e) {
			Log.e("PowerTracker", "caught exception during data collection", e);
		}

	}

}
