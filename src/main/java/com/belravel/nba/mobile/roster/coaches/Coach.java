/*
 * Every field is read once in the constructor: id, name, title and the boolean Emphasis come from
 * attributes, the image URL is the text of an ImageUrl child, and the card data is parsed from the
 * CardData child.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A coach of the team's staff (a Coach node); emphasis marks the head coach.
 */
public class Coach implements Serializable
{
	private static final long serialVersionUID = -6712009871862543301L;

	public String id;
	public String name;
	public String title;
	public String imageUrl;
	public boolean emphasis;
	public CardData cardData;

	public Coach(Node node)
	{
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		title = node.getAttributeWithName("Title");
		emphasis = node.getBooleanAttributeWithName("Emphasis");
		imageUrl = node.getTextForChild("ImageUrl");
		cardData = new CardData(node.getChildWithName("CardData"));
	}
}
