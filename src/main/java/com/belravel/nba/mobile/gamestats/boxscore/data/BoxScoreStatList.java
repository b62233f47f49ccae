/*
 * Groups the stats of one box-score section under the Heading attribute of its node.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoxScoreStatList implements Serializable {

    public static final String TAG = "BoxScoreStatList";
    private static final long serialVersionUID = -4750533172529525309L;
    public String heading;
    public List<BoxScoreStat> stats = new ArrayList<>();

    public BoxScoreStatList(Node xml) {

        this.heading = xml.getAttributeWithName("Heading");

        // One BoxScoreStat per Stat child, kept in document order.
        for (Node x : xml.getChildrenWithName("Stat")) {
            this.stats.add(new BoxScoreStat(x));
        }
    }
}
