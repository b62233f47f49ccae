/*
 * Holds a list of seats, each with section, row and seat strings. The no-argument constructor
 * leaves the list empty, and the node constructor adds one Seat per Seat child, in document order.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.util.ArrayList;

/**
 * The signed-in user's current seats (GET /ticketing/seats/current); stored as JSON in prefs.
 */
public class SeatInfo implements SSOResource {

    public static class Seat {
        public String section;
        public String row;
        public String seat;

        Seat(Node node) {
            section = node.getTextForChild("Section");
            row = node.getTextForChild("Row");
            seat = node.getTextForChild("Seat");
        }
    }

    public ArrayList<Seat> seats = new ArrayList<>();

    /**
     * Gives an instance whose seat list is empty but not null.
     */
    public SeatInfo() {
    }

    public SeatInfo(Node node) {
        for (Node seatNode : node.getChildrenWithName("Seat")) {
            seats.add(new Seat(seatNode));
        }
    }
}
