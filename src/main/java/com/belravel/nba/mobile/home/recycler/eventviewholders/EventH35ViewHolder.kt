/*
 * Behaves as EventH5ViewHolder but overrides dateformat to use a two-line day-of-week, month, day
 * and time format.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View

import com.belravel.common.android.util.DateFormatter

import java.text.SimpleDateFormat

class EventH35ViewHolder(root: View) : EventH5ViewHolder(root) {
    override val dateformat: SimpleDateFormat
        get() = DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_TIME_TWO_LINES

}
