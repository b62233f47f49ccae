/*
 * Both fields start as empty strings and have no setters; the getters return whatever the fields
 * hold.
 */
package com.belravel.nba.mobile.accounts.data;

/**
 * One profile picture choice of PROFILE_AVATARS (JSON).
 */
public class Avatar {
    private String title = "";
    private String imageUrl = "";

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
