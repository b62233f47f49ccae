/*
 * Builds social feed settings from a parsed XML node. Each Item under TwitterKitItems becomes a
 * SocialCollection for its Type, each ComposeText child's text is added to hashtags, and
 * getDefaultCollection picks which collection to show first.
 */
package com.belravel.nba.mobile.social.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class SocialData implements Serializable
{
	private static final long serialVersionUID = 5988029686894819772L;
	public ArrayList<SocialCollection> twitterCollections = new ArrayList<SocialCollection>();
	public ArrayList<String> hashtags = new ArrayList<String>();

	public SocialData(Node node)
	{	
		// Only items whose Type is exactly "collection" or "search" are kept, and the match is
		// case-sensitive; any other Type is skipped.
		ArrayList<Node> items = node.getChildWithName("TwitterKitItems").getChildrenWithName("Item");
		for(Node item: items)
		{
			if(item.getAttributeWithName("Type").equals("collection"))
				twitterCollections.add(new SocialCollection(item, SocialDataType.COLLECTION));
			else if (item.getAttributeWithName("Type").equals("search"))
				twitterCollections.add(new SocialCollection(item, SocialDataType.SEARCH));
		}

		ArrayList<Node> tags = node.getChildrenWithName("ComposeText");
		for(Node tag: tags)
			hashtags.add(tag.text);
	}
	
	/**
	 * Returns the first collection flagged default, in document order; with none flagged it falls
	 * back to the first one, and returns null only when the list is empty.
	 */
	public SocialCollection getDefaultCollection()
	{
		for(SocialCollection coll : this.twitterCollections)
		{
			if(coll.isDefault)
				return coll;
		}
		
		if(twitterCollections.size() > 0){
			return twitterCollections.get(0);
		}
		
		return null;
	}

	public enum SocialDataType
	{
		SEARCH,
		COLLECTION
	}

	public class SocialCollection implements Serializable
	{
		public String title;
		public long id;
		public boolean isDefault = false;
		public SocialDataType type;
		public String query="";

		public SocialCollection(Node node, SocialDataType dataType)
		{
			// Without an Id attribute, id stays 0; a present but non-numeric Id makes Long.valueOf
			// throw NumberFormatException.
			if (node.hasAttributeWithName("Id")) {
				id = Long.valueOf(node.getAttributeWithName("Id"));
			}
			
			title = node.getAttributeWithName("Title");
			type = dataType;
			isDefault = node.hasAttributeWithName("Default") && node.getBooleanAttributeWithName("Default");
			
			if(dataType == SocialDataType.SEARCH)
			{
				ArrayList<Node> terms = node.getChildWithName("Terms").getChildrenWithName("Term");
				boolean first=true;
				for(Node term: terms)
				{
					// Joins the terms with " OR ": terms a, b and c give the query "a OR b OR c",
					// and with no terms the query stays empty.
					if(!first)
						query += " OR ";
					else
						first = false;
					query += term.text;
				}
			} 
		}
	}
}
