/*
 * Holds one Downloadable ringtone for a list row; the item is final and set at construction.
 */
package com.belravel.nba.mobile.media.audio;

import com.belravel.nba.mobile.wallpapers.Downloadable;

/**
 * A row of the ringtone list.
 */
public class AudioRow {

	public final Downloadable item;

	public AudioRow(Downloadable item) {
		this.item = item;
	}
}
