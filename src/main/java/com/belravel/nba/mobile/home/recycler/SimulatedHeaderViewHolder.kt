/*
 * Binds a card header row with a title, a link label, a subtitle and an optional right-hand icon.
 * bind() fills each view from the header, then hides every view whose source string is empty. It
 * sets the row's content description and applies the style's text colours. Views are looked up
 * with findViewById on each bind rather than cached.
 */
package com.belravel.nba.mobile.home.recycler

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class SimulatedHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(header: Card.Header, style: Style) {
        val context = itemView.context

        // An empty icon URL loads nothing, and the image view is then hidden by the visibility
        // pass below.
        if (header.iconUrl.isNotEmpty()) {
            Picasso.get().load(header.iconUrl).into(itemView.findViewById<ImageView>(R.id.rightImage))
        }
        itemView.findViewById<TextView>(R.id.title).text = header.title
        itemView.findViewById<TextView>(R.id.link).text = header.link.label
        itemView.findViewById<TextView>(R.id.subtitle).text = header.description

        // The listener is replaced on every bind, so a recycled row opens the current header's
        // link. If YCUrlResolver.get() returns null, the click does nothing.
        itemView.findViewById<TextView>(R.id.link).setOnClickListener {
            YCUrlResolver.get()?.resolveUrl(header.link.url, context)
        }

        adjustVisibility(itemView.findViewById<TextView>(R.id.title), header.title)
        adjustVisibility(itemView.findViewById<TextView>(R.id.link), header.link.label)
        adjustVisibility(itemView.findViewById<TextView>(R.id.subtitle), header.description)
        adjustVisibility(itemView.findViewById(R.id.rightImage), header.iconUrl)

        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the header's
        // internal name.
        if (TextUtils.isEmpty(style.accessibilityText)) {
            itemView.contentDescription = header.internalName
        } else {
            itemView.contentDescription = style.accessibilityText
        }

        // Only the title and link colours come from the style, so the subtitle keeps the colour
        // set in its layout.
        applyStyling(style)
    }

    private fun applyStyling(style: Style) {
        itemView.findViewById<TextView>(R.id.title).setTextColor(style.getCardHeaderTextColor(itemView.context))
        itemView.findViewById<TextView>(R.id.link).setTextColor(style.getCardTertiaryTextColor(itemView.context))
    }

    /**
     * For example, a header with an empty description sets the subtitle to GONE, so it takes up no
     * space, while a non-empty one sets it VISIBLE again on a recycled row.
     */
    private fun adjustVisibility(view: View, value: String) {
        view.visibility = if (value.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

}
