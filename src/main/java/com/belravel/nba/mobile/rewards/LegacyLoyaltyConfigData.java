/*
 * Holds the title, description and mobile background image URL read from a loyalty configuration
 * XML node. bgUrl comes from the Mobile child nested inside BackgroundImageUrl, not from a direct
 * child of the node.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

@Deprecated
public class LegacyLoyaltyConfigData implements Serializable {

	private static final long serialVersionUID = -8619156253019818293L;

	public String title;
	public String description;
	public String bgUrl;
	public boolean hasForgotButton;

	public LegacyLoyaltyConfigData(Node loyaltyConfigNode){
		title = loyaltyConfigNode.getTextForChild("Title");
		description = loyaltyConfigNode.getTextForChild("Description");
		bgUrl = loyaltyConfigNode.getChildWithName("BackgroundImageUrl").getTextForChild("Mobile");
	}
}
