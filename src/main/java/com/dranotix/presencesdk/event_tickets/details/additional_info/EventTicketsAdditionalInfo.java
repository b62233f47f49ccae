/*
 * Copies price codes from additional info entries onto the matching tickets of a tickets body,
 * through a builder, and then wraps that same body.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;

import java.util.List;

/**
 * A tickets body whose tickets carry the price codes of the additional info.
 */
public class EventTicketsAdditionalInfo {
    public final TmxEventTicketsResponseBody responseBody;

    private EventTicketsAdditionalInfo(TmxEventTicketsResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    public static class Builder {
        private final TmxEventTicketsResponseBody responseBody;
        private List<AdditionalInfoResponseBody> priceCodes;

        public Builder(TmxEventTicketsResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        public Builder setPriceCodes(List<AdditionalInfoResponseBody> priceCodes) {
            this.priceCodes = priceCodes;
            return this;
        }

        /**
         * Edits the given body's tickets in place, so anyone holding responseBody sees the codes
         * too. Each ticket is checked against every entry; when two entries share a ticketId the
         * later one wins, and a ticket with no matching entry keeps its old mPriceCode. A null
         * list of codes leaves the body untouched.
         */
        public EventTicketsAdditionalInfo build() {
            if (priceCodes != null && responseBody.tickets != null) {
                for (TmxEventTicketsResponseBody.EventTicket ticket : responseBody.tickets) {
                    for (AdditionalInfoResponseBody info : priceCodes) {
                        if (info != null && ticket.mTicketId != null && ticket.mTicketId.equals(info.ticketId)) {
                            ticket.mPriceCode = info.priceCode;
                        }
                    }
                }
            }
            return new EventTicketsAdditionalInfo(responseBody);
        }
    }
}
