package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A model object to store data for social share data to be used in the app.
 */
public class SocialShareData implements Serializable
{
	/**
	 * Fixed serialization id; keep it stable so instances serialized earlier remain readable.
	 */
	private static final long serialVersionUID = 3314210707714415136L;
	
	public String url;
	public String text;
	public String facebook;
	public String twitter;

	private static final String NODE_TWITTER = "Twitter";
	private static final String NODE_FB = "Facebook";
	/**
	 * The URL comes from the SocialUrl element, not from an element named Url.
	 */
	private static final String NODE_URL = "SocialUrl";
	private static final String NODE_TEXT = "Text";

	/**
	 * Constructor that creates a SocialShareData for the given node
	 * @param node  the node to process in creating the object
	 */
	public SocialShareData(Node node)
	{
		facebook = node.getTextForChild(NODE_FB);
		twitter = node.getTextForChild(NODE_TWITTER);
		url = node.getTextForChild(NODE_URL);
		text = node.getTextForChild(NODE_TEXT);
	}
}
