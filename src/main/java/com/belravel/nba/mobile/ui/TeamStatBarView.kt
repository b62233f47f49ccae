/*
 * Draws one team stat row: title, value and standing texts above a bar split into a filled part
 * and an empty part whose widths come from layout weights. Construction inflates the row and looks
 * up its children, but the row is attached to this view only when populate() is called, so the
 * setters can run before or after it. The caller sizes the fill and empty parts separately, each
 * with a weight of value divided by total.
 */
package com.belravel.nba.mobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.belravel.nba.bobcats.R

class TeamStatBarView : LinearLayout {

    private lateinit var teamStatRow: LinearLayout // contains the title, value and standing texts
    private lateinit var teamStatTitle: TextView // title
    private lateinit var teamStatValue: TextView // value
    private lateinit var teamStatStanding: TextView // standing
    private lateinit var fillValueContainer: ViewGroup // bar that indicates value (color)
    private lateinit var emptyValueContainer: ViewGroup // remaining part of the bar

    /**
     * Every constructor calls init, so the lateinit fields are set before any setter can run.
     */
    constructor(context: Context) : super(context) { init() }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init() }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    fun init()
    {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent so nothing is attached here, and populate() adds it later.
        teamStatRow = inflater.inflate(R.layout.card_team_stat_f4_layout, null) as LinearLayout

        teamStatTitle = teamStatRow.findViewById<View>(R.id.team_stat_title) as TextView
        teamStatValue = teamStatRow.findViewById<View>(R.id.team_stat_value) as TextView
        teamStatStanding = teamStatRow.findViewById<View>(R.id.team_stat_standing) as TextView
        fillValueContainer = teamStatRow.findViewById<View>(R.id.team_stat_fill_value_container) as ViewGroup
        emptyValueContainer = teamStatRow.findViewById<View>(R.id.team_stat_empty_value_container) as ViewGroup
    }

    fun setTeamStatTitle(text: String, color: Int)
    {
        teamStatTitle.text = text
        teamStatTitle.setTextColor(color)
    }

    fun setTeamStatValue(text: String, color: Int)
    {
        teamStatValue.text = text
        teamStatValue.setTextColor(color)
    }

    fun setTeamStatStandingValue(text: String, color: Int)
    {
        teamStatStanding.text = text
        teamStatStanding.setTextColor(color)
    }

    fun setFillContainerWeight(value: Float, total: Float, color: Int)
    {
        // A width of 0 with weight value / total lets the parent LinearLayout split the bar by
        // weight, so value 30 with total 120 gives 0.25. This is Float division, so a total of 0
        // yields Infinity or NaN rather than throwing.
        val fillParam = LayoutParams(0, LayoutParams.MATCH_PARENT, value / total)
        fillValueContainer.layoutParams = fillParam
        fillValueContainer.setBackgroundColor(color)
    }

    fun setEmptyContainerWeight(value: Float, total: Float, color: Int) {
        // Sized the same way as the fill part: with fill 30 and empty 90 out of 120, weights 0.25
        // and 0.75 split the bar one quarter to three quarters.
        val emptyParam = LayoutParams(0, LayoutParams.MATCH_PARENT, value / total)
        emptyValueContainer.layoutParams = emptyParam
        emptyValueContainer.setBackgroundColor(color)
    }

    // Add view of team stat row container in a layout for display
    fun populate()
    {
        // Call this once, because a second addView of the same teamStatRow throws
        // IllegalStateException when the row already has a parent.
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this.orientation = LinearLayout.VERTICAL
        addView(teamStatRow)
        invalidate()
    }

}
