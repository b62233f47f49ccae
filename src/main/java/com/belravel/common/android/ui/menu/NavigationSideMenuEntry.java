/*
 * Extends the menu entry with side-menu data: a group id, root, header and default-launch flags, a
 * background, and a list of child entries. The two-argument Node constructor reads these fields.
 * It then builds children from both direct Item nodes and Item nodes under Items, keeping only
 * children that match the device form factor and the Android platform. Children use the
 * three-argument constructor, which only sets the group id, so the tree is one level deep. The
 * card constructor turns a card header or card view into a flat entry with no children.
 */
package com.belravel.common.android.ui.menu;

import android.graphics.Color;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationSideMenuEntry extends NavigationMenuEntry {

    public boolean is_stack_root;
    public boolean is_default_launch;
    public String group_id = "";
    public String link_id = "";
    public boolean is_header;
    public boolean has_children;
    public boolean has_links;

    public int bg_color = -1;
    public String bg_uri = "";

    public ArrayList<NavigationSideMenuEntry> childEntries;
    /**
     * This field hides the superclass field of the same name, so code using this type reads this
     * map, which the Node constructor fills separately from the same Data child.
     */
    public HashMap<String, String> data;

    @interface Type { }
    /**
     * Holds NORMAL or FAVORITE; it starts at 0, which is NORMAL.
     */
    public int Type = 0;
    public static final int NORMAL = 0;
    public static final int FAVORITE = 1;

    public NavigationSideMenuEntry(Node entryNode, String id) {
        super(entryNode, id);

        data = new HashMap<String, String>();

        // The assignment inside the condition stores the GroupId attribute; when it is empty, the
        // Team child text is used instead.
        if ( "".equals(group_id = entryNode.getAttributeWithName("GroupId")) )
            group_id = entryNode.getTextForChild("Team");

        has_links = entryNode.getBooleanAttributeWithName("HasLinks");
        is_stack_root = entryNode.getBooleanAttributeWithName("IsRoot");
        is_header = entryNode.getBooleanAttributeWithName("IsHeader");
        is_default_launch = entryNode.getBooleanAttributeWithName("IsDefaultLaunch");

        bg_uri = entryNode.getTextForChild("Background");
        link_id = entryNode.getAttributeWithName("LinkId");
        // If the colour cannot be parsed, the exception is printed and bg_color keeps -1.
        if (entryNode.hasAttributeWithName("BackgroundColor")) {
            try {
                bg_color = Color.parseColor(entryNode.getAttributeWithName("BackgroundColor"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Type = NORMAL;
        if (entryNode.hasAttributeWithName("Type") && entryNode.getAttributeWithName("Type").equals("FavoriteTeam"))
            Type = FAVORITE;

        if (entryNode.hasChildWithName("Data")) {
            Node dataNode = entryNode.getChildWithName("Data");
            ArrayList<Node> nodes = dataNode.getChildrenWithName("Entry");
            for(Node n: nodes) {
                data.put(n.getAttributeWithName("Key"), n.getAttributeWithName("Value"));
            }
        }

        // The counter starts at 1 and advances only for accepted children, so ids stay
        // consecutive. For example, parent "2" gets children "201", "202"; a tenth child gets
        // "2010".
        int child_count = 1;

        childEntries = new ArrayList<>();
        //Handle old and new Item format
        if (entryNode.hasChildWithName("Item") || entryNode.hasChildWithName("Items")) {
            has_children = true;

            ArrayList<Node> rawChildren = entryNode.getChildrenWithName("Item");
            for (Node rawChild : rawChildren) {
                // Children inherit this entry's group_id instead of reading their own.
                NavigationSideMenuEntry child = new NavigationSideMenuEntry(rawChild, id+"0"+child_count, group_id);

                // Applies the same device and platform rule as validateFormFactorAndPlatform.
                if ((BaseConfig.isTABLET && child.isTabletEntry()) ||
                        (!BaseConfig.isTABLET && child.isMobileEntry())) {

                    if (child.isAndroidEntry()) {
                        childEntries.add(child);
                        child_count++;
                    }
                }
            }

            Node items = entryNode.getChildWithName("Items");
            ArrayList<Node> rawItemItems = items.getChildrenWithName("Item");
            for (Node rawChild : rawItemItems) {
                // Numbering continues from the direct Item children, so ids do not repeat across
                // the two formats.
                NavigationSideMenuEntry child = new NavigationSideMenuEntry(rawChild, id+"0"+child_count, group_id);

                if ((BaseConfig.isTABLET && child.isTabletEntry()) ||
                        (!BaseConfig.isTABLET && child.isMobileEntry())) {

                    if (child.isAndroidEntry()) {
                        childEntries.add(child);
                        child_count++;
                    }
                }
            }
        }
    }

    /**
     * Constructor used for children. It sets only group_id on top of the base fields, so
     * childEntries and this class's data stay null, has_children stays false, and nested Items are
     * not read.
     */
    public NavigationSideMenuEntry(Node entryNode, String id, String groupId) {
        super(entryNode, id);
        this.group_id = groupId;
    }

    //construct a new side menu entries with a menu cards entry
    public NavigationSideMenuEntry(NavigationSideMenuCardsEntry menuEntry, String id, boolean isHeader) {
        super(menuEntry, id, isHeader);
        // Marks the entry as card-built, which isConstructedViaCard reports.
        constructedViaCard = true;
        is_header = isHeader;
        childEntries = new ArrayList<>();
        Type = NORMAL;
        has_links = false;
        is_stack_root = false;
        is_default_launch = false;
        link_id = "";
        // Assigns the card's own map, which may be null, rather than a copy.
        data = menuEntry.data;
        // The flag is set if any view of the card has Type "FavoriteTeam", whichever view or
        // header this entry was built from.
        if (menuEntry.isFavourite) {
            Type = FAVORITE;
        }
    }
}
