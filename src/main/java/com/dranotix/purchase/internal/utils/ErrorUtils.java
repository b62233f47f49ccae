package com.dranotix.purchase.internal.utils;

import android.util.Log;

import com.dranotix.purchase.TicketmasterPurchase;

/**
 * Utility functions for logging errors, crashing when the SDK is in debug mode.
 */
public class ErrorUtils {

    /**
     * Used when logging an error and want to enable a crash when in debug mode
     */
    public static void logErrorAndCrashIfDebug(String tag, String message) {
        Log.e(tag, message);
        // Calls getInstance(), so this throws IllegalStateException if the SDK was never
        // initialized, even before the debug check runs.
        if (TicketmasterPurchase.getInstance().getConfig().isDebug()) {
            throw new IllegalArgumentException(message);
        }
    }
}
