/*
 * Collects the text of a terms dialog from an XML node: the title, the description, the labels for
 * the terms and accept buttons, and the terms URL. Each value is read from a direct child by name.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

@Deprecated
public class LegacyTermsDialogConfigData implements Serializable {

	private static final long serialVersionUID = -8619156253019818293L;

	public String title;
	public String description;
	public String termsLabel;
	public String acceptLabel;
	public String termsUrl;

	public LegacyTermsDialogConfigData(Node loyaltyConfigNode){
		title = loyaltyConfigNode.getTextForChild("Title");
		description = loyaltyConfigNode.getTextForChild("Description");
		termsLabel = loyaltyConfigNode.getTextForChild("TermsButtonTitle");
		acceptLabel = loyaltyConfigNode.getTextForChild("AcceptButtonTitle");
		termsUrl = loyaltyConfigNode.getTextForChild("TermsURL");
	}
}
