/*
 * Builds the list of ButtonItem from the Button children of a node, sized to their count up front
 * so the list never grows while it is filled.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The filter buttons of a media list (the Buttons node), in document order.
 */
public class ButtonData extends ArrayList<ButtonItem>
{
	private static final long serialVersionUID = 1L;
	private static final String NODE_BUTTON = "Button";

	public ButtonData(Node n)
	{
		super(n.countChildrenWithName(NODE_BUTTON));
		for (Node node : n.getChildrenWithName(NODE_BUTTON))
		{
			super.add(new ButtonItem(node));
		}
	}
}
