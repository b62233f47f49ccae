/*
 * Holds one seat's section, row and seat, each read from the text of the child node with that name
 * in the given XML node.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

/**
 * One seat of an Event.
 */
public class Ticket {

    public String section;
    public String row;
    public String seat;

    public Ticket(Node node) {
        section = node.getTextForChild("Section");
        row = node.getTextForChild("Row");
        seat = node.getTextForChild("Seat");
    }
}
