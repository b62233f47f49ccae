/*
 * Copies one Event node's side flag and texts, and turns its Type into a PlayType constant.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One soccer match event read from an Event node. Type is the event letter; T rows are match
 * status rows (kick-off, half time) that show only their title.
 */
public class SoccerPlay implements Serializable {

	private static final long serialVersionUID = -3358201762994751102L;

	/**
	 * G goal, D second yellow, S substitution, Y yellow card, R red card, T match status. The
	 * names are the Type values of the feed (read with valueOf).
	 */
	public enum PlayType {
		G, D, S, Y, R, T
	}

	public boolean isHome;
	public String time;
	public String title;
	public String subTitle;
	public PlayType type;

	public SoccerPlay(Node xml) {
		// There is no neutral side, so status rows carry a home or away flag too.
		this.isHome = xml.getBooleanAttributeWithName("IsHome");
		this.time = xml.getAttributeWithName("Time");
		this.title = xml.getAttributeWithName("Title");
		this.subTitle = xml.getAttributeWithName("SubTitle");
		// valueOf needs an exact, case-sensitive constant name. Any other text throws
		// IllegalArgumentException and null throws NullPointerException, so no play is built.
		this.type = PlayType.valueOf(xml.getAttributeWithName("Type"));
	}
}
