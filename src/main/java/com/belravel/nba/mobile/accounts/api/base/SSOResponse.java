/*
 * Holds the parsed XML node and the HTTP status of one call, both fixed in the constructor; the
 * method classes' success handlers read their data through getResponseNode.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.xml.Node;

/**
 * The parsed XML body and the HTTP status of one SSO call.
 */
public class SSOResponse {

    private final Node responseNode;
    private final int httpResponseCode;

    public SSOResponse(Node node, int httpCode) {
        this.responseNode = node;
        this.httpResponseCode = httpCode;
    }

    public Node getResponseNode() {
        return responseNode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }
}
