/*
 * Maps a module's JSON parameters object through Gson field annotations. Every field is private
 * with only a getter, so values come from deserialization alone and stay read-only afterwards.
 */
package com.belravel.integrations.ticketmaster.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TMModuleParameters implements Serializable {
    @SerializedName("loginProvider")
    private String loginProvider;

    @SerializedName("segment")
    private String segment;

    @SerializedName("title")
    private String title;

    /**
     * A primitive, so a missing loginRequired key leaves it false, while the String fields stay
     * null when their keys are absent.
     */
    @SerializedName("loginRequired")
    private boolean loginRequired;

    @SerializedName("url")
    private String url;

    @SerializedName("walletUrl")
    private String walletUrl;

    @SerializedName("orderUrl")
    private String orderUrl;

    public String getLoginProvider() {
        return loginProvider;
    }

    public String getSegment() {
        return segment;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public String getUrl() {
        return url;
    }

    public String getWalletUrl() {
        return walletUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }
}
