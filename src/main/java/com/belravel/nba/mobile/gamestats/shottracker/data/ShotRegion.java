/*
 * Holds two text lines and an opacity for one court region, read from node attributes or passed in
 * directly.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class ShotRegion implements Serializable {
	
	private static final long serialVersionUID = -7166023600322430099L;
	public String line1, line2;
	public float opacity;
	
	public ShotRegion(Node n) {
		this.line1 = n.getAttributeWithName("Line1");
		this.line2 = n.getAttributeWithName("Line2");
		// The leading "0" lets a bare fraction parse, for example "0" + ".5" gives "0.5". An empty
		// attribute gives "0", which is 0.
		this.opacity = Float.parseFloat("0" + n.getAttributeWithName("Opacity"));
	}
	
	public ShotRegion(String line1, String line2, float opacity) {
		this.line1 = line1;
		this.line2 = line2;
		this.opacity = opacity;
	}
	
}
