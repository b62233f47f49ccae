/*
 * Extensions on DiscoveryEventDetailsData that turn its date data into a display label or a Date,
 * and flag third-party events. getFormattedDate and getGMTDate both parse the start dateTime with
 * the same UTC pattern. getFormattedDate then moves that time into the event's zone and picks a
 * label from the TBA/TBD, multi-day, time-known and end-date flags. Both return an empty result
 * ("" or null) when the start dateTime is absent.
 */
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData

import java.util.Date

import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * Dereferences dates and eventStartData with !!, so it must only run after getFormattedDate's null
 * checks.
 */
private fun DiscoveryEventDetailsData.isStartDateMissing(): Boolean {
    return dates()!!.eventStartData()!!.dateTBA() || dates()!!.eventStartData()!!.dateTBD()
}

fun DiscoveryEventDetailsData.getFormattedDate(): String {
    if (dates() != null && dates()!!.eventStartData() != null && dates()!!.eventStartData()!!.dateTime() != null) {
        val tz = dates()!!.timezone() ?: venueDataList()?.get(0)?.timezone()
        // If neither the event nor its first venue has a timezone, tz is null and Joda falls back
        // to the JVM default zone.
        val zone = DateTimeZone.forID(tz)
        // This check runs before the multi-day one, so a TBA or TBD event reads "TBA" even when it
        // spans several days.
        if (isStartDateMissing()) {
            return "TBA"
        }
        if (dates()!!.spanMultipleDays()) {
            return "Multiple Dates and times"
        }
        val f = DateTimeFormat.forPattern("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'").withZone(DateTimeZone.forID("GMT"))

        val startDate = f.parseDateTime(dates()!!.eventStartData()!!.dateTime()).withZone(zone)
        val endDate = dates()!!.eventEndData()?.let { f.parseDateTime(it.dateTime()).withZone(zone) }

        // A time is shown only when one is known and there is no end date; a local start of 19:00
        // prints as "7 PM", while 19:30 prints as "7:30PM".
        if (!(dates()!!.eventStartData()!!.noSpecificTime() || dates()!!.eventStartData()!!.timeTBA()) && dates()!!.eventEndData() == null) {
            // The minute is read from the local time, so the chosen pattern matches the printed
            // local time.
            return if (startDate.minuteOfHour().get() == 0)
                DateTimeFormat.forPattern("EEE, MMM d, h a").print(startDate)
            else DateTimeFormat.forPattern("EEE, MMM d, h:mma").print(startDate)
        }
        // An end time that is not strictly after the start falls through to the single-day label
        // below.
        if (endDate != null && endDate.isAfter(startDate)) {
            return DateTimeFormat.forPattern("EEE, MMM d").print(startDate) +
                    "-" + DateTimeFormat.forPattern("EEE, MMM d").print(endDate)
        }
        return DateTimeFormat.forPattern("EEE, MMM d").print(startDate)
    }
    return ""
}

/**
 * Returns the start instant with no zone conversion, or null when there is no start dateTime.
 */
fun DiscoveryEventDetailsData.getGMTDate() : Date? {
    if (dates() != null && dates()!!.eventStartData() != null && dates()!!.eventStartData()!!.dateTime() != null) {
        val f = DateTimeFormat.forPattern("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'").withZone(DateTimeZone.forID("GMT"))

        val startDate = f.parseDateTime(dates()!!.eventStartData()!!.dateTime())

        return startDate.toDate()
    }
    return null
}

/**
 * The match ignores case, so "TMR" also counts.
 */
fun DiscoveryEventDetailsData.isThirdPartyEvent() : Boolean {
    // when TM is returning a third party event it has a source code of 'tmr'.
    return source().equals("tmr", ignoreCase = true)
}
