/*
 * Turns a config node into a list of gameday choices built once, in feed order. Each choice reads
 * the Title, Path and ImageUrl children of one Item.
 */
package com.belravel.nba.mobile.gameday.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The gameday experience choices: one GamedayConfigItem per Item node (title, the card list path
 * it opens, and its icon).
 */
public class CardOptionsConfig
{
	private ArrayList<GamedayConfigItem> items = new ArrayList<GamedayConfigItem>();

	public CardOptionsConfig(Node node)
	{
		for (Node item : node.getChildrenWithName("Item"))
		{
			items.add(new GamedayConfigItem(item));
		}
	}

	public ArrayList<GamedayConfigItem> getItems()
	{
		// Returns the live list, not a copy, so a caller's changes show up in every later call.
		return items;
	}

	public static class GamedayConfigItem
	{
		private String title;
		private String path;
		private String imageUrl;

		public GamedayConfigItem(Node item)
		{
			title = item.getTextForChild("Title");
			path = item.getTextForChild("Path");
			imageUrl = item.getTextForChild("ImageUrl");
		}

		public String getTitle()
		{
			return title;
		}

		public String getPath()
		{
			return path;
		}

		public String getImageUrl()
		{
			return imageUrl;
		}
	}
}
