/*
 * Holds one StatsGroup for each child node named StatsGroup, plus a column index that cycles
 * through them.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class StatsGroups extends ArrayList<StatsGroup> {
	
	private static final long serialVersionUID = 4395340283069028546L;
	
	public int column;
	
	public StatsGroups(Node node)
	{
		for(Node n: node.getChildrenWithName("StatsGroup"))
			super.add(new StatsGroup(n));
	}
	
	/**
	 * Wraps around: with 3 groups, column 2 becomes 0. Throws ArithmeticException when the list is
	 * empty.
	 */
	public void incrementColumn()
	{
		column = (column + 1) % super.size();
	}
	
	public StatsGroup currentColumn()
	{
		return super.get(column);
	}
	
	/**
	 * Has no bounds check; an out-of-range value makes currentColumn throw.
	 */
	public void setColumn(int i)
	{
		column = i;
	}
}
