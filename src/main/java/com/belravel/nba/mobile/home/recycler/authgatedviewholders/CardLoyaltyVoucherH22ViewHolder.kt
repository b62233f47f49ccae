/*
 * Lets a user type a voucher code into a feed card and redeem it, keeping submitted codes per
 * adapter position in a map shared through the view holder cache. Binding applies the style,
 * focuses the input and opens the keyboard, sets optional labels from additionalCardData, refills
 * the input from the cache and wires the submit button. Submitting either shows an invalid-voucher
 * popup for empty input or starts the redeem request, caches the code and hides the spinner at
 * once. The result arrives later on the main thread and is reported through the shared popup.
 * Detaching cancels this holder's job, drops focus and hides the keyboard.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.voucher.VoucherRedeemResponse
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CardLoyaltyVoucherH22ViewHolder(
    itemView: View,
    viewHolderCache: ViewHolderCacheProvider?,
    private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), CoroutineScope {


    /**
     * The context is rebuilt on every read from Main and the current parentJob, so anything
     * launched in this scope ends when onDetachedFromWindow cancels that job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    private var parentJob: Job = Job()

    private val voucherLabel: TextView = itemView.findViewById(R.id.card_loyalty_voucher_label)
    val voucherInput: EditText = itemView.findViewById(R.id.card_loyalty_voucher_input)
    private val voucherSubmitButton: TextView = itemView.findViewById(R.id.card_loyalty_voucher_submit)
    private val spinner: ProgressSpinner = itemView.findViewById(R.id.item_spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById(R.id.container_spinner_frame)
    /**
     * Construction throws IllegalArgumentException when no cache provider is given. Entries are
     * keyed by adapter position, so a code outlives this holder and comes back when the same row
     * is bound again.
     */
    val voucherCache: MutableMap<Int,String?> = (viewHolderCache ?: throw IllegalArgumentException("Must provide voucher cache")).h22LoyaltyVoucherCache

    override fun bind(card: ShadowCard) {
        val cardStyle = card.style
        updateStyling(cardStyle)
        bindLoyaltyVoucherCardData(card)
    }

    fun bindLoyaltyVoucherCardData(card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType,
            card.analyticsId, card.carouselPosition, ""))

        // requestFocusFromTouch is tried only when requestFocus returns false. The keyboard is
        // requested, with SHOW_IMPLICIT, only if one of them succeeds.
        if (voucherInput.requestFocus() || voucherInput.requestFocusFromTouch()) {
            DLog.v("H22", "Has focus")
            showKeyboard()
        }

        // Each label is replaced only when its key is present, so a missing key or an empty map
        // leaves the layout's default text.
        card.additionalCardData?.let {
            if (!card.additionalCardData.isNullOrEmpty() && card.additionalCardData.containsKey("cardLabel")) {
                voucherLabel.text = card.additionalCardData["cardLabel"]
            }
        }

        card.additionalCardData?.let {
            if (!card.additionalCardData.isNullOrEmpty() && card.additionalCardData.containsKey("buttonLabel")) {
                voucherSubmitButton.text = card.additionalCardData["buttonLabel"]
            }
        }

        // An entry holding null or an empty string is skipped, so the input keeps its current
        // text.
        if (voucherCache.containsKey(adapterPosition)) {
            if (!voucherCache[adapterPosition].isNullOrEmpty()) {
                DLog.v("H22: Fetch value from cache")
                voucherInput.setText(voucherCache[adapterPosition], TextView.BufferType.EDITABLE)
            }
        }

        // The listener is set again on every bind, so the click always reads the input this holder
        // currently shows.
        voucherSubmitButton.setOnClickListener {
            hideKeyboard()
            showSpinner()
            submitVoucher()
        }
    }

    /**
     * Only a truly empty string is rejected: a code of "  " is sent to redeemVoucher as is. The
     * spinner is hidden right after the request is started, before any result comes back.
     */
    private fun submitVoucher() {
        if (voucherInput.text.toString().isEmpty()) {
            hideSpinner()
            showPopup(popupTitle = context.getString(R.string.invalid_voucher_popup_title),
                popupMessage = context.getString(R.string.invalid_voucher_popup_message))
        } else {
            redeemVoucher(voucherInput.text.toString())
            // This put runs before the coroutine's remove, because a launch on Dispatchers.Main
            // from the main thread is dispatched later rather than run in place. A successful
            // redeem therefore clears the entry just written.
            voucherCache.put(adapterPosition, voucherInput.text.toString())
            hideSpinner()
        }
    }

     private fun redeemVoucher(code: String) {
         // Runs in GlobalScope, not this holder's scope, so the result still shows after the card
         // scrolls away; the input is cleared only while the holder still shows the same row.
         val position = adapterPosition
         GlobalScope.launch(
            context = Dispatchers.Main) {
                 val response = LoyaltyRequestUtil.redeemVoucher(code)
                 if (response is VoucherRedeemResponse) {
                     showPopup(popupTitle = "", popupMessage = response.message)
                     if (adapterPosition == position) voucherInput.setText("")
                     // The remove uses the position captured at click time. The cached code for
                     // that row is dropped even if this holder has since been rebound to another
                     // row.
                     voucherCache.remove(position)
                 } else {
                     val error = response as LoyaltyAPIError
                     showPopup(popupTitle = error.mTitle, popupMessage = error.mMessage)
                 }
        }
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(voucherInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(voucherInput.windowToken, 0)
    }

    /**
     * A null title falls back to the h22_text_label string and a null message to an empty one.
     * Nothing is shown when no popup was supplied.
     */
    fun showPopup(popupTitle: String?, popupMessage:String?) {
        popup?.showMessagePopup(popupTitle?:context.getString(R.string.h22_text_label), popupMessage ?: "")
    }

    /**
     * Clearing focus and hiding the keyboard keep the soft keyboard from staying up for a card
     * that has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentJob.cancel(CancellationException("H22 Card VH detached/destroyed"))
        voucherInput.clearFocus()
        hideKeyboard()
    }

    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    private fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        voucherLabel.setTextColor(color)
        voucherInput.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        voucherInput.setHintTextColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        voucherSubmitButton.setTextColor(color)
    }

    /**
     * Both backgrounds use a 1dp border and 5dp corners. The button is filled with the tint color,
     * while the input keeps a white fill with a tinted border.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        voucherSubmitButton.background = GradientDrawable().getStyledRectangleDrawable(fillColor = color, borderColor = color, borderWidthInDp = 1, cornerRadiusInDp = 5)
        voucherInput.background = GradientDrawable().getStyledRectangleDrawable(fillColor = Color.WHITE, borderColor = color, borderWidthInDp = 1, cornerRadiusInDp = 5)
    }

}
