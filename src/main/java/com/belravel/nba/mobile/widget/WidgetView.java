/*
 * Holds one slot's immutable type and id. The Node constructor reads the Type and Id attributes,
 * and WidgetViewType.fromString turns an unknown or missing type into LOADING.
 */
package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;

/**
 * One slot of the two-slot widget: its type and the id of the media item or game it shows.
 */
public class WidgetView {
    public final WidgetViewType type;
    public final String id;

    public WidgetView(WidgetViewType type, String id) {
        this.type = type;
        this.id = id;
    }

    public WidgetView(Node node) {
        this(WidgetViewType.fromString(node.getAttributeWithName("Type")), node.getAttributeWithName("Id"));
    }
}
