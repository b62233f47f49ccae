/*
 * Reads an ISO 8601 start time from a node's Date attribute and keeps it as a Date, a
 * GregorianCalendar, an EventDate and formatted date and time strings, along with an optional end
 * time. An empty Date attribute leaves all of these null. isToday and isTomorrow compare the
 * stored calendar with the current day.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.nba.mobile.calendar.data.Event.EventDate;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UtcEvent
{
    public String utc_string;
    public Date date;
    public GregorianCalendar date_cal;
    public EventDate eventDate;
    public String date_formatted;
    public String time_formatted;

    public String endTimeString;
    public String endDateFormatted;
    public String endTimeFormatted;
    public Date endDate;

    public UtcEvent(com.belravel.common.android.xml.Node content) throws ParseException
    {
        this.utc_string = content.getAttributeWithName("Date");
        // With an empty Date attribute every field stays null, including date_cal, which isToday
        // and isTomorrow read.
        if (!this.utc_string.isEmpty())
        {
            // A malformed start date is not caught here, so the ParseException reaches the caller.
            Date date = DateFormatter.parseIso8601(this.utc_string);
            this.date = date;

            this.date_cal = new GregorianCalendar();
            this.date_cal.setTime(date);
            this.eventDate = new EventDate(this.date_cal);

            this.date_formatted = DateFormatter.formatDate(date, true);
            this.time_formatted = DateFormatter.formatTime(date, true);

            this.endTimeString = content.getAttributeWithName("EndTime");
            // A missing or malformed EndTime is tolerated: endDate stays null and both end strings
            // become empty.
            try
            {
                this.endDate = DateFormatter.parseIso8601(this.endTimeString);
                this.endDateFormatted = DateFormatter.formatDate(this.endDate, true);
                this.endTimeFormatted = DateFormatter.formatTime(this.endDate, true);
            }
            catch (ParseException e)
            {
                this.endDateFormatted = "";
                this.endTimeFormatted = "";
            }
        }
    }

    public boolean isToday()
    {
        Calendar cal = new GregorianCalendar();
        // Only the day-of-year fields are compared, and date_cal must be non-null, so call this
        // only when the Date attribute was present.
        return (this.date_cal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR));
    }

    public boolean isTomorrow()
    {
        Calendar cal = new GregorianCalendar();
        // This matches when the event's day-of-year is exactly one more than today's.
        return (this.date_cal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) + 1);
    }
}
