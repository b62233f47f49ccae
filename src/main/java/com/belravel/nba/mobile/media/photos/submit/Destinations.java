/*
 * Turns a reply node into a list holding one Destination per Destination child, in document order,
 * with capacity preset to that count so the list never has to grow.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The places a fan photo can be sent to (the Destination children of the reply), in order.
 */
public class Destinations extends ArrayList<Destination>
{
	private static final long serialVersionUID = 1L;

	public Destinations(Node n)
	{
		super(n.countChildrenWithName("Destination"));
		for (Node node : n.getChildrenWithName("Destination"))
		{
			super.add(new Destination(node));
		}
	}
}
