/*
 * Builds one ad description from a parsed XML node. The constructor copies a fixed set of child
 * elements, looked up by tag name, into public fields, and the nested enum turns the type
 * element's text into a category.
 */
package com.belravel.common.android.ads;

import com.belravel.common.android.xml.Node;

public class AdData
{
	private static final String NODE_TYPE = "Type";
	private static final String NODE_URL  = "Url";

	public static enum Type
	{
		AUDIO,
		VIDEO,
		FEATURE,
		WEBPAGE,
		YOUTUBE,
		DOUBLECLICK,
		WEB_ADVIEW;

		/**
		 * Each comparison lowercases the input first, so matching ignores case. "web-ad" maps to
		 * WEB_ADVIEW, and any text not listed, such as "banner", falls back to WEBPAGE.
		 */
		public static Type fromString( String s )
		{
			if ( s.toLowerCase().equals("audio") )
				return AUDIO;
			else if ( s.toLowerCase().equals("video") )
				return VIDEO;
			else if ( s.toLowerCase().equals("feature") )
				return FEATURE;
			else if ( s.toLowerCase().equals("doubleclick") )
				return DOUBLECLICK; 
			else if ( s.toLowerCase().equals("web-ad") )
				return WEB_ADVIEW;
			else if ( s.toLowerCase().equals("youtube") )
				return YOUTUBE;
			else return WEBPAGE;
		}
	}

	public Type type;
	public String url;
	public String image_uri;
	public String id;
	public String title;
	public String sms_number;
	public String sms_message;
	public String analyticsMinor;
	public String analyticsMajor;
	public boolean in_market_only;
	
	/**
	 * Each field is read from the child element whose tag is named in its call. The in-market flag
	 * goes through the node's boolean accessor rather than being read as text.
	 */
	public AdData( Node adNode )
	{
		this.type = Type.fromString(adNode.getTextForChild(NODE_TYPE));
		this.url = adNode.getTextForChild(NODE_URL);
		this.image_uri = adNode.getTextForChild("ImageURI");
		this.id = adNode.getTextForChild("Id");
		this.analyticsMajor = adNode.getTextForChild("AnalyticsMajorResource");
		this.analyticsMinor = adNode.getTextForChild("AnalyticsMinorResource");
		this.title = adNode.getTextForChild("AltName");
		this.in_market_only = adNode.getBooleanChildWithName("InMarketOnly");
		this.sms_number = adNode.getTextForChild("SMSNumber");
		this.sms_message = adNode.getTextForChild("SMSMessage");
	}
}
