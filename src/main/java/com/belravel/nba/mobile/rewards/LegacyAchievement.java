/*
 * Copies one achievement node into final strings, so an instance never changes after it is built.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

/**
 * An achievement awarded by the legacy loyalty server (an ACHIEVEMENT update):
 * {@code <Achievement Id=".."><Title/><Description/><PointValue/></Achievement>}.
 */
@Deprecated
public class LegacyAchievement {

	public final String id;
	public final String title;
	public final String description;
	public final String pointValue;

	public LegacyAchievement(Node n) {
		id = n.getAttributeWithName("Id");
		title = n.getTextForChild("Title");
		description = n.getTextForChild("Description");
		String points = n.getTextForChild("PointValue");
		// A missing or empty value becomes "0"; other text such as "25" is kept as given and never
		// checked as a number.
		pointValue = (points == null || points.isEmpty()) ? "0" : points;
	}
}
