/*
 * Parses one event node into public fields at construction. Tickets are read from Ticket children
 * directly under the event, but buttons are read from Button children of a nested Buttons element,
 * so the two lists follow different layouts.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of CurrentSeats: its name, date and time as shown, the barcode of its tickets, the
 * Ticket children and the Buttons/Button children.
 */
public class Event {

    public String eventName;
    public String formattedDate;
    public String formattedTime;
    public String barCode;
    public List<Ticket> tickets = new ArrayList<>();
    public List<Button> buttons = new ArrayList<>();

    public Event(Node node) {
        eventName = node.getTextForChild("EventName");
        formattedDate = node.getTextForChild("FormattedDate");
        formattedTime = node.getTextForChild("FormattedTime");
        barCode = node.getTextForChild("BarCode");
        for (Node ticketNode : node.getChildrenWithName("Ticket")) {
            tickets.add(new Ticket(ticketNode));
        }
        // Buttons come from inside the Buttons wrapper, not from the event node itself, and they
        // keep document order.
        for (Node buttonNode : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
            buttons.add(new Button(buttonNode));
        }
    }
}
