/*
 * Turns one XML item node into a watch/listen entry: its display type, text, link, id, image, and
 * the fence and unavailability data that decide whether its stream may play. The XML constructor
 * fills every field, and the other constructor sets only type, link, id and text. The market
 * accessors all read the Fence built from the node's "Fence" child. The alert strings are copied
 * out of that Fence and out of the "Unavailable" child once, at construction.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.radio.Fence;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

public class WatchListenItem {

	private Type type;
	private YCUrl ycUrl;
	private String text;
	private String id;
	private String imageUrl;
	private Fence fence;

    public String fenceAlertTitle;
    public String fenceAlertMessage;
    public boolean unavailable;
    public String unavailableAlertTitle;
    public String unavailableAlertMessage;

    public enum Type {
		HEADER,
		BUTTON,
		RADIO_BUTTON,
		BODY;

		/**
		 * Matching is exact and case-sensitive: "Header" gives HEADER, but "header" or any unknown
		 * value falls through to BODY.
		 */
		public static Type fromString(String str) {
			switch(str) {
				case "Header":
					return HEADER;
				case "Button":
					return BUTTON;
				case "RadioButton":
					return RADIO_BUTTON;
				default:
					return BODY;

			}


		}
	}

	//------------------------------------------------
	// Initialization
	//------------------------------------------------

	public WatchListenItem(Node node) {
		type = Type.fromString(node.getAttributeWithName("Type"));
		text = node.getTextForChild("Text");

		if (node.hasChildWithName("Url"))
        {
            ycUrl = new YCUrl(node.getTextForChild("Url"));
        }

		// The "Id" attribute wins. Without it, the id comes from the link's "id" query parameter,
		// and with neither it stays null. For example, no Id attribute and a Url ending in
		// "?id=42" gives the id "42".
		if (node.hasAttributeWithName("Id"))
		{
			id = node.getAttributeWithName("Id");
		}
		else if(ycUrl != null)
		{
			id = ycUrl.getQueryParameter("id");
		}

		imageUrl = node.getTextForChild("ImageUrl");

        fence = new Fence(node.getChildWithName("Fence"));
        // These are copied at construction, so later reassigning the Fence's own fields does not
        // change these strings.
        fenceAlertTitle = fence.alertTitle;
        fenceAlertMessage = fence.alertDescription;

        unavailable = node.getChildWithName("Unavailable").getBooleanAttributeWithName("Unavailable");
        unavailableAlertTitle = node.getChildWithName("Unavailable").getChildWithName("Alert").getTextForChild("Title");
        unavailableAlertMessage = node.getChildWithName("Unavailable").getChildWithName("Alert").getTextForChild("Description");
	}

	/**
	 * Builds an item without XML; imageUrl, fence and the public alert fields keep their defaults.
	 */
	public WatchListenItem(Type type, YCUrl ycUrl, String id, String text) {
		this.type = type;
		this.text = text;
		this.ycUrl = ycUrl;
		this.id = id;
	}

	//------------------------------------------------
	// Accessors/Mutators
	//------------------------------------------------

	public YCUrl getYcUrl() {
		// Returns a new empty YCUrl instead of null when no link was set.
		return ycUrl != null ? ycUrl : new YCUrl("");
	}

	public void setYcUrl(YCUrl ycUrl) {
		this.ycUrl = ycUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public BaseConfig.MarketMode marketStatusForStream() {
		return fence.marketStatus;
	}

	public boolean marketStatusKnownForStream() {
		// True for every status except UNKNOWN.
		return fence.marketStatus != BaseConfig.MarketMode.UNKNOWN;
	}

	public boolean inMarketForStream() {
		return fence.marketStatus == BaseConfig.MarketMode.IN_MARKET;
	}

	public boolean isStreamFenced() {
		return fence.enabled;
	}

	public Fence getFenceInfo() {
		return fence;
	}

	public String getId()
	{
		return id;
	}
}
