/*
 * Maps category names to their subcategory names, read as comma-separated text, with a parallel
 * list keeping category order. The two-argument constructor keeps only subcategories that find at
 * least one amenity in Keywords, and drops categories left with none.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Categories extends HashMap<String,ArrayList<String>> implements Serializable
{
	private static final long serialVersionUID = 12394123748512L;
	
	private ArrayList<String> categories;
	
	private static final String NODE_CAT="Category", NODE_SUB="Subcategories", ATTR_NAME="Name";

	public Categories(Node n)
	{
		categories = new ArrayList<String>();
		for(Node cat: n.getChildrenWithName(NODE_CAT))
		{
			ArrayList<String> subs = cat.getCSVTextForChild(NODE_SUB);
			String catName = cat.getAttributeWithName(ATTR_NAME);
			categories.add(catName);
			super.put(catName, subs);
		}
	}
	
	public Categories(Node n, Keywords keywords)
	{
		categories = new ArrayList<String>();
		for(Node cat: n.getChildrenWithName(NODE_CAT))
		{
			ArrayList<String> subs = cat.getCSVTextForChild(NODE_SUB);
			String catName = cat.getAttributeWithName(ATTR_NAME);
			
			// Only include categories/subcategories if they have amenities
			ArrayList<String> subcategories = new ArrayList<String>();
			for(String s: subs)
			{
				// Keywords keys are lowercase prefixes, so a subcategory "Beer" also matches a
				// keyword "Beers" through its prefix "beer".
				ArrayList<Amenity> amenities = new ArrayList<Amenity>(keywords.getList(s.toLowerCase()));
				if(!amenities.isEmpty())
					subcategories.add(s);
			}
			if(!subcategories.isEmpty())
			{
				categories.add(catName);
				super.put(catName, subcategories);
			}
		}
	}
	
	public ArrayList<String> getCategories()
	{
		return categories;
	}
	
	public void removeCategory(String catName)
	{
		categories.remove(catName);
		super.remove(catName);
	}
	public void removeSubcategory(String catName,String subName)
	{
		// catName must be a current category; otherwise get returns null and this call throws.
		super.get(catName).remove(subName);
	}
}
