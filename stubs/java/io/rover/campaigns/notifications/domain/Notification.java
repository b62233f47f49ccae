// Stand-in for the Rover campaigns SDK's notification model (io.rover.campaigns, not on Maven
// Central): the members the app's message center reads.
package io.rover.campaigns.notifications.domain;

import java.util.Date;

public class Notification {

    private final String id;
    private final String title;
    private final String body;
    private final Date deliveredAt;
    private boolean deleted;

    public Notification(String id, String title, String body, Date deliveredAt) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.deliveredAt = deliveredAt;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Date getDeliveredAt() {
        return deliveredAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
