/*
 * Reads a waistband node into a list of card tabs plus style settings for the tab strip and title
 * bar. Each Tab child with an Action child becomes a FilterBarTab only when its action path names
 * a known list type, and its title, default flag and Path, League, MediaPath and CardPath query
 * parameters fill the tab. Colors are kept as raw hex strings and converted to color ints only
 * when a getter is called with a Context, each with its own fallback resource. A
 * DynamicTitleBarData is built only when the Style child names a title bar location.
 */
package com.belravel.nba.mobile.home.data;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the formatting for the drop-down Team Waistband.
 */
public class WaistbandData
{
    /**
     * Stays false unless the node has a HideTabs attribute.
     */
    public boolean hideTabs; // used to indicate whether this waistband hides its tabs.
    private String tabBGColor;

    private String selectedTabTextColor;

    private String unselectedTabTextColor;

    private String tabIndicatorColor;

    private String titlebarTextColor;

    private String titlebarBGColor;

    /**
     * Defaults to true and is overridden only when Style has a TitleBarVisible child.
     */
    private boolean showTitlebar = true;

    public ArrayList<FilterBarTab> cardTabs;

    private YCUrl additionalCardsListYcurl;

    private DynamicTitleBarData dynamicTitleBarData;
    /**
     * Instantiates a new WaistbandData object.
     *
     * @param node XMLNode containing the necessary information.
     */
    public WaistbandData(Node node)
    {
        if (node.hasAttributeWithName("HideTabs"))
        {
            hideTabs = node.getBooleanAttributeWithName("HideTabs");
        }
        cardTabs = new ArrayList<>();
        additionalCardsListYcurl = new YCUrl(node.getTextForChild("HeaderList"));
        // Load data for current tabs
        List<Node> tabs = node.getChildrenWithName("Tab");
        for (Node tab : tabs)
        {
            //check the tab action
            if (tab.hasChildWithName("Action"))
            {
                // For an action of "/CARDS?Path=feed", getPath() is "/CARDS", substring(1) gives
                // "CARDS" and the tab maps to CARDS with path "feed"; names that fromString does
                // not know return null and the tab is skipped.
                String path = tab.getChildWithName("Action").text.trim();
                //the action path without its leading slash is the list name, test if enum exists
                Uri tabActionUri = Uri.parse(path);
                if (tabActionUri.getPath() != null)
                {
                    HomeData.ListType nodeType = HomeData.ListType.fromString(tabActionUri.getPath().substring(1));
                    if (nodeType != null)
                    {
                        FilterBarTab filterTab;
                        filterTab = new FilterBarTab(nodeType);
                        filterTab.title = tab.getAttributeWithName("Title");
                        filterTab.isDefault = tab.getBooleanAttributeWithName("Default");
                        // getQueryParameter returns null for an absent parameter, so Path, League,
                        // MediaPath and CardPath stay null when the action omits them.
                        filterTab.path = tabActionUri.getQueryParameter("Path");

                        String league = tabActionUri.getQueryParameter("League");
                        filterTab.league = league;

                        // These are optional paths for this specific tab
                        filterTab.mediaPath = tabActionUri.getQueryParameter("MediaPath");
                        filterTab.card_path = tabActionUri.getQueryParameter("CardPath");

                        // The action YCUrl is built from the child's text as read, while the type
                        // lookup above used the trimmed text.
                        filterTab.setAction(new YCUrl(tab.getTextForChild("Action")));
                        filterTab.accessibilityText = tab.getChildWithName("Style").getTextForChild("AccessibilityText");
                        cardTabs.add(filterTab);
                    }
                }
            }
        }

        Node style = node.getChildWithName("Style");
        // Any one of the three location types is enough; otherwise dynamicTitleBarData remains
        // null and its getter returns null.
        if (style.hasChildWithName("TitleBarLeftLocationType") || style.hasChildWithName("TitleBarMidLocationType") || style.hasChildWithName("TitleBarRightLocationType"))
        {
            dynamicTitleBarData = new DynamicTitleBarData(style);
        }


        tabBGColor = style.getTextForChild("BackgroundColor");
        selectedTabTextColor = style.getTextForChild("SelectedTextColor");
        unselectedTabTextColor = style.getTextForChild("UnselectedTextColor");
        tabIndicatorColor = style.getTextForChild("TabIndicatorColor");
        if (style.hasChildWithName("TitleBarVisible")) {
            showTitlebar = style.getBooleanChildWithName("TitleBarVisible");
        }
        titlebarTextColor = style.getTextForChild("TitleBarTextColor");
        titlebarBGColor = style.getTextForChild("TitleBarBackgroundColor");
    }

    public int getTabBGColor(Context context)
    {
        // White is passed as the fallback color resource.
        return UiUtils.colorFromHex(context, tabBGColor, android.R.color.white);
    }

    public int getSelectedTabTextColor(Context context)
    {
        return UiUtils.colorFromHex(context, selectedTabTextColor, R.color.cards_tint_primary_color);
    }

    public int getUnselectedTabTextColor(Context context)
    {
        return UiUtils.colorFromHex(context, unselectedTabTextColor, R.color.cards_secondary_text_color);
    }

    public int getTabIndicatorColor(Context context)
    {
        return UiUtils.colorFromHex(context, tabIndicatorColor, R.color.cards_tint_primary_color);
    }

    public int getTitlebarTextColor(Context context)
    {
        return UiUtils.colorFromHex(context, titlebarTextColor, android.R.color.white);
    }

    public int getTitlebarBackgroundColor(Context context)
    {
        // An empty or missing title bar color uses the app-wide primary color from BaseConfig; a
        // set value is parsed with the team primary color resource as its fallback.
        if (TextUtils.isEmpty(titlebarBGColor))
        {
            return Color.parseColor(BaseConfig.getPrimaryColor());
        }
        else
        {
            return UiUtils.colorFromHex(context, titlebarBGColor, com.alletec.storyteller.R.color.team_primary);
        }
    }

    public boolean showTitlebar()
    {
        return showTitlebar;
    }

    public YCUrl getAdditionalCardsListYcurl()
    {
        return additionalCardsListYcurl;
    }

    public DynamicTitleBarData getDynamicTitleBarData()
    {
        return dynamicTitleBarData;
    }
}
