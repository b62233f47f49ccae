/*
 * Reads the Available child of the reply node once, as a boolean, and keeps only that flag, not
 * the node.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The Available flag of an SSO reply.
 */
public class AvailabilityCheck implements SSOResource {
    private final boolean available;

    public AvailabilityCheck(Node node) {
        available = node.getBooleanChildWithName("Available");
    }

    public boolean isAvailable() {
        return available;
    }
}
