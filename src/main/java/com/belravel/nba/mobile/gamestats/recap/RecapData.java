/*
 * Reads a recap node in four groups: the top-level text children, the Gallery attributes, the
 * three stars under Stars, then the video recap and share data. The game id comes from the caller.
 * Every field is filled whether or not Available is true.
 */
package com.belravel.nba.mobile.gamestats.recap;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.model.VideoRecap;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A game's recap story: headline, time, text, image, the three stars, the photo gallery, the video
 * recap and share data. Available is false when the server has no recap yet. Serializable, since
 * it is passed between the game screens as an extra.
 */
public class RecapData implements Serializable {

	private static final long serialVersionUID = 3365049617720338945L;

	public String gameId;
	public boolean available;
	public String headline;
	public String time;
	public String story;
	public String imageUrl;
	public String socialUrl;
	public String galleryId;
	public String galleryCount;
	public String firstStarName;
	public String firstStarDescription;
	public String secondStarName;
	public String secondStarDescription;
	public String thirdStarName;
	public String thirdStarDescription;
	public VideoRecap videoRecap;
	public SocialShareData social;

	public RecapData(Node node, String gameId) {
		this.gameId = gameId;
		this.available = node.getBooleanChildWithName("Available");
		this.headline = node.getTextForChild("Headline");
		this.time = node.getTextForChild("Time");
		this.story = node.getTextForChild("Story");
		this.imageUrl = node.getTextForChild("ImageUrl");

		// The gallery id and count stay strings, and the count is never parsed to a number.
		Node gallery = node.getChildWithName("Gallery");
		this.galleryId = gallery.getAttributeWithName("Id");
		this.galleryCount = gallery.getAttributeWithName("Count");

		// Stars and its First, Second and Third children are read without presence checks. Each
		// child gives one name and one description attribute.
		Node stars = node.getChildWithName("Stars");
		Node first = stars.getChildWithName("First");
		Node second = stars.getChildWithName("Second");
		Node third = stars.getChildWithName("Third");
		this.firstStarName = first.getAttributeWithName("Name");
		this.firstStarDescription = first.getAttributeWithName("Description");
		this.secondStarName = second.getAttributeWithName("Name");
		this.secondStarDescription = second.getAttributeWithName("Description");
		this.thirdStarName = third.getAttributeWithName("Name");
		this.thirdStarDescription = third.getAttributeWithName("Description");

		// Parsing of the VideoRecap child is left to VideoRecap.
		this.videoRecap = new VideoRecap(node.getChildWithName("VideoRecap"));
		this.social = new SocialShareData(node.getChildWithName("Social"));
		// This must follow the SocialShareData construction. It copies the url once, so a later
		// change to social.url does not reach socialUrl.
		this.socialUrl = this.social.url;
	}
}
