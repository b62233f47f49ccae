/*
 * Formats java.util.Date values into display strings through a fixed set of shared
 * SimpleDateFormat patterns, and parses ISO 8601 timestamps. Most formatting methods just pick one
 * of the static patterns. formatDateToString instead turns a past timestamp into a relative label
 * (NOW, minutes ago or hours ago) and falls back to a short calendar date after a day. The private
 * within* helpers supply the millisecond thresholds that choose the label.
 */
package com.belravel.common.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.format.ISODateTimeFormat;

public class DateFormatter {

	/**
	 * The trailing Z here is a quoted literal, not a zone field, so the static block below pins
	 * this parser to UTC.
	 */
	public static final SimpleDateFormat DATE_PARSER_ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
    static{
    	DATE_PARSER_ISO_8601.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    /**
     * These formatters are built with the device default locale and time zone, so month and
     * weekday names follow the device locale. The _AUS variants put the day before the month.
     */
    public static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("MMMMMMMMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT = new SimpleDateFormat("MMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_AUS = new SimpleDateFormat("d MMM yyyy");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_NO_YEAR = new SimpleDateFormat("MMM d");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_NO_YEAR_AUS = new SimpleDateFormat("d MMM");
    public static SimpleDateFormat DATE_FORMATTER_DOW = new SimpleDateFormat("EEE',' MMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_DOW_AUS = new SimpleDateFormat("EEE d MMM yyyy");
    public static SimpleDateFormat DATE_FORMATTER_DOW_SHORT = new SimpleDateFormat("EEE',' MMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR = new SimpleDateFormat("EEE',' MMM d");
    public static SimpleDateFormat DATE_FORMATTER_DOW_MONTH_NO_YEAR = new SimpleDateFormat("EEE MMM d");
    public static SimpleDateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS = new SimpleDateFormat("EEE',' d MMM");
    public static SimpleDateFormat DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR = new SimpleDateFormat("EEE',' MMM d h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR_AUS = new SimpleDateFormat("EEE',' d MMM h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_NUMERIC = new SimpleDateFormat("M'/'d'/'yyyy");
    public static SimpleDateFormat DATE_FORMATTER_NUMERIC_AUS = new SimpleDateFormat("d'/'M'/'yyyy");
    public static SimpleDateFormat DATE_FORMATTER_ISO_8601 = new SimpleDateFormat("yyyy'-'MM'-'dd");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_ONLY = new SimpleDateFormat("MMM d,");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_TIME_SEPARATED = new SimpleDateFormat("MMM d, h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR = new SimpleDateFormat("M'/'d");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_TIME = new SimpleDateFormat("MMM d - h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_YEAR_TIME = new SimpleDateFormat("MMM d, yyyy, h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_DOW_MONTH_DAY_TIME_TZ = new SimpleDateFormat("EEE M'/'d   h':'mm a z");
    public static SimpleDateFormat DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR = new SimpleDateFormat("EEE M'/'d");
    public static SimpleDateFormat DATE_FORMATTER_DOW_MM_DAY_ONLY_SEPARATOR = new SimpleDateFormat("EEE MM'/'d");
    public static SimpleDateFormat DATE_FORMATTER_DOW_MM_DAY_TIME_TZ = new SimpleDateFormat("EEE MM'/'d   h':'mm a z");
    public static SimpleDateFormat DATE_FORMATTER_DOW_MONTH_DAY_TIME = new SimpleDateFormat("EEEE, MMM d | h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_DOW_MONTH_DAY_TIME_TWO_LINES = new SimpleDateFormat("EEEE, MMM d \n h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_ONLY = new SimpleDateFormat("MMM");
    public static SimpleDateFormat DATE_FORMATTER_DAY_ONLY = new SimpleDateFormat("d");
    public static SimpleDateFormat DATE_FORMATTER_WEEK_TIME_ONLY = new SimpleDateFormat("EEEE h:mm a");
	public static SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("h':'mm a");
	public static SimpleDateFormat TIME_FORMATTER_TZ = new SimpleDateFormat("h':'mm a z");
	
    /**
     * Parsing goes through Joda's dateTimeNoMillis rather than DATE_PARSER_ISO_8601; that format
     * expects a full date-time with an offset or Z and no fractional seconds.
     */
    public static java.util.Date parseIso8601(String ISO8601String) throws ParseException
    {
    	try{
    		return ISODateTimeFormat.dateTimeNoMillis().parseDateTime(ISO8601String).toDate();
    	}catch(Exception ex){
    		// Any Joda failure is rethrown as a checked ParseException with error offset -1, since
    		// no position in the input is known.
    		throw new ParseException(ex.getMessage(), -1);
    	}
    }
	
	public static String formatTime(java.util.Date date, boolean includeTimeZone) throws ParseException {
		return (includeTimeZone ? TIME_FORMATTER_TZ : TIME_FORMATTER).format(date);
	}
	
    public static String formatDate(java.util.Date date, boolean includeDayOfWeek) throws ParseException {
        return (includeDayOfWeek ? DATE_FORMATTER_DOW : DATE_FORMATTER).format(date);
    }

	public static String formatDate(java.util.Date date, SimpleDateFormat dateFormat) throws ParseException {
		return dateFormat.format(date);
	}

	public static String formatShortDate(long time) throws ParseException {
		return DATE_FORMATTER_DOW_SHORT.format(new Date(time));
	}

	public static String formatNumericDate(Date date) throws ParseException {
		return DATE_FORMATTER_NUMERIC.format(date);
	}

	public static String formatDateMonthDayOnly(Date date) {
		return DATE_FORMATTER_MONTH_DAY_ONLY.format(date);
	}
	
    /**
     * Builds a new SimpleDateFormat on each call, so an invalid pattern throws
     * IllegalArgumentException here at call time.
     */
    public static String formatDateCustom(java.util.Date date, String format) throws ParseException {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }
	
	/**
	 * Elapsed time is now minus lastTime in milliseconds, and integer division truncates. For
	 * example, 150,000 ms gives 2 MINUTES AGO, 7,200,000 ms gives 2 HOURS AGO, and exactly
	 * 3,600,000 ms gives 1 HOUR AGO.
	 */
	public static String formatDateToString(long lastTime) throws ParseException {
		Date date = new Date(lastTime);
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);

		long timeMillis = System.currentTimeMillis();
		long granularity = timeMillis - lastTime;
		// A future timestamp makes the difference negative, which is below one minute, so it also
		// yields NOW.
		if (withinMinute(granularity)) {
			return "NOW";
		} else if (withinHour(granularity)) {
			long minutes = granularity / 1000 / 60;
			return minutes + " MINUTES AGO";
		} else if (within24Hours(granularity)) {
			long hours = granularity / 1000 / 60 / 60;
			if (hours == 1) {
				return hours + " HOUR AGO";
			} else {
				return hours + " HOURS AGO";
			}
		} else {
			// At 86,400,000 ms (24 hours) or more, the label becomes an abbreviated month, day and
			// year in the default zone.
			return DATE_FORMATTER_MONTH_SHORT.format(date);
		}

	}
	
	/**
	 * Each threshold is an exclusive upper bound in milliseconds: 86,400,000 is 24 hours,
	 * 3,600,000 is one hour and 60,000 is one minute. formatDateToString checks them smallest
	 * first.
	 */
	private static boolean within24Hours(long granularity) {
		if (granularity < 86400000) {
			return true;
		}
		return false;
	}

	private static boolean withinHour(long granularity) {
		if (granularity < 3600000) {
			return true;
		}
		return false;
	}

	private static boolean withinMinute(long granularity) {
		if (granularity < 60000) {
			return true;
		}
		return false;
	}
}
