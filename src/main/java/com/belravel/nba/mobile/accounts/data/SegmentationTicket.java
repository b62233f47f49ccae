/*
 * Keeps only the Ticket child text of the reply, in a final public field set at construction.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The signed-in user's segmentation ticket.
 */
public class SegmentationTicket implements SSOResource {
    public final String ticket;

    public SegmentationTicket(Node node) {
        ticket = node.getTextForChild("Ticket");
    }
}
