package com.belravel.sobek.agent.android.trackers;

/**
 * Common interface of Sobek's agent trackers. Starting a tracker is left to
 * each implementation.
 */
public interface Tracker {

	/**
	 * Queries the tracker to determine if tracking has started.
	 * 
	 * @return
	 * 		True if the tracker has started its source, false otherwise.
	 */
	public boolean hasStartedTracking();
	
	/**
	 * Stop tracking the sources. All sources should be paused and no events
	 * will arrive unless tracking is started again.
	 */
	public void stopTracking();
	
}
