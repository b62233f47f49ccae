/*
 * item and index are final and set together, so a subscriber always receives the tapped item
 * together with its list position.
 */
package com.belravel.nba.mobile.media;

import com.belravel.common.android.model.MediaItem;

/**
 * Posted on the "VIDEO_Q_BUS" bus when a video of the up-next list is tapped; index is its
 * position in the list.
 */
public class VideoClickedEvent {

	public final MediaItem item;
	public final int index;

	public VideoClickedEvent(MediaItem item, int index) {
		this.item = item;
		this.index = index;
	}
}
