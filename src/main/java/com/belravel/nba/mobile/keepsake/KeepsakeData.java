package com.belravel.nba.mobile.keepsake;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The keepsake page (LOADING_PATH_KEEPSAKE): title, description, share label, the frames to pick
 * from and link buttons, e.g. {@code <Keepsakes><Title/><Description/><ShareLabel/>
 * <Keepsake Id=".." Type="O">..</Keepsake><Buttons><Button Label=".." YCUrl=".."/></Buttons></Keepsakes>}.
 */
public class KeepsakeData
{
	public String title;
	public String description;
	public String share_label;
	public ArrayList<Keepsake> keepsakes = new ArrayList<Keepsake>();
	public ArrayList<WebLinkButton> buttons = new ArrayList<WebLinkButton>();

	public KeepsakeData(Node n)
	{
		title = n.getTextForChild("Title");
		description = n.getTextForChild("Description");
		share_label = n.getTextForChild("ShareLabel");
		for (Node k : n.getChildrenWithName("Keepsake"))
			keepsakes.add(new Keepsake(k));
		for (Node b : n.getChildWithName("Buttons").getChildrenWithName("Button"))
			buttons.add(new WebLinkButton(b));
	}

	public static class WebLinkButton
	{
		public String label;
		public YCUrl ycUrl;

		public WebLinkButton(Node n)
		{
			label = n.getAttributeWithName("Label");
			ycUrl = new YCUrl(n.getAttributeWithName("YCUrl"));
		}
	}
}
