/*
 * Holds one exclusive media entry read from an XML item node. The constructor takes the id and
 * type code from attributes, and the title, preview URL, download URL and ad channel from child
 * element text. The nested Type enum maps the one-letter type code to a value, and maps a value
 * back to a letter or a display label.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class ExclusiveItem implements Serializable
{

	public enum Type
	{
		VIDEO, IMAGE, YCURL;

		/**
		 * Any code other than "V", "Y" or "I", including an empty string, falls back to YCURL. raw
		 * must not be null, because equals is called on it.
		 */
		public static Type fromString(String raw)
		{
			if (raw.equals("V"))
				return VIDEO;
			else if (raw.equals("Y"))
				return YCURL;
			else if (raw.equals("I"))
				return IMAGE;
			else
				return YCURL;
		}

		public static char toChar(Type t)
		{
			switch (t)
			{
				case VIDEO:
					return 'V';
				case IMAGE:
					return 'I';
				case YCURL:
				default:
					return 'Y';
			}
		}

		/**
		 * Only VIDEO and IMAGE have a visible label; YCURL and the default branch give an empty
		 * string.
		 */
		public static String stringValue(Type t)
		{
			switch (t)
			{
				case VIDEO:
					return "Video";
				case IMAGE:
					return "Image";
				case YCURL:
				default:
					return "";
			}
		}
	}

	private static final long serialVersionUID = 8700158335903381862L;

	// <Item Id="3" Type="V">
	// <Title><![CDATA[title]]></Title>
	// <PreviewUrl><![CDATA[...]]></PreviewUrl>
	// <DownloadUrl><![CDATA[...]]></DownloadUrl>
	// <AdChannel></AdChannel>
	// </Item>

	public String id;
	public Type type;
	public String title;
	public String previewUrl;
	public String downloadUrl;
	public String ad_channel;

	public ExclusiveItem(Node xml)
	{
		id = xml.getAttributeWithName("Id");
		// The Type attribute goes through fromString, so an unrecognised letter still yields YCURL
		// rather than a null type.
		type = Type.fromString(xml.getAttributeWithName("Type"));
		title = xml.getTextForChild("Title");
		previewUrl = xml.getTextForChild("PreviewUrl");
		downloadUrl = xml.getTextForChild("DownloadUrl");
		ad_channel = xml.getTextForChild("AdChannel");
	}

}
