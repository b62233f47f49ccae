/*
 * Mutable connectivity flag, shared by reference: the callback writes it and the manager reads it.
 */
package com.dranotix.presencesdk.network.monitoring

internal data class PresenceSdkNetworkStatus(
    var isConnected: Boolean,
)
