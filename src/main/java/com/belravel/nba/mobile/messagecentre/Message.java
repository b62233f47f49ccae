package com.belravel.nba.mobile.messagecentre;

import com.google.gson.annotations.SerializedName;

import io.rover.campaigns.notifications.domain.Notification;

import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message received from Rover or cached locally; natural ordering puts the newest first.
 */
public class Message implements Comparable<Message> {

    @SerializedName("alert")
    private String mAlert;

    @SerializedName("app_id")
    private String mAppId;

    @SerializedName("badge")
    private String mBadge;

    @SerializedName("payload")
    private String mPayload;

    @SerializedName("receive_time")
    private long mReceiveTime;

    @SerializedName("sound")
    private String mSound;

    @SerializedName("tag")
    private String mTag;

    @SerializedName("title")
    private String mTitle;

    /**
     * Not mapped by a SerializedName, so Gson uses the field name for it.
     */
    private String attachmentURL;

    private boolean isSelected = false;
    private boolean isSeen = false;

    // If this message is received from Rover it will contain an instance of the Rover Message
    // Keeping compatability with special case messages received by other means
    private Notification roverMessage = null;

    public Message() {

    }

    /**
     * Only the Rover notification is set, so the cached fields stay null and the receive time
     * stays 0.
     */
    public Message(Notification message) {
       this.roverMessage = message;
    }

    /**
     * Getter for the title of the message
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Getter for the alert of the message
     */
    public String getAlert() {
        return mAlert;
    }

    /**
     * Getter for the app_id of the message
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Getter for the badge of the message
     */
    public String getBadge() {
        return mBadge;
    }

    /**
     * Getter for the payload of the message
     */
    public String getPayload() {
        return mPayload;
    }

    /**
     * Getter for the receive time of the message
     */
    public long getReceiveTime() {
        return mReceiveTime;
    }

    /**
     * Getter for the sound of the message
     */
    public String getSound() {
        return mSound;
    }

    /**
     * Getter for the tag of the message
     */
    public String getTag() {
        return mTag;
    }

    public boolean isRoverMessage() {
        return roverMessage != null;
    }

    public Notification getRoverMessage() {
        return roverMessage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean b) {
        isSelected = b;
    }

    public void setSeen(boolean b) {
        isSeen = b;
    }

    public boolean isSeen() {
        return isSeen;
    }

    /**
     * Builds a non-Rover message dated now, with action and attachment URL packed into a JSON
     * payload string.
     */
    public static Message compatMessageFrom(String alert, String tag, String action,
                                            String attachmentUrl, String appId, String title) {
        Message message = new Message();

        message.mAlert = alert;
        message.mAppId = appId;
        message.mReceiveTime = System.currentTimeMillis();
        message.mTag = tag;

        JSONObject payload = new JSONObject();
        // With string values, put fails only on a null key, so the empty catch is not reached
        // here.
        try {
            payload.put("action", action);
            payload.put("ycAttachmentUrl", attachmentUrl);
        } catch (JSONException ignored) {
        }
        message.mPayload = payload.toString();

        message.mTitle = title;

        return message;
    }

    /**
     * Two messages are equal when their receive times and Rover notifications match.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof Message)) {
            return false;
        }

        Message message = (Message) object;
        // Rover messages all have a receive time of 0, so their notifications are compared too.
        return this.mReceiveTime == message.mReceiveTime
                && Objects.equals(roverMessage, message.roverMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mReceiveTime);
    }

    @Override
    public int compareTo(Message message) {
        // Delivery dates are compared when either side is a Rover message; otherwise receive times.
        if (isRoverMessage() || message.isRoverMessage()) {
            Date d1, d2;
            d1 = isRoverMessage() ? roverMessage.getDeliveredAt() : new Date(mReceiveTime);
            d2 = message.isRoverMessage() ? message.roverMessage.getDeliveredAt() : new Date(message.mReceiveTime);
            // Arguments are reversed so that later dates sort first.
            return d2.compareTo(d1);
        } else {
            return Long.compare(message.mReceiveTime, mReceiveTime);
        }
    }

}
