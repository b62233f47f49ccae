/*
 * Builds one filter-bar tab either from an XML node or from a list type alone. When parsing,
 * attributes win over child text, and missing values fall back to ones derived from the list type
 * or the title. The two programmatic constructors set empty strings for title, icon_url, url and
 * path, but leave list_type_string, card_path, mediaPath, league, accessibilityText and action
 * null.
 */
package com.belravel.nba.mobile.home.data;

import android.text.TextUtils;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

/**
 * Information about a single tab on the game list / filter bar
 */
public class FilterBarTab {
    public HomeData.ListType list_type;

    public String list_type_string, id, title, icon_url, url, path, card_path, mediaPath;

    public boolean isDefault;
    public String league;
    public String accessibilityText;
    private YCUrl action;

    public FilterBarTab(Node node) {
        // The Type attribute wins; without it the node's own text names the list type.
        list_type_string = node.hasAttributeWithName("Type") ? node.getAttributeWithName("Type") : node.text;
        list_type = HomeData.ListType.fromString(list_type_string);
        // Without an Id attribute, the id comes from HomeData.ListType.getId for the parsed type.
        id = node.hasAttributeWithName("Id") ? node.getAttributeWithName("Id") : HomeData.ListType.getId(list_type);
        // A Title attribute wins over a Title child element.
        title = node.hasAttributeWithName("Title") ? node.getAttributeWithName("Title") : node.getTextForChild("Title");
        icon_url = node.getTextForChild("IconUrl");
        url = node.getTextForChild("Url");
        path = node.getAttributeWithName("Path");
        card_path = node.getAttributeWithName("CardPath");
        mediaPath = node.getAttributeWithName("MediaPath");

        Node styleNode = node.getChildWithName("Style");
        accessibilityText = styleNode.getTextForChild("AccessibilityText");
        // Empty or null accessibility text falls back to the title, so screen readers still get a
        // label.
        accessibilityText = TextUtils.isEmpty(accessibilityText) ? title : accessibilityText;

        action = new YCUrl(node.getTextForChild("Action"));
    }

    /**
     * No constructor sets isDefault, so it stays false unless assigned afterwards.
     */
    public FilterBarTab(HomeData.ListType list_type) {
        this.list_type = list_type;
        this.id = HomeData.ListType.getId(list_type);

        this.title = "";
        this.icon_url = "";
        this.url = "";
        this.path = "";
    }

    public FilterBarTab(HomeData.ListType list_type, String id) {
        this.list_type = list_type;
        this.id = id;

        this.title = "";
        this.icon_url = "";
        this.url = "";
        this.path = "";
    }

    public YCUrl getAction() {
        return action;
    }

    public void setAction(YCUrl action) {
        this.action = action;
    }
}
