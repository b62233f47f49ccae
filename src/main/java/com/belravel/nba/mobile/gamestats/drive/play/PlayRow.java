/*
 * Types a row of a drive's play list. The only constructor builds Play rows and leaves stats null.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

/**
 * One row of a drive's play list: a play, the drive's stat box, or the list title.
 */
public class PlayRow {

	public enum Type {
		Play, StatBox, Header
	}

	public final Type type;
	public final Play play;
	public final PlaysActivity.Stats stats;

	public PlayRow(Play play) {
		this.type = Type.Play;
		this.play = play;
		this.stats = null;
	}
}
