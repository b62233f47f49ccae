/*
 * A checked exception whose message embeds the code, e.g. 404 gives "Request failed with code
 * 404"; the cause may be null.
 */
package com.belravel.common.android.network;

/**
 * A request that failed: the HTTP code (or the connection's error code) and the cause, if any.
 */
public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int code;

    public NetworkException(int code, Exception cause) {
        super("Request failed with code " + code, cause);
        this.code = code;
    }
}
