/*
 * Callback that gets the tapped position's id, or null when no position is selected.
 */
package com.belravel.nba.mobile.depth;

/**
 * Told which position of the depth chart field was tapped (null when none is selected).
 */
public interface OnPositionClickListener {
	void onPositionClick(String id);
}
