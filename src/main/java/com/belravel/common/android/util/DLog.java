package com.belravel.common.android.util;

import android.util.Log;

/**
 * This class provides methods for wrapping the standard Android logging
 * mechanisms to either enable or disable logging. Give DLog.LOGGING the
 * value of true or false and then use these methods in place of the
 * standard Android log calls; when logging is disabled, the calls are
 * filtered out.
 */
public class DLog {

    /**
     * Mutable at runtime; every method except e(String, Throwable)'s cache clearing checks this on
     * each call, so flipping it takes effect immediately.
     */
    public static boolean LOGGING = true;
    public static String TAG = "StadiumApp";

    // verbose log
    public static void v(String msg) {
        if (LOGGING) {
            Log.v(TAG, msg);
        }
    }

    // verbose log
    public static void v(String tag, String msg) {
        if (LOGGING) {
            Log.v(tag, msg);
        }
    }

    /**
     * An OutOfMemoryError clears the image cache even when logging is off, so this call has a side
     * effect beyond logging.
     */
    public static void e(String reason, Throwable t) {
        if (t instanceof OutOfMemoryError) {
            ImageCache.clearCache();
        }

        // Routed through v(String), so it is written at verbose level under TAG and dropped when
        // LOGGING is false.
        v("Exception type (" + t.getClass() + ") reason (" + reason
                + ") message (" + t.getMessage() + ") cause (" + t.getCause()
                + ")");

        if (LOGGING) {
            t.printStackTrace();
        }
    }

    /**
     * Both flags must be true: log gates the call here, then LOGGING gates it again inside v(msg).
     */
    public static void v(String msg, boolean log) {
        if (log) {
            v(msg);
        }
    }

    // verbose log
    public static void v(String tag, String msg, boolean log) {
        if (log) {
            v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOGGING) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGGING) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGGING) {
            Log.e(tag, msg);
        }
    }
}
