/*
 * Serializable inbox message with a title, description, YC URL and formatted date and time, built
 * either from an integration message or from plain strings.
 */
package com.belravel.nba.mobile.gimbal;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class Message implements Serializable{
	
	/**
	 * A fixed version id keeps previously serialized inbox files readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1572859978407038018L;
	
	public String date_formatted = "", time_formatted = "", action_label = "", title, description, yc_url;
    public long timeMillis;
	
	/**
	 * Copies the integration message's formatted date and time over the empty defaults; timeMillis
	 * stays 0.
	 */
	public Message(com.belravel.common.integration.proximityintegrations.Message msg) {
		title = msg.title;
		description = msg.description;
		yc_url = msg.yc_url;
		date_formatted = msg.date_formatted;
		time_formatted = msg.time_formatted;
	}

	public Message(String title, String desc, String ycUrl) {
		this.title = title;
		this.description = desc;
		this.yc_url = ycUrl;
	}

    public void setDate(Date date) {
        // timeMillis is set before formatting, so it is kept even when formatting throws and the
        // strings keep their old values.
        timeMillis = date.getTime();
        try {
            this.date_formatted = DateFormatter.formatNumericDate(date);
            this.time_formatted = DateFormatter.formatTime(date, false);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DLog.v("Gimbal", "Set date: " + date_formatted);
    }

}
