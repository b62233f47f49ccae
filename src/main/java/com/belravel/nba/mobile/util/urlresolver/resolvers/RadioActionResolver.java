/*
 * Starts, switches or stops the radio service for PLAY_RADIO links, using the id and url parsed
 * from the link as the stream id and stream url. State is shared through static fields on
 * RadioService: RUNNING tells whether a stream plays, and streamId and url are written here before
 * the service is started. resolve always returns null because the service is driven directly.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

public class RadioActionResolver extends AbstractYcUrlResolver {

	/**
	 * One intent is cached in a static field and reused for every start and stop, built with
	 * whichever context first calls in.
	 */
	private static Intent radioIntent;
	
	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "PLAY_RADIO" };
		return FEATURES;
	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		
		DLog.v("YCUrl", "Playing Radio");
		parseYCUrl(ycUrl);

		// id and url are the fields filled by parseYCUrl on the line above.
		RadioActionResolver.toggleRadioService(context, this.id, this.url);
		return null;
	}

	/**
	 * Returns false only when it stops the current stream, and resolve ignores the result.
	 */
	private static boolean toggleRadioService(Context context, String streamId, String url)
	{
		if(radioIntent == null)
		{
			radioIntent = new Intent(context, RadioService.class);
		}
		
		// A null streamId never matches the running stream. Asking for the stream
		// already playing stops it, so the link acts as a toggle.
		if(RadioService.RUNNING && streamId != null && streamId.equals(RadioService.streamId))
		{
			DLog.v("Radio", "Stopping radio stream id: " + streamId);
			//STOP
			context.stopService(radioIntent);
			// Clearing the stored id means a later link for the same stream no longer matches it.
			RadioService.streamId = "";
			return false;
			
		}
		else if(RadioService.RUNNING)
		{
			// A switch rewrites url and id and sends the start again to the running service. The
			// new url has no empty check on this path.
			DLog.v("Radio", "Switching from radio stream id: " + RadioService.streamId + " to stream id: " + streamId);
			//SWITCH
			RadioService.url = url;
			RadioService.streamId = streamId;
			ContextCompat.startForegroundService(context, radioIntent);
		}
		else if(url != null && url.length() != 0)
		{
			//START
			DLog.v("Radio", "Starting radio stream id: " + streamId);
			// A fresh start needs a non-empty url. With nothing running and an empty url nothing
			// happens, yet the method still returns true.
			RadioService.url = url;
			RadioService.streamId = streamId;
			ContextCompat.startForegroundService(context, radioIntent);
		}
		return true;
	}
	
	
}
