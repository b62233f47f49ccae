/*
 * Immutable settings; both values are fixed at construction and only read through the getters.
 */
package com.dranotix.purchase;

/**
 * Settings of the ticket-buying flow: the brand the store pages show, and debug logging.
 */
public class TicketmasterConfig {
    private final String brandName;
    private final boolean debug;

    public TicketmasterConfig(String brandName, boolean debug) {
        this.brandName = brandName;
        this.debug = debug;
    }

    public String getBrandName() {
        return brandName;
    }

    public boolean isDebug() {
        return debug;
    }
}
