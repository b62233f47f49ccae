/*
 * Reads the Verified child of an SSO reply node as a boolean once, at construction, and exposes it
 * read-only through isVerified.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The Verified flag of an SSO reply.
 */
public class VerifyResult implements SSOResource {
    private final boolean verified;

    public VerifyResult(Node node) {
        verified = node.getBooleanChildWithName("Verified");
    }

    public boolean isVerified() {
        return verified;
    }
}
