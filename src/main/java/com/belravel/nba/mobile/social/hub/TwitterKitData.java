/*
 * Reads Twitter Kit feed settings from a parsed XML node: the ComposeText child's text, and one
 * Item for each Item element under TwitterKitItems. The items are sorted by their order attribute
 * after parsing, and getDefault picks the item to show first. Each Item turns its attributes and
 * Terms into a type and a query string through getQuery.
 */
package com.belravel.nba.mobile.social.hub;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwitterKitData implements Serializable
{
    public List<Item> twitterKitItems = new ArrayList<>();
    public String queryString;
    public TwitterKitType type;
    public String composeText;

    public enum TwitterKitType
    {
        COLLECTION,
        SEARCH,
        LIST
    }

    public static class Item implements Comparable<Item>, Serializable
    {
        public TwitterKitType type;

        public String id;
        public String title;
        public boolean isDefault;
        private List<String> terms = new ArrayList<>();
        public boolean includeRetweets;
        public boolean useSlugAndOwner;
        public String listSlug;
        public String owner;
        private int order;

        public Item(Node node)
        {
            // Type is matched case-insensitively against the enum names, so "Search" and "SEARCH"
            // both map to SEARCH; any other value leaves type null.
            if (TwitterKitType.COLLECTION.name().equalsIgnoreCase(node.getAttributeWithName("Type")))
            {
                type = TwitterKitType.COLLECTION;
            }
            else if (TwitterKitType.SEARCH.name().equalsIgnoreCase(node.getAttributeWithName("Type")))
            {
                type = TwitterKitType.SEARCH;
            }
            else if (TwitterKitType.LIST.name().equalsIgnoreCase(node.getAttributeWithName("Type")))
            {
                type = TwitterKitType.LIST;
            }
            id = node.getAttributeWithName("Id");
            title = node.getAttributeWithName("Title");
            isDefault = node.getBooleanAttributeWithName("Default");
            includeRetweets = node.getBooleanAttributeWithName("InludeRetweets");
            useSlugAndOwner = node.getBooleanAttributeWithName("UseSlugAndOwner");
            // ListSlug and ListOwner are read only when UseSlugAndOwner is true; otherwise
            // listSlug and owner stay null.
            if (useSlugAndOwner)
            {
                listSlug = node.getAttributeWithName("ListSlug");
                owner = node.getAttributeWithName("ListOwner");
            }
            order = node.getIntAttributeWithName("order", 0);

            // Terms are collected for every type, though getQuery uses them only for SEARCH.
            List<Node> termNodes = node.getChildWithName("Terms").getChildrenWithName("Term");
            for (Node term : termNodes)
            {
                terms.add(term.text);
            }
        }

        /**
         * Builds the query by type: SEARCH terms x and y give "x OR y", COLLECTION returns the id
         * attribute, and LIST or an unmatched type returns an empty string.
         */
        public String getQuery()
        {
            if (type == TwitterKitType.SEARCH)
            {
                return TextUtils.join(" OR ", terms);
            }
            if (type == TwitterKitType.COLLECTION)
            {
                return id;
            }
            return "";
        }

        @Override
        public int compareTo(TwitterKitData.Item region)
        {
            return this.order - region.order;
        }
    }

    public TwitterKitData(Node node)
    {
        composeText = node.getTextForChild("ComposeText");
        List<Node> items = node.getChildWithName("TwitterKitItems").getChildrenWithName("Item");
        for (Node item : items)
        {
            twitterKitItems.add(new Item(item));
        }
        // Collections.sort is stable, so items with equal order keep their document order.
        Collections.sort(twitterKitItems);
    }

    /**
     * Returns the first item flagged Default in sorted order, otherwise the item with the lowest
     * order, or null when there are no items.
     */
    public Item getDefault()
    {
        Item defaultItem = null;
        for (TwitterKitData.Item item : twitterKitItems)
        {
            if (item.isDefault)
            {
                defaultItem = item;
                break;
            }
        }
        if (defaultItem == null && twitterKitItems.size() > 0)
        {
            defaultItem = twitterKitItems.get(0);
        }
        return defaultItem;
    }

}
