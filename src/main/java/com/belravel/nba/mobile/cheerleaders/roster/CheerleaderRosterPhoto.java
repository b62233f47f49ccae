/*
 * Builds one roster photo from an XML node. Text of named child elements is copied into the
 * inherited slideshow fields plus this class's own name and thumbnail URL. It is Serializable, so
 * lists of it can travel as intent extras.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;

import java.io.Serializable;

public class CheerleaderRosterPhoto extends SlideshowPhoto implements Serializable
{
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1241603766722173342L;

	public String name;
	public String thumbUrl;
	
	public CheerleaderRosterPhoto(Node rawdata)
	{
		name = rawdata.getTextForChild("Name");
		id = rawdata.getTextForChild("Id");
		description = rawdata.getTextForChild("Description");
		socialUrl = rawdata.getTextForChild("SocialUrl");
		// The whole Social child node is handed to SocialShareData rather than a text value.
		social = new SocialShareData(rawdata.getChildWithName("Social"));
		imageUrl = rawdata.getTextForChild("ImageUrl");
		thumbUrl = rawdata.getTextForChild("ThumbUrl");
		purchaseUrl = rawdata.getTextForChild("PurchaseUrl");
		// CMSId comes from the Guid child, separate from the Id child read above.
		CMSId = rawdata.getTextForChild("Guid");
	}
}
