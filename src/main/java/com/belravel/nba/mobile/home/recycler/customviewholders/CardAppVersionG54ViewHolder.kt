/*
 * Shows the installed app's version name on a settings card. Each bind looks the name up from the
 * package manager, prefixes it with "Version", then applies the card style, whose primary text
 * color goes to this single label.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

/**
 * View holder for the card which presents the app version number to the user
 */
class CardAppVersionG54ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val appVersionTextView = itemView.findViewById<TextView>(R.id.card_app_version_textview)

    override fun bind(card: ShadowCard) {

        val packageName = context.packageName
        // Flag 0 requests only basic package info, which is enough to read versionName for the
        // app's own package.
        val versionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        appVersionTextView.text = "Version $versionName"

        val style = card.style
        updateStyling(style)

    }

    override fun updateCardPrimaryTextColor(color: Int) {
        appVersionTextView.setTextColor(color)
    }

}
