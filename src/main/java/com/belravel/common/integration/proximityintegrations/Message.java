/*
 * Holds one serializable message: the title, description and link set at construction, plus an
 * optional id and a date. setDate stores the date both as an epoch-millisecond string and as
 * locale-formatted date and time text. Equality needs all three construction fields to be present
 * and equal.
 */
package com.belravel.common.integration.proximityintegrations;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class Message implements Serializable {
    private static final long serialVersionUID = -1572859978407038018L;

    public String id;
    public String description;
    public String date_formatted = "";
    public String time_formatted = "";

    public String yc_url;
    public String title;
    public String timestamp;

    public Message(String title, String description, String yc_url) {
        this.title = title;
        this.description = description;
        this.yc_url = yc_url;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Message) {
            Message message_to_cast = (Message) obj;

            // Any null title, description or yc_url on either side makes the result false, so two
            // messages with the same null description are never equal here; id, date and timestamp
            // are ignored.
            if (this.title != null && message_to_cast.title != null) {
                if (this.title.equals(message_to_cast.title)) {
                    if (this.description != null && message_to_cast.description != null) {
                        if (this.description.equals(message_to_cast.description)) {
                            if (this.yc_url != null && message_to_cast.yc_url != null) {
                                if (this.yc_url.equals(message_to_cast.yc_url)) {
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(Date d) {
        // Stores milliseconds since the epoch as text, for example a Date 1.5 seconds after the
        // epoch gives "1500"; d must not be null.
        this.timestamp = d.getTime() + "";
        // Both formatters use the default locale and default style, so the formatted strings vary
        // by device.
        DateFormat time_formatter = DateFormat.getTimeInstance();
        DateFormat date_formatter = DateFormat.getDateInstance();
        date_formatted = date_formatter.format(d);
        time_formatted = time_formatter.format(d);
    }
}
