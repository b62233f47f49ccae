package com.belravel.nba.mobile.hub.data;

/**
 * Holds the member info last shown, for the screens that need the account rep's contact.
 */
public class MemberInfoSingleton {
    private static Information information;

    public static void setInformation(Information info) {
        information = info;
    }

    public static Information getInformation() {
        return information;
    }
}
