/*
 * A single accessor; implementers decide where the config comes from.
 */
package com.belravel.common.android.network;

/**
 * Holds the network config that the interceptors read.
 */
public interface NetworkConfigStorageHelper {
    NetworkConfig getNetworkConfig();
}
