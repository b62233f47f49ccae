/*
 * Supplies fixed fallback error texts.
 */
package com.belravel.common.android.network;

/**
 * The error text shown when a host of the network config names none.
 */
public class NetworkUtils {

    public static String getFallbackErrorTitle() {
        return "Connection Error";
    }

    public static String getFallbackErrorMessage(int code) {
        // Codes of 0 or below get the connection text; any other code, e.g. 503, gives "The server
        // returned an error (503). Please try again later."
        if (code <= 0)
            return "Unable to connect to the server. Please check your connection and try again.";
        return "The server returned an error (" + code + "). Please try again later.";
    }
}
