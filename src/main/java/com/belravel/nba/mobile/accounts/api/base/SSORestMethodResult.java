/*
 * Pairs a response with the resource parsed from it, both fixed at construction. The resource type
 * follows the producing method, and it can be null even on success.
 */
package com.belravel.nba.mobile.accounts.api.base;

/**
 * The response of an SSO call and the resource parsed from it (null unless the call answered 200).
 */
public class SSORestMethodResult<T extends SSOResource> {

    private final SSOResponse ssoResponse;
    private final T resource;

    public SSORestMethodResult(SSOResponse response, T resource) {
        this.ssoResponse = response;
        this.resource = resource;
    }

    public SSOResponse getSSOResponse() {
        return ssoResponse;
    }

    public T getResource() {
        return resource;
    }
}
