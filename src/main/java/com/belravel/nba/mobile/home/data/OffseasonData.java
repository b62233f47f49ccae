/*
 * A list that is itself the parsed data: one KeyDate per KeyDate child, in document order, and
 * empty when there are none.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The key dates of the home Offseason node (Offseason/KeyDate), in served order.
 */
public class OffseasonData extends ArrayList<KeyDate> {

    public OffseasonData(Node node) {
        for (Node n : node.getChildrenWithName("KeyDate")) {
            add(new KeyDate(n));
        }
    }
}
