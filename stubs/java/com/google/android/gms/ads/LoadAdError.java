/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * fully served here. A plain stand-in: ad views show nothing, every ad request ends in "no ad"
 * (the listener gets onAdFailedToLoad with ERROR_CODE_NO_FILL). Only the members the app calls.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
