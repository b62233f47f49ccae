/*
 * Reads the Name attribute of each Level child into this list in document order. getNamesArray
 * copies the names into a new String array on every call.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The venue's map levels, in map id order (level n is map id "n"):
 * {@code <Levels><Level Name="Main Concourse"/>...</Levels>}.
 */
public class Levels extends ArrayList<String> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String NODE_LEVEL = "Level", ATTR_NAME = "Name";

	/**
	 * Set once from size() at the end of construction; later add or remove calls do not change it.
	 */
	public int count;

	public Levels(Node n)
	{
		for (Node level : n.getChildrenWithName(NODE_LEVEL))
			add(level.getAttributeWithName(ATTR_NAME));
		count = size();
	}

	public String[] getNamesArray()
	{
		return toArray(new String[0]);
	}
}
