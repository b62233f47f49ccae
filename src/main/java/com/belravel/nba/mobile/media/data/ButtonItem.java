/*
 * Keeps only the Button element's Type attribute; any other attributes or children are not read.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

/**
 * One filter button of a media list; type is the media type code it filters by (L, N, G, V, B,
 * anything else for audio).
 */
public class ButtonItem
{
	public String type;

	public ButtonItem(Node n)
	{
		type = n.getAttributeWithName("Type");
	}
}
