/*
 * Builds a list of media groups from an XML node, with one MediaGroup for each MediaSection child
 * in document order, plus two image display flags and button data read from named children.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class MediaData extends ArrayList<MediaGroup>
{
	private static final long serialVersionUID = 6347397941190006926L;
	private static final String NODE_GROUP = "MediaSection";
	public boolean hasLargeImages;
	public boolean topCropImages;
	public ButtonData buttons;
	
	public MediaData(Node n)
	{
		// Sizes the backing list to the number of sections before they are added.
		super(n.countChildrenWithName(NODE_GROUP));
		hasLargeImages = n.getBooleanChildWithName("HasLargeImages");
		topCropImages = n.getBooleanChildWithName("TopCropImages");
		buttons = new ButtonData(n.getChildWithName("Buttons"));
		for(Node node : n.getChildrenWithName(NODE_GROUP))
		{
			super.add(new MediaGroup(node));	
		}	
	}	
}
