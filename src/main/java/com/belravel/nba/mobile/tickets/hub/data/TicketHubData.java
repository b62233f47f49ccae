/*
 * Each Category child of the root becomes an ExclusiveCategory in document order, and nothing is
 * parsed after construction.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The exclusive content of the season-ticket hub (LOADING_PATH_EXCLUSIVE_OFFERS): its categories.
 */
public class TicketHubData {
    public ArrayList<ExclusiveCategory> categories = new ArrayList<>();

    public TicketHubData(Node root) {
        for (Node category : root.getChildrenWithName("Category")) {
            categories.add(new ExclusiveCategory(category));
        }
    }
}
