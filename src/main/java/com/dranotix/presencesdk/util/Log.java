/*
 * Forwards each call to the android.util.Log method of the same level, keeping the caller's tag.
 */
package com.dranotix.presencesdk.util;

/**
 * The SDK's logging, written to android.util.Log under the SDK's own tags.
 */
public final class Log {
    /**
     * Same value as android.util.Log.INFO, so callers can compare levels without importing the
     * platform class.
     */
    public static final int INFO = android.util.Log.INFO;

    private Log() {
    }

    public static void v(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches
        // android.util.Log.
        android.util.Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
