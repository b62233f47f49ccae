/*
 * Fills an account-representative card with the member's contact details: photo, name, title,
 * phone and email. When the card has no account rep item yet, the bind asks the optional loader
 * for data at this position and fills nothing else. Once the item is present, the bind stores it
 * in the MemberInfoSingleton, fills the views and sets phone and email taps that show a
 * confirmation dialog before opening the dialer or a send intent. Color overrides from the shared
 * styling pass then recolor the text and the caret icons.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.hub.data.Information
import com.belravel.nba.mobile.hub.data.MemberInfoSingleton
import de.hdodenhof.circleimageview.CircleImageView

class CardAccountRepH12ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView)
{
    private val repImage: CircleImageView = itemView.findViewById(R.id.card_rep_image)
    private val repName: TextView = itemView.findViewById(R.id.card_rep_name)
    private val repTitle: TextView = itemView.findViewById(R.id.card_rep_title)
    private val repPhoneContainer: View = itemView.findViewById(R.id.card_rep_phone_container)
    private val repPhoneText: TextView = itemView.findViewById(R.id.card_rep_phone_text)
    private val repPhoneIcon: ImageView = itemView.findViewById(R.id.card_rep_phone_icon)
    private val repPhoneCaret: ImageView = itemView.findViewById(R.id.card_rep_phone_caret)
    private val cardDivider: View = itemView.findViewById(R.id.card_rep_divider)
    private val repEmailContainer: View = itemView.findViewById(R.id.card_rep_email_container)
    private val repEmailIcon: ImageView = itemView.findViewById(R.id.card_rep_email_icon)
    private val repEmailText: TextView = itemView.findViewById(R.id.card_rep_email_text)
    private val repEmailCaret: ImageView = itemView.findViewById(R.id.card_rep_email_caret)

    override fun bind(card: ShadowCard)
    {
        updateStyling(card.style)

        // If loader is null, a card without data is left showing only its styling.
        if (Card.getAccountRepItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getAccountRepItem(card)?.let { bindSSOProfileData(it, card) }
        }
    }

    private fun bindSSOProfileData(information: Information, card: ShadowCard)
    {
        // The information is written to a process-wide singleton, so each bind of this card
        // overwrites whatever member data was stored there before.
        MemberInfoSingleton.setInformation(information)

        val contact = information.member.contact

        // With no headshot URL nothing is loaded.
        if (!contact.headshotUrl.isNullOrEmpty())
            Picasso.get().load(contact.headshotUrl).into(repImage)

        repName.text = contact.name
        repTitle.text = contact.title

        // The title is hidden when empty, so the card does not show a blank line.
        repTitle.apply {
            if (!TextUtils.isEmpty(contact.title)) {
                this.show()
                text = contact.title
            } else this.hide()
        }
        repPhoneText.text = contact.phone
        repEmailText.text = contact.email

        // On confirmation, ACTION_DIAL only opens the dialer with the number filled in, for
        // example "tel:" plus the phone string; the user still places the call.
        repPhoneContainer.setOnClickListener {
            AlertDialog.Builder(it.context)
                .setTitle("Call your account Rep")
                .setMessage("Are you sure you want call this contact?")
                .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + contact.phone)
                    context.startActivity(intent)
                })
                .setNegativeButton(android.R.string.no, DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                })
                .show()
        }

        repEmailContainer.setOnClickListener {
            AlertDialog.Builder(it.context)
                .setTitle("Email your account Rep")
                .setMessage("Are you sure you want to send an email to this contact?")
                .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(Intent.ACTION_SEND)
                    // EXTRA_EMAIL is given as an array, the form Intent expects, holding the
                    // single rep address.
                    intent.setType("plain/text")
                    val array = arrayOf(contact.email)
                    intent.putExtra(Intent.EXTRA_EMAIL, array)
                    context.startActivity(intent)
                })
                .setNegativeButton(android.R.string.no, DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                })
                .show()
        }

        // card.contentType must be non-null here; the !! throws otherwise. The minor analytics
        // type is built from the card's content type, analytics id and carousel position, with an
        // empty last argument.
        val analyticsTypeMinor: String = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType!!, card.analyticsId, card.carouselPosition, "")
        overrideAnalyticsTypeMinor(analyticsTypeMinor)
    }

    /**
     * Primary text color goes to the name, phone and email text; the title takes the secondary
     * color instead.
     */
    override fun updateCardPrimaryTextColor(color: Int)
    {
        repName.setTextColor(color)
        repPhoneText.setTextColor(color)
        repEmailText.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int)
    {
        repTitle.setTextColor(color)
    }

    /**
     * Only the carets are tinted; the phone and email icons keep their own colors.
     */
    override fun updateCardPrimaryTintColor(color: Int)
    {
        repPhoneCaret.setColorFilter(color)
        repEmailCaret.setColorFilter(color)
    }
}
