/*
 * Maps the JSON keys "iOS" and "android" to two private strings with getters; either stays null
 * when its key is absent.
 */
package com.belravel.integrations.ticketmaster.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TMPresenceHostKeys implements Serializable {
    @SerializedName("iOS")
    private String iOSHostKey;

    @SerializedName("android")
    private String androidHostKey;

    public String getIOSHostKey() {
        return iOSHostKey;
    }

    public String getAndroidHostKey() {
        return androidHostKey;
    }
}
