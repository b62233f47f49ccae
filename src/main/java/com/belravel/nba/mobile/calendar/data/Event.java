/*
 * Holds the date of one calendar event, built either from an XML node's Date child or from a
 * GregorianCalendar. EventDate reduces the date to year, month and day, and the calendar data maps
 * use it as their key for hashing, ordering and same-month checks. The XML constructor prefers the
 * Numeric attribute and falls back to parsing Timestamp as ISO 8601.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Event implements Serializable {

    /**
     * These patterns use the device's default locale and time zone for both parsing and
     * formatting.
     */
    private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat DATE_FORMATTER_TEXT = new SimpleDateFormat("MMMM dd, yyyy");
    private static SimpleDateFormat DATE_FORMATTER_TIME = new SimpleDateFormat("h:mm a");

    public String text_date;
    public String numeric_date;
    public String time;
    public String timestamp;
    public GregorianCalendar date_cal;
    public EventDate date;

    public Event(Node n) {
        Node date_node = n.getChildWithName("Date");
        text_date = date_node.getAttributeWithName("Text");
        numeric_date = date_node.getAttributeWithName("Numeric");
        time = date_node.getAttributeWithName("Time");
        timestamp = date_node.getAttributeWithName("Timestamp");

        // A non-empty Numeric value such as yyyy-MM-dd wins, and the Timestamp attribute is parsed
        // only when Numeric is missing or empty.
        if (numeric_date != null && !"".equals(numeric_date)) {
            try {
                Date d = DATE_FORMATTER.parse(numeric_date);
                date_cal = new GregorianCalendar();
                date_cal.setTime(d);
                date = new EventDate(date_cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Date d = DateFormatter.parseIso8601(timestamp);
                date_cal = new GregorianCalendar();
                date_cal.setTime(d);
                date = new EventDate(date_cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The calendar is stored without copying, and timestamp stays null for events built this way.
     */
    public Event(GregorianCalendar gcal) {
        date_cal = gcal;
        date = new EventDate(date_cal);
        text_date = DATE_FORMATTER_TEXT.format(date_cal.getTime());
        numeric_date = DATE_FORMATTER.format(date_cal.getTime());
        time = DATE_FORMATTER_TIME.format(date_cal.getTime());
    }

    /**
     * Compares by day only, ignoring the time of day, so two games on the same date produce equal
     * keys.
     */
    public static class EventDate implements Comparable<EventDate>, Serializable {
        public int year;
        /**
         * When built from a calendar this is Calendar.MONTH, which is zero-based, so January is 0.
         */
        public int month;
        public int day;

        public EventDate(GregorianCalendar gcal) {
            this(gcal.get(Calendar.YEAR), gcal.get(Calendar.MONTH), gcal.get(Calendar.DAY_OF_MONTH));
        }

        public EventDate(int y, int m, int d) {
            this.year = y;
            this.month = m;
            this.day = d;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof EventDate)) return false;
            EventDate other = (EventDate) o;
            return (other.year == this.year) && (other.month == this.month) && (other.day == this.day);
        }

        @Override
        public int hashCode() {
            // Equal dates always give equal hashes, which matches equals; for example, year 2000,
            // month 2, day 5 hashes to 2000000 ^ 200 ^ 5.
            return (Integer.valueOf(year * 1000).hashCode()) ^ (Integer.valueOf(month * 100)).hashCode() ^ (Integer.valueOf(day)).hashCode();
        }

        /*
        Implements Comparable<EventDate> so that the data structure can be sorted
         */
        @Override
        public int compareTo(EventDate other) {
            if (!(other instanceof EventDate)) {
                return 0;
            }
            // Orders by year, then month, then day, so compareTo returns 0 exactly when equals is
            // true for two EventDate values.
            if (this.year < other.year) {
                return -1;
            } else if (this.year > other.year) {
                return 1;
            } else if (this.month < other.month) {
                return -1;
            } else if (this.month > other.month) {
                return 1;
            } else if (this.day < other.day) {
                return -1;
            } else if (this.day > other.day) {
                return 1;
            } else {
                return 0;
            }
        }

        // Used to determine whether two events happen in the same month.
        public boolean monthEquals(EventDate other) {
            // Ignores the day, so any two dates in the same year and month match.
            return ((other.year == this.year) && (other.month == this.month));
        }
    }

}
