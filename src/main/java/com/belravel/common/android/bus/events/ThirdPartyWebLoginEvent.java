/*
 * Event object carrying one token string, set by the constructor and read through getToken; null
 * is stored unchecked.
 */
package com.belravel.common.android.bus.events;

public class ThirdPartyWebLoginEvent {

    private String token;

    public ThirdPartyWebLoginEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
