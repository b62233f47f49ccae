package com.belravel.common.android.ui.menu;

import android.graphics.Color;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Use this class to convert the corresponding node into {@link NavigationMenuEntry} via
 * {@link NavigationMenuEntry#NavigationMenuEntry(NavigationSideMenuCardsEntry, String, boolean)}
 */
public class NavigationSideMenuCardsEntry {
	/**
	 * These defaults are shared by every card and are 0 until their setters run. parseColors
	 * copies them at construction, so the setters must be called before cards are built; later
	 * changes do not affect existing cards.
	 */
	private static int DEFAULT_SELECTED_TINT_COLOR;
	private static int DEFAULT_UNSELECTED_TINT_COLOR;
	private static int DEFAULT_BACKGROUND_COLOR;
	private static int DEFAULT_SELECTED_TINT_COLOR_3D;

	/**
	 * Set by any View of this card whose Type attribute is exactly "FavoriteTeam".
	 */
	public boolean isFavourite = false;
	private int selectedTintColor = -1;
	private int unselectedTintColor = -1;
	private int backgroundColor = -1;
	private int tintColorWhenIn3d = -1;

	public String id;
	public String path;
	public String analyticsId;
	public Header header;
	private String accessibilityText;
    /**
     * Stays null until a view with a Data child creates it; every view of the card merges into
     * this one map.
     */
    public HashMap<String, String> data;

	/**
	 * Stays null when the row has no Views child; otherwise holds the views in document order.
	 */
	public View[] views;

	public static void setDefaultSelectedTintColor(int color) {
		DEFAULT_SELECTED_TINT_COLOR = color;
	}

	public static void setDefaultUnselectedTintColor(int color) {
		DEFAULT_UNSELECTED_TINT_COLOR = color;
	}

	public static void setDefaultBackgroundColor(int color) {
		DEFAULT_BACKGROUND_COLOR = color;
	}

	public static void setDefaultSelectedTint3DColor(int color) {
		DEFAULT_SELECTED_TINT_COLOR_3D = color;
	}

	public NavigationSideMenuCardsEntry(Node row, String id) {
		this.id = id;
		analyticsId = row.getTextForChild("AnalyticsID");
		header = new Header(row.getChildWithName("Header"));

		if (row.hasChildWithName("Views")) {
			ArrayList<NavigationSideMenuCardsEntry.View> viewsList = new ArrayList<NavigationSideMenuCardsEntry.View>();
			for (Node viewNode : row.getChildWithName("Views").getChildrenWithName("View")) {
				viewsList.add(new NavigationSideMenuCardsEntry.View(viewNode));
			}
			views = viewsList.toArray(new NavigationSideMenuCardsEntry.View[viewsList.size()]);
		}

		// Runs after the views are built; it reads only the Style child.
		parseColors(row.getChildWithName("Style"));
	}

	/**
	 * Starts every colour from its static default. Each colour is then overridden only when its
	 * Style text is non-empty and Color.parseColor accepts it, for example "#FF0000" or
	 * "#80FF0000".
	 */
	private void parseColors(Node styleNode) {
		selectedTintColor = DEFAULT_SELECTED_TINT_COLOR;
		unselectedTintColor = DEFAULT_UNSELECTED_TINT_COLOR;
		backgroundColor = DEFAULT_BACKGROUND_COLOR;
		tintColorWhenIn3d = DEFAULT_SELECTED_TINT_COLOR_3D;

		String selectedTintColorAlternative = styleNode.getTextForChild("CardPrimaryTintColor");
		String unselectedTintColorAlternative = styleNode.getTextForChild("CardSecondaryTextColor");
		String backgroundColorAlternative = styleNode.getTextForChild("CardBackgroundColor");
		String tintColorWhenIn3dAlternative = styleNode.getTextForChild("CardSecondaryTintColor");
		// Each colour has its own try block, so one unparseable value logs a message and keeps its
		// default without affecting the other colours.
		try {
			if (!selectedTintColorAlternative.isEmpty()) {
				selectedTintColor = Color.parseColor(selectedTintColorAlternative);
			}
		} catch (IllegalArgumentException e) {
			DLog.v("NavigationSideMenu", "Using default selectedTintColor");
		}
		try {
			if (!unselectedTintColorAlternative.isEmpty()) {
				unselectedTintColor = Color.parseColor(unselectedTintColorAlternative);
			}
		} catch (IllegalArgumentException e) {
			DLog.v("NavigationSideMenu", "Using default unselectedTintColor");
		}
		try {
			if (!backgroundColorAlternative.isEmpty()) {
				backgroundColor = Color.parseColor(backgroundColorAlternative);
			}
		} catch (IllegalArgumentException e) {
			DLog.v("NavigationSideMenu", "Using default backgroundColor");
		}
		try {
			if (!tintColorWhenIn3dAlternative.isEmpty()) {
				tintColorWhenIn3d = Color.parseColor(tintColorWhenIn3dAlternative);
			}
		} catch (IllegalArgumentException e) {
			DLog.v("NavigationSideMenu", "Using default tintColor3d");
		}

		// The accessibility text is read from the Style child, not from the header or views.
		accessibilityText = styleNode.getTextForChild("AccessibilityText");
	}

	/**
	 * An inner, non-static class, so each View can set isFavourite and fill data on the card that
	 * encloses it.
	 */
	public class View {
		public String title;
		public String description;
		public String imageUrl;
		public String URL;
		public String analyticsId;
		public String[] urls;

		public View(Node viewNode) {
			title = viewNode.getTextForChild("Title");
			description = viewNode.getTextForChild("Description");
			imageUrl = viewNode.getTextForChild("ImageURL");
			URL = viewNode.getTextForChild("URL");
			analyticsId = viewNode.getTextForChild("AnalyticsID");

			if (viewNode.hasChildWithName("URLs")) {
				Node urlsNode = viewNode.getChildWithName("URLs");
				ArrayList<Node> list = urlsNode.getChildrenWithName("URL");
				// urls stays null without a URLs child; otherwise it holds the raw text of each
				// URL child in order.
				urls = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					Node n = list.get(i);
					urls[i] = n.text;
				}
			}

			// The match is exact and case-sensitive.
			if (viewNode.hasAttributeWithName("Type") && viewNode.getAttributeWithName("Type").equals("FavoriteTeam")) {
				isFavourite = true;
			}

            if (viewNode.hasChildWithName("Data")) {
                // The map is created by the first view that has Data; a Key repeated across views
                // keeps the value from the last view parsed.
                if (data == null) {
                    data = new HashMap<String, String>();
                }
                Node dataNode = viewNode.getChildWithName("Data");
                ArrayList<Node> nodes = dataNode.getChildrenWithName("Entry");
                for(Node n: nodes) {
                    data.put(n.getAttributeWithName("Key"), n.getAttributeWithName("Value"));
                }
            }
		}
	}

	/**
	 * Inner class holding the card's header text. url starts as empty text, and the two text-only
	 * constructors leave iconUrl and analyticsId null.
	 */
	public class Header {
		public String title;
		public String description;
		public String iconUrl;
		public String analyticsId;
		public String url = "";

		public Header(String title, String description) {
			this.title = title;
			this.description = description;
		}

		public Header(String title, String description, String iconUrl) {
			this(title, description);
			this.iconUrl = iconUrl;
		}

		public Header(Node headerNode) {
			title = headerNode.getTextForChild("Title");
			description = headerNode.getTextForChild("Description");
			iconUrl = headerNode.getTextForChild("IconURL");
			analyticsId = headerNode.getTextForChild("IconAnalyticsId");
			// url is replaced only when a URL child exists, so it otherwise keeps the empty
			// default.
			if (headerNode.hasChildWithName("URL")) {
				url = headerNode.getTextForChild("URL");
			}
		}
	}

	/**
	 * These getters are package-private; NavigationMenuEntry's card constructor reads them.
	 */
	int getSelectedTintColor() {
		return selectedTintColor;
	}

	int getUnselectedTintColor() {
		return unselectedTintColor;
	}

	int getBackgroundColor() {
		return backgroundColor;
	}

	int getTintColorWhenIn3d() {
		return tintColorWhenIn3d;
	}

	public String getAccessibilityText() {
		return accessibilityText;
	}
}
