/*
 * Carries the queued item whose options button was tapped to the subscribers of that bus; the item
 * is fixed at construction.
 */
package com.belravel.nba.mobile.media;

import com.belravel.common.android.model.MediaItem;

/**
 * Posted on the "MEDIA_PLAYER_OPTIONS" bus when the options button of a queued item is tapped.
 */
public class MediaOptionClickEvent {

	public final MediaItem item;

	public MediaOptionClickEvent(MediaItem item) {
		this.item = item;
	}
}
