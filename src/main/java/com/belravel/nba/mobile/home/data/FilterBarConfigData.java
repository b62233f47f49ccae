/*
 * Parses the custom tab bar node once in the constructor. It keeps the Layout attribute and one
 * FilterBarTab for each List child whose type HomeData.ListType recognises.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The custom tab bar of the classic home (CustomHomeTabs@ConfigUrl): the name of the layout of a
 * tab button (Layout attribute, empty for the default) and the tabs (List children).
 */
public class FilterBarConfigData {
    public final String layout;
    public final ArrayList<FilterBarTab> tabs = new ArrayList<>();

    public FilterBarConfigData(Node node) {
        this.layout = node.getAttributeWithName("Layout");
        for (Node n : node.getChildrenWithName("List")) {
            // Like HomeData, only tabs of a known list type are kept.
            if (HomeData.ListType.fromString(n.hasAttributeWithName("Type") ? n.getAttributeWithName("Type") : n.text) != null) {
                tabs.add(new FilterBarTab(n));
            }
        }
    }
}
