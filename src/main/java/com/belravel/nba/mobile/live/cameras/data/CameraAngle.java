/*
 * Builds one camera angle from an XML node: id, title and the multicast flag come from its
 * attributes, and the thumbnail and stream URLs from the text of its child nodes.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class CameraAngle implements Serializable
{
	private static final long serialVersionUID = 6094092638829985971L;

	private static final String ATTR_ID = "Id"; //$NON-NLS-1$
	private static final String ATTR_TITLE = "Title"; //$NON-NLS-1$
	private static final String ATTR_MULTICAST_PLAYER = "UseMulticastPlayer"; //$NON-NLS-1$
	
	private static final String NODE_THUMB = "ThumbUrl"; //$NON-NLS-1$
	private static final String NODE_URL = "Url"; //$NON-NLS-1$
	
	public String id;
	public String title;
	public String thumbUrl;
	public String url;
	
	/**
	 * The constructor does not set these two fields, so they stay null and 0 until assigned.
	 */
	public Bitmap thumb;
	public int index;
	public boolean useMulticastPlayer = true;
	
	public CameraAngle(Node n)
	{
		id = n.getAttributeWithName(ATTR_ID);
		title = n.getAttributeWithName(ATTR_TITLE);
		// Overwrites the true default from the field declaration, so after construction the flag
		// always comes from the node.
		useMulticastPlayer = n.getBooleanAttributeWithName(ATTR_MULTICAST_PLAYER);
		thumbUrl = n.getTextForChild(NODE_THUMB);
		url = n.getTextForChild(NODE_URL);
	}
}
