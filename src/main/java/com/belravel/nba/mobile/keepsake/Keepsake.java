/*
 * Builds a keepsake from an XML node: an id, a preview URL, a thumbnail URL, a type and social
 * share data read from the Social child. It is Serializable so that lists of keepsakes can be put
 * in Bundles, which the pick screen uses to save and pass them.
 */
package com.belravel.nba.mobile.keepsake;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Keepsake implements Serializable
{
	
	private static final long serialVersionUID = -1830547291139161025L;

	public enum Type 
	{
		WARP,
		OVERLAY;
		
		/**
		 * Maps the one-letter Type attribute: "W" gives WARP, "O" and "F" give OVERLAY, and any
		 * other string falls back to WARP; a null value throws from the string switch.
		 */
		public static Type fromString(String value)
		{
			switch (value) 
			{
			case "W": return WARP;
			case "O":
			case "F":
				return OVERLAY;
			default: return WARP;
			}
		}
	}

	String id;
	String preview_url;
	String thumb_url;
	Type type;
	SocialShareData social;

	public Keepsake(Node n)
	{
		id = n.getAttributeWithName("Id");
		preview_url = n.getTextForChild("PreviewUrl");
		// Without a ThumbnailUrl child, the preview URL is reused as the thumbnail.
		if (n.hasChildWithName("ThumbnailUrl"))
			thumb_url = n.getTextForChild("ThumbnailUrl");
		else
			thumb_url = preview_url;

		type = Type.fromString(n.getAttributeWithName("Type"));
		social = new SocialShareData(n.getChildWithName("Social"));
	}

	@Override
	public String toString()
	{
		return "Keepsake{" +
				"id='" + id + '\'' +
				", preview_url='" + preview_url + '\'' +
				", thumb_url='" + thumb_url + '\'' +
				", type=" + type +
				", social=" + social +
				'}';
	}

}
