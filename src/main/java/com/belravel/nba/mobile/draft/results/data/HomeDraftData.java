/*
 * Reads the home-screen draft state from one node: attributes give the title, the two flags and
 * the clock seconds, and each Pick child becomes an element of the list itself.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Date;

/**
 * The draft picks shown on the home screen and its cards, read from the Pick children of the
 * node, with the draft's title and its clock. The clock's seconds count from the moment the data
 * was read (timestamp).
 */
public class HomeDraftData extends ArrayList<Pick>
{
	private static final long serialVersionUID = -2211483722457216016L;

	public String title;
	public boolean draftRunning;
	public boolean clockRunning;
	public int seconds;
	public Date timestamp;

	public HomeDraftData(Node node)
	{
		// The list is sized to the Pick count up front, so the adds below never grow it.
		super(node.countChildrenWithName("Pick"));

		title = node.getAttributeWithName("Title");
		draftRunning = node.getBooleanAttributeWithName("DraftRunning");
		clockRunning = node.getBooleanAttributeWithName("ClockRunning");
		// 0 when the attribute gives no number.
		seconds = node.getIntAttributeWithName("Seconds", 0);
		timestamp = new Date();

		for (Node pick : node.getChildrenWithName("Pick"))
			add(new Pick(pick));
	}
}
