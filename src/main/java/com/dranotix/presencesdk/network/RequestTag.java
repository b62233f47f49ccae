/*
 * Values for tagging requests, so TmxNetworkRequestQueue.cancelRequests can cancel them by tag.
 */
package com.dranotix.presencesdk.network;

/**
 * Tags of the SDK's requests, so a kind of request can be cancelled.
 */
public enum RequestTag {
    GET_EVENT_LIST,
    GET_EVENT_ORDER,
    GET_MEMBER_INFO
}
