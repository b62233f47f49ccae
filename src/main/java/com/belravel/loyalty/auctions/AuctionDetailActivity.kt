/*
 * Shows one auction reward and lets the user bid on it. onCreate reads the title, analytics
 * strings, the serialized Reward and an optional sponsor logo from the launching Intent, sets up
 * the title bar, then hands the Reward to populate, which binds the views and wires the bid input
 * and button. A bid passes from the text watcher that enables the button, to the click handler
 * that requires a nonzero Long, to validateBid's increment rule, and finally to submitBid, which
 * posts it in a coroutine and shows the result in a dialog. The activity's own main scope is
 * cancelled in onDestroy, so a pending bid coroutine ends with the screen.
 */
package com.belravel.loyalty.auctions

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.YCUrl
import com.belravel.loyalty.showCustomDialog
import com.belravel.loyalty.model.auctions.AuctionBidRequest
import com.belravel.loyalty.model.auctions.AuctionBidResponse
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Delegating CoroutineScope to MainScope makes launch run on the main dispatcher, so the dialogs
 * shown after the network call are created on the UI thread.
 */
class AuctionDetailActivity: YinzMenuActivity(), CoroutineScope by MainScope() {

    /**
     * Keys for the Intent extras read in onCreate.
     */
    companion object {
        const val ACTIVITY_TITLE = "activity title"
        const val AUCTION_ITEM = "reward item"
        const val ANALYTICS_MAJOR = "analytics major"
        const val ANALYTICS_MINOR = "analytics minor"
        const val SPONSOR_LOGO = "auction sponsor logo"

        /**
         * Only the title and the analytics strings are filled from the YCUrl query, so an Intent
         * built here carries no AUCTION_ITEM or SPONSOR_LOGO and populate does not run unless the
         * caller adds the item.
         */
        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl) : Intent {
            return Intent(ctx, AuctionDetailActivity::class.java).apply {
                putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
                putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
                putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            }
        }
    }

    private lateinit var mImageView: RoundedCardImageView
    private lateinit var mTitleView: TextView
    private lateinit var mDescriptionView: TextView
    private lateinit var mIncrementContainer: ViewGroup
    private lateinit var mIncrementAmount: TextView
    private lateinit var mBidAmount: EditText
    private lateinit var mButton: TextView
    private lateinit var mMinBidContainer: LinearLayout
    private lateinit var mMinBidAmount: TextView
    private lateinit var mTimeContainer: LinearLayout
    private lateinit var mTimeLeft: TextView
    private lateinit var mItemSeparator: View
    /**
     * Analytics strings stay empty unless onCreate finds a non-blank extra for them.
     */
    private var mAnalyticsMajorResource = ""
    private var mAnalyticsMinorResource = ""
    private var titleText: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        titleText = intent.getStringExtra(ACTIVITY_TITLE)

        if(intent.hasExtra(ANALYTICS_MAJOR)) {
            intent.getStringExtra(ANALYTICS_MAJOR)?.let {
                if(!it.isNullOrBlank()) {
                    mAnalyticsMajorResource = it
                }
            }
        }

        if(intent.hasExtra(ANALYTICS_MINOR)) {
            intent.getStringExtra(ANALYTICS_MINOR)?.let {
                if(!it.isNullOrBlank()) {
                    mAnalyticsMinorResource = it
                }
            }
        }

        var auction: Reward? = null
        if(intent.hasExtra(AUCTION_ITEM)) {
            // Without this extra, auction stays null, populate never runs and the views keep their
            // layout defaults.
            auction = intent.getSerializableExtra(AUCTION_ITEM) as Reward
        }

        // A missing, null or blank logo all collapse to "", which sends onCreate down the plain
        // title bar path.
        var sponsorLogo = ""
        if(intent.hasExtra(SPONSOR_LOGO)) {
            sponsorLogo = intent.getStringExtra(SPONSOR_LOGO)?.let {
                if(!it.isNullOrBlank()) {
                    it
                }
                else {
                    ""
                }
            }?: ""
        }

        // The content view must be set before populate, because every findViewById there looks
        // inside this layout.
        setContentView(R.layout.activity_loyalty_auction_description)

        // Both branches end by calling the base populateTitlebar and setting titleText; the logo
        // branch also loads a right icon first.
        if(!sponsorLogo.isNullOrEmpty()) {
            setupSponsorIcon(sponsorLogo)
        }
        else {
            populateTitlebar()
        }

        auction?.let {
            populate(it)
        }
    }

    override fun populateTitlebar() {
        super.populateTitlebar()
        setTitle(titleText)
    }

    /**
     * The icon is loaded from the server with an empty click action, and the base populateTitlebar
     * is called directly instead of this class's override, which would set the title a second
     * time.
     */
    fun setupSponsorIcon(imageUrl: String) {
        titlebar.setRightIconButtonFromServer(imageUrl) {}
        super.populateTitlebar()
        setTitle(titleText)
    }

    private fun populate(auction: Reward) {
        mImageView = findViewById<RoundedCardImageView>(R.id.loyalty_auction_image)
        mTitleView = findViewById<TextView>(R.id.loyalty_auction_item_title)
        mDescriptionView = findViewById<TextView>(R.id.loyalty_auction_item_description)
        mIncrementAmount = findViewById<TextView>(R.id.loyalty_auction_increment)
        mIncrementContainer = findViewById<ViewGroup>(R.id.loyalty_auction_increment_container)
        mBidAmount = findViewById<EditText>(R.id.loyalty_auction_bid_input)
        mButton = findViewById<TextView>(R.id.loyalty_auction_bid_button)
        mMinBidContainer = findViewById<LinearLayout>(R.id.loyalty_auction_min_bid_container)
        mMinBidAmount = findViewById<TextView>(R.id.loyalty_auction_amount_view)
        mTimeContainer = findViewById<LinearLayout>(R.id.loyalty_auction_time_container)
        mTimeLeft = findViewById<TextView>(R.id.loyalty_auction_time_view)
        mItemSeparator = findViewById<View>(R.id.item_separator)

        //set description info
        val rewardExtra = auction.extraData
        // The URL is trimmed before loading, so surrounding whitespace from the server does not
        // break the request.
        rewardExtra?.imageUrl?.let {
            if(!it.isNullOrEmpty()) {
                Picasso.get().load(it.trim()).into(mImageView.getImageView())
            }
        }

        mTitleView.text = rewardExtra?.title
        mDescriptionView.text = rewardExtra?.description

        // With an increment of 50 the row reads "50+"; without an increment the whole row is
        // hidden.
        if(auction.bidIncrement!= null) {
            mIncrementContainer.show()
            mIncrementAmount.text = "${auction.bidIncrement}+"
        }
        else {
            mIncrementContainer.hide()
        }

        // All optional rows start hidden and are shown only when their value exists; the separator
        // follows the time row.
        mMinBidContainer.hide()
        mTimeContainer.hide()
        mItemSeparator.hide()

        auction.currentBid?.let {
            mMinBidContainer.show()
            // A current bid of 500 is shown as "500" followed by the localized points label.
            mMinBidAmount.text = "$it ${getString(R.string.loyalty_points_label)}"
        }

        auction.timeLeft?.let {
            mTimeContainer.show()
            mItemSeparator.show()
            // timeLeft is divided as milliseconds with integer division, so 172,800,000 shows "2
            // Days" and anything under 86,400,000 shows "0 Days".
            val days = ((it / (1000 * 60 * 60 * 24)))
            mTimeLeft.text = "$days Days"
        }

        val buttonLabel = auction.buttonLabel
        if(buttonLabel.isNullOrEmpty()) {
            mButton.text = getString(R.string.place_bid_label)
        }
        else {
            mButton.text = buttonLabel
        }
        // The watcher has not fired yet, so the first styling uses whatever enabled state the
        // layout gave the button.
        setButtonState()

        mBidAmount.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //only want to enable the button if a non-empty bid amount is entered
                val bidAmount = s.toString()
                // Strips characters up to and including space from both ends: f walks forward
                // until a non-space, then l walks back. For "  12 " this gives f=2, l=3 and "12";
                // for "   " f passes l and the result is empty.
                var fix = false
                val length = bidAmount.length
                var f = 0
                var l = length - 1
                while (f <= l) {
                    val match = if (!fix) bidAmount[f] <= ' ' else bidAmount[l] <= ' '
                    if (!fix) {
                        if (match) f++ else fix = true
                    }
                    else {
                        if (match) l-- else break
                    }
                }
                val fixed = bidAmount.subSequence(f, l + 1).toString()

                // Only emptiness is checked here; whether the text is a number is decided on
                // click.
                mButton.isEnabled = fixed.length > 0
                setButtonState()
            }
            override fun afterTextChanged(s: Editable) { }
        })

        mButton.setOnClickListener {
            val bidAmount = mBidAmount.text.toString()
            // The raw, untrimmed text is parsed, so non-numeric text, values outside Long range,
            // text with surrounding spaces and "0" all get the validation dialog.
            if(bidAmount.toLongOrNull() == null || bidAmount.toLongOrNull() == 0L) {
                showCustomDialog(
                        this,
                        inflate,
                        "Error",
                        getString(R.string.bid_validation_message),
                        getString(R.string.dialog_close_label),
                        {},
                        "",
                        null
                )
            }
            else {
                validateBid(auction, bidAmount.toLong())
            }
        }
    }

    private fun validateBid(auction: Reward, bidAmount: Long) {
        var validBid = true

        val minimumBid = auction.currentBid
        val increment = auction.bidIncrement
        // Both the current bid and the increment are required; if either is missing, every bid is
        // rejected.
        if(minimumBid == null || increment == null) {
            validBid = false
        }
        else {
            // The bid must be at least one increment above the current bid and land on a whole
            // step. With current 500 and increment 50, 520 fails the minimum, 575 fails because 75
            // % 50 is 25, and 600 passes.
            if(bidAmount < minimumBid + increment) {
                validBid = false
            }
            else {
                val diff = bidAmount - minimumBid
                if(diff % increment != 0L) {
                    validBid = false
                }
            }
        }

        if(validBid) {
            submitBid(auction, bidAmount)
        }
        else {
            showCustomDialog(
                    this,
                    inflate,
                    "Error",
                    getString(R.string.bid_validation_message),
                    getString(R.string.dialog_close_label),
                    {},
                    "",
                    null
            )
        }
    }

    /*
    Change the button style based on whether it can be pressed or not
    */
    private fun setButtonState() {
        // The cast requires the button's background to be a GradientDrawable; that same drawable
        // is recoloured in place and assigned back.
        val border = mButton.background as GradientDrawable
        if (!mButton.isEnabled) {
            mButton.setTextColor(getColor(R.color.loyalty_primary_text_color))
            border.setColor(getColor(R.color.loyalty_disabled_button_color))
            border.setStroke(1, getColor(R.color.loyalty_disabled_button_color))
            mButton.background = border
        }
        else {
            mButton.setTextColor(getColor(R.color.loyalty_secondary_text_color))
            border.setColor(getColor(R.color.loyalty_secondary_color))
            border.setStroke(1, getColor(R.color.loyalty_secondary_text_color))
            mButton.background = border
        }
    }

    private fun submitBid(auction: Reward, bidAmount: Long) {
        // The spinner is shown before the request and hidden in both result branches, so every
        // finished request removes it.
        launch {
            postShowSpinner()
            val bidRequest = AuctionBidRequest()
            bidRequest.id = auction.id
            bidRequest.bidAmount = bidAmount
            // Each bid asks for exactly one unit of the item.
            bidRequest.quantity = 1
            // A successful response shows the server message, and closing that dialog finishes the
            // activity; any other result is cast to LoyaltyAPIError and leaves the screen open so
            // the user can bid again.
            when(val response = LoyaltyRequestUtil.submitAuctionBid(bidRequest)) {
                is AuctionBidResponse-> {
                    postHideSpinner()
                    showCustomDialog(
                            this@AuctionDetailActivity,
                            inflate,
                            "",
                            response.message,
                            getString(R.string.dialog_close_label),
                            { finish() },
                            "",
                            null
                    )
                }

                else-> {
                    postHideSpinner()
                    val error = response as LoyaltyAPIError
                    showCustomDialog(
                            this@AuctionDetailActivity,
                            inflate,
                            error.mTitle,
                            error.mMessage,
                            getString(R.string.dialog_close_label),
                            null,
                            "",
                            null
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the scope before super.onDestroy stops a running submitBid from going on to
        // show dialogs for a destroyed activity.
        cancel()
        super.onDestroy()
    }

    /**
     * Both analytics getters return "" unless the launching Intent supplied a non-blank value.
     */
    override fun getAnalyticsMajorString(): String {
        return mAnalyticsMajorResource
    }

    override fun getAnalyticsMinorString(): String {
        return mAnalyticsMinorResource
    }
}
