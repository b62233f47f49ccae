/*
 * Holds the raw config JSON, unparsed, as one immutable field set by the constructor.
 */
package com.belravel.common.android.network;

/**
 * Posted on "NETWORK_BUS" with the JSON of a network config just downloaded.
 */
public class NetworkConfigDownloadedEvent {
    public final String newConfig;

    public NetworkConfigDownloadedEvent(String newConfig) {
        this.newConfig = newConfig;
    }
}
