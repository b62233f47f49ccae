/*
 * Parses one section node into its MediaItems in document order, stores the Heading attribute, and
 * raises a flag for each of five content types that appears at least once among the items.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class MediaGroup extends ArrayList<MediaItem>
{
	private static final String NODE_ITEM = "Item";
	private static final String ATTR_HEAD = "Heading";
	private static final long serialVersionUID = 8074093889154610609L;
	public String heading;
	public boolean hasPhotos, hasVideo, hasNews, hasBlogs, hasAudio;
	
	public MediaGroup(Node n) 
	{
		super(n.countChildrenWithName(NODE_ITEM));
		heading = n.getAttributeWithName(ATTR_HEAD);
		// Each flag starts false and can only be set to true by the loop below.
		hasPhotos = false;
		hasVideo = false;
		hasAudio = false;
		hasNews = false;
		hasBlogs = false;
		for(Node node : n.getChildrenWithName(NODE_ITEM))
		{
			MediaItem item = new MediaItem(node);			
			super.add(item);
			// Item types other than these five raise no flag; for example, a section holding two
			// VIDEO items and one NEWS item ends with hasVideo and hasNews true and the rest
			// false.
			switch (item.type) {
				case AUDIO:
					hasAudio = true;
					break;
				case BLOG:
					hasBlogs = true;
					break;
				case NEWS:
					hasNews = true;
					break;
				case PHOTOS:
					hasPhotos = true;
					break;
				case VIDEO:
					hasVideo = true;
					break;
				default:
					break;
			}
		}
	}
}
