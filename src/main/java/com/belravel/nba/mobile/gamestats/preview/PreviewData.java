/*
 * Builds the preview from the child elements of its node. The game id comes from the caller, not
 * the node.
 */
package com.belravel.nba.mobile.gamestats.preview;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A game's preview story: headline, date, text, image and share data. Available is false when the
 * server has no preview yet. Serializable, since it is passed between the game screens as an
 * extra.
 */
public class PreviewData implements Serializable {

	private static final long serialVersionUID = -4160872514920861403L;

	public String gameId;
	public boolean available;
	public String headline;
	public String date;
	public String story;
	public String imageUrl;
	public SocialShareData social;

	public PreviewData(Node node, String gameId) {
		this.gameId = gameId;
		// Available is read as a child element, not an attribute. The other fields are filled even
		// when it is false.
		this.available = node.getBooleanChildWithName("Available");
		this.headline = node.getTextForChild("Headline");
		this.date = node.getTextForChild("Date");
		this.story = node.getTextForChild("Story");
		this.imageUrl = node.getTextForChild("ImageUrl");
		// The Social child is parsed by SocialShareData.
		this.social = new SocialShareData(node.getChildWithName("Social"));
	}
}
