/*
 * Events a caller forwards from its media player into the tracker started by
 * VideoTracker.startTracking.
 */
package com.belravel.sobek.agent.android.trackers;

import android.media.MediaPlayer;

public interface VideoTrackerCallbacks
{
    void onPrepared(final MediaPlayer player);
    void onCompletion();
    void onError(final int what, final int extra);
}	//	END public interface VideoTrackerCallbacks
