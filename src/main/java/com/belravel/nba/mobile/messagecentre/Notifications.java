/*
 * Gson model whose "notifications" JSON array is read into a list of messages.
 */
package com.belravel.nba.mobile.messagecentre;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notifications {

    @SerializedName("notifications")
    private List<Message> mNotifications;

    public List<Message> getNotifications() {
        return mNotifications;
    }

}
