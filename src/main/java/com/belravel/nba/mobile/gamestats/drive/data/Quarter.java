/*
 * Reads a quarter's Name attribute and turns each Drive child into a Drive. A quarter with no
 * Drive children still gets an empty, non-null list.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One quarter of the drive chart: its name and its drives in feed order.
 */
public class Quarter implements Serializable
{
	private static final long serialVersionUID = 3791264807735206125L;
	private static final String ATTR_NAME = "Name";
	private static final String NODE_DRIVE = "Drive";

	public String name;
	public List<Drive> drives;

	public Quarter(Node node)
	{
		this.name = node.getAttributeWithName(ATTR_NAME);
		this.drives = new ArrayList<Drive>();
		for (Node d : node.getChildrenWithName(NODE_DRIVE))
		{
			this.drives.add(new Drive(d));
		}
	}
}
