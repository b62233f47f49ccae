/*
 * Parses one position node: its id, name and label attributes and its players, which are then
 * ordered by depth.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One position of a unit (QB, LDE, KR, ...) with its players ordered by depth.
 */
public class Position implements Serializable {
    public final String id;
    public final String name;
    public final String label;
    /**
     * Final reference, but the list is filled and then sorted by the constructor.
     */
    public final ArrayList<Player> players = new ArrayList<>();

    public Position(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        label = node.getAttributeWithName("Label");
        for (Node player : node.getChildrenWithName("Player")) {
            players.add(new Player(player));
        }
        // Sorts ascending by depth, so depths 3, 1, 2 become 1, 2, 3; Collections.sort is stable,
        // so players with equal depth keep document order.
        Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player a, Player b) {
                return a.depth - b.depth;
            }
        });
    }
}
