/*
 * Turns a timestamp into a short age label for a social stream. Under a day it gives seconds,
 * minutes or hours elapsed; otherwise it gives a short month-and-day date. The string overload
 * parses ISO 8601 through DateFormatter and then hands off to the millisecond overload.
 */
package com.belravel.common.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class SocialStreamDateFormatter extends DateFormatter {
	protected static SimpleDateFormat DATE_FORMATTER_SHORT = new SimpleDateFormat("MMM d");

	public static String formatTimeOrDate(String iso8601DateTime) throws ParseException {
		long millis = DateFormatter.parseIso8601(iso8601DateTime).getTime();
		return formatTimeOrDate(millis);
	}

	public static String formatTimeOrDate(long millis) throws ParseException {
		Date date = new Date(millis);

		String strDate = formatDate(date, true);
		String strTime = formatTime(date, true);

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);

		// Age is measured against the device clock and checked from the smallest unit upward, and
		// each count is cut off, not rounded. For example, 90000 ms ago fails the minute check and
		// gives 90000/60000 = 1, so "1m". A future timestamp gives a negative age, which passes
		// withinMinute and produces a negative seconds label.
		long timeSinceNow = System.currentTimeMillis() - millis;

		if (withinMinute(timeSinceNow)) {
			long seconds = timeSinceNow / 1000;
			return String.valueOf(seconds) + "s";
		}
		else if (withinHour(timeSinceNow)) {
			long minutes = timeSinceNow / (1000 * 60);
			return String.valueOf(minutes) + "m";
		}
		else if (within24Hours(timeSinceNow)) {
			long hours = timeSinceNow / (1000 * 60 * 60);
			return String.valueOf(hours) + "h";
		}
		else {
			return DATE_FORMATTER_SHORT.format(date);
		}
	}

	private static boolean within24Hours(long timeSinceNow) {
		return timeSinceNow < (1000 * 60 * 60 * 24);
	}

	private static boolean withinHour(long timeSinceNow) {
		return timeSinceNow < (1000 * 60 * 60);
	}

	private static boolean withinMinute(long timeSinceNow) {
		return timeSinceNow < (1000 * 60);
	}
}
