/*
 * Reads one downloadable item from an XML node. The Id attribute and the Title, DownloadUrl and
 * PreviewUrl child texts are copied into public mutable fields when it is constructed.
 */
package com.belravel.nba.mobile.wallpapers;

import com.belravel.common.android.xml.Node;

/**
 * One downloadable file (a wallpaper image or a ringtone):
 * &lt;... Id="1"&gt;&lt;Title/&gt;&lt;DownloadUrl/&gt;&lt;PreviewUrl/&gt;&lt;/...&gt;
 */
public class Downloadable {

	public String id;
	public String title;
	public String download_url;
	public String preview_url;

	public Downloadable(Node n) {
		id = n.getAttributeWithName("Id");
		title = n.getTextForChild("Title");
		download_url = n.getTextForChild("DownloadUrl");
		preview_url = n.getTextForChild("PreviewUrl");
	}
}
