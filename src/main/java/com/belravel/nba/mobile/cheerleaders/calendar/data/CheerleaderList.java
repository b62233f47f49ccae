/*
 * Builds the list of cheer team members from a parsed node, one Cheerleader per child element, in
 * document order.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The cheer team's members (Cheerleader children), numbered in order.
 */
public class CheerleaderList extends ArrayList<Cheerleader> {
    private static final long serialVersionUID = 5091782716357741826L;

    public CheerleaderList(Node node) {
        for (Node cheerleader : node.getChildrenWithName("Cheerleader")) {
            Cheerleader c = new Cheerleader(cheerleader);
            // Set from size() before add, so the first member gets counter 0, the next 1, and so
            // on.
            c.counter = size();
            add(c);
        }
    }
}
