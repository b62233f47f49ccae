/*
 * Read-only layout values parsed once in the constructor from a Layout node; the nested Size is
 * built from its Size child the same way. After construction no field changes.
 */
package com.belravel.nba.mobile.home.cards;

import com.belravel.common.android.xml.Node;

/**
 * Layout of a card or of one of its views, parsed from a Layout node: the share of the row width
 * it takes (Allocation, 1 = all of it), whether its views split the width equally, and its
 * declared Size (Width, Height). A missing Size gives null.
 */
public class Layout {

    private final float allocation;
    private final boolean splitEqually;
    private final Size size;

    public Layout(Node layoutNode) {
        // Allocation is 1.0 when the node has no Allocation child, so a card without one takes the
        // whole row.
        allocation = layoutNode.getFloatChildWithName("Allocation", 1.0f);
        splitEqually = layoutNode.getBooleanChildWithName("SplitEqually");
        // Size is built only when the child exists, so callers must null-check getSize().
        size = layoutNode.hasChildWithName("Size") ? new Size(layoutNode.getChildWithName("Size")) : null;
    }

    public float getAllocation() {
        return allocation;
    }

    public boolean isSplitEqually() {
        return splitEqually;
    }

    public Size getSize() {
        return size;
    }

    public static class Size {
        private final int width;
        private final int height;

        Size(Node sizeNode) {
            // A missing Width or Height reads as 0, not as an absent size.
            width = sizeNode.getIntChildWithName("Width", 0);
            height = sizeNode.getIntChildWithName("Height", 0);
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
