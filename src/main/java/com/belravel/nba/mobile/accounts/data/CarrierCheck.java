/*
 * Reads the CheckPassed child of the reply node once, as a boolean; the flag cannot change
 * afterwards and the node is not kept.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The CheckPassed flag of an SSO reply.
 */
public class CarrierCheck implements SSOResource {
    private final boolean checkPassed;

    public CarrierCheck(Node node) {
        checkPassed = node.getBooleanChildWithName("CheckPassed");
    }

    public boolean isCheckPassed() {
        return checkPassed;
    }
}
