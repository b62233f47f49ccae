/*
 * Reads one message node into public fields and parses the Timestamp child into a Date, which is
 * also formatted once here for display.
 */
package com.belravel.nba.mobile.messages;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.util.Date;

/**
 * One inbox message (LOADING_PATH_MESSAGES): {@code <Message Id=".."><Title/><Description/><Url/>
 * <Timestamp>ISO 8601</Timestamp></Message>}. A message without a readable time is dated 0.
 */
public class Message {
    public String id;
    public String title;
    public String description;
    public String url;
    public Date d;
    public String date_formatted;

    public Message(Node node) {
        id = node.getAttributeWithName("Id");
        title = node.getTextForChild("Title");
        description = node.getTextForChild("Description");
        url = node.getTextForChild("Url");
        String timestamp = node.getTextForChild("Timestamp");
        try {
            d = DateFormatter.parseIso8601(timestamp);
            date_formatted = DateFormatter.formatDate(d, false);
        } catch (ParseException e) {
            DLog.e("Error parsing message timestamp: " + timestamp, e);
            // The ParseException is logged and swallowed, so one bad timestamp does not stop the
            // message from being built; its display string is then empty.
            d = new Date(0);
            date_formatted = "";
        }
    }
}
