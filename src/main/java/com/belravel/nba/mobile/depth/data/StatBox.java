/*
 * Collects a player's stats from a parsed node into an ordered map from stat name to its text
 * value.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A player's stat line of the depth chart: Stat children by their Name attribute, in order.
 */
public class StatBox implements Serializable {
    /**
     * LinkedHashMap keeps document order for display.
     */
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public StatBox(Node statsNode) {
        for (Node stat : statsNode.getChildrenWithName("Stat")) {
            // A repeated Name replaces the earlier value but keeps the first one's place in the
            // order.
            values.put(stat.getAttributeWithName("Name"), stat.text);
        }
    }
}
