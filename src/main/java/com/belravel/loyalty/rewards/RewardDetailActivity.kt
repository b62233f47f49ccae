/*
 * Shows one loyalty reward and drives what the user can do with it. onCreate reads the intent and
 * takes the reward from one of three sources: an id that a coroutine closure loads, a serialized
 * Reward, or a serialized RedeemedReward. An available reward gets a currency or points price,
 * pickup-location radio buttons and quantity buttons. The user's choices are held in
 * mPickupLocation and mQuantity until the redeem button builds a RewardRedeemRequest and asks for
 * confirmation. A redeemed reward gets pickup details and buttons that open
 * RewardOperationsActivity, and an OK result with data from there closes this screen.
 */
package com.belravel.loyalty.rewards

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.loyalty.getAmountByLocale
import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.model.rewards.RewardRedeemRequest
import com.belravel.loyalty.model.rewards.UserInfo
import com.belravel.loyalty.showCustomDialog
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Coroutines started with launch run in MainScope through class delegation, so their blocks run on
 * the main thread and may touch views directly.
 */
class RewardDetailActivity : YinzMenuActivity(),
    CoroutineScope by MainScope() {

    companion object {

        /**
         * Request code for the purchase branch of onActivityResult.
         */
        const val REWARD_PURCHASE_REQUEST_CODE = 1145
        /**
         * Shared request code for all four RewardOperationsActivity launches, so onActivityResult
         * handles claim, transfer, retract and accept results the same way.
         */
        const val REWARD_REDEMPTION_REQUEST_CODE = 1045

        // Keys for intent arguments
        const val ACTIVITY_TITLE = "activity title"
        /**
         * buildIntent fills only REWARD_ID, the two analytics keys and ACTIVITY_TITLE. Other
         * callers must supply REWARD_ITEM, REDEEMED_REWARD and SPONSOR_LOGO, and the two reward
         * keys must hold Serializable objects of the matching type.
         */
        const val REWARD_ID = "reward item id"
        const val REWARD_ITEM = "reward item"
        const val REDEEMED_REWARD = "redeemed reward item"
        const val ANALYTICS_MAJOR = "analytics major"
        const val ANALYTICS_MINOR = "analytics minor"
        const val SPONSOR_LOGO = "reward sponsor logo"


        /**
         * Maps URL query parameters onto intent extras. Only the id lookup ignores case. For
         * ?ID=42&title=Hats the extras become "42" and "Hats", the analytics extras are null, and
         * onCreate then keeps both analytics strings at "".
         */
        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl): Intent {
            return Intent(ctx, RewardDetailActivity::class.java)
                .putExtra(REWARD_ID, ycurl.getQueryParameterIgnoreCase("id"))
                .putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
                .putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
                .putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
        }
    }

    //reward definition view objects
    private lateinit var mImageView: RoundedCardImageView
    /**
     * Shown only for a redeemed reward whose isClaimable is false, together with mImageLabel.
     */
    private lateinit var mImageOverlay: View
    private lateinit var mImageLabel: TextView
    private lateinit var mDetailContainer: ViewGroup
    private lateinit var mAmountView: TextView
    private lateinit var mTitleView: TextView
    private lateinit var mDescriptionView: TextView
    private lateinit var mFilterContainer: ViewGroup
    private lateinit var mFilterTitle: TextView
    /**
     * Holds one generated radio button per pickup location. The checked button is read only when
     * redeem is pressed.
     */
    private lateinit var mFilterGroup: RadioGroup
    private lateinit var mSelectorContainer: ViewGroup
    private lateinit var mSelectorTitle: TextView
    /**
     * Holds numbered quantity buttons plus a "+" button tagged "Add", which launchAddItemPopup
     * finds by that tag.
     */
    private lateinit var mSelectorGroup: ViewGroup
    private lateinit var mButtonContainer: ViewGroup
    /**
     * Button 1 is used only for the claim action on redeemed rewards. Button 2 serves purchase or
     * redeem, or transfer, retract or accept.
     */
    private lateinit var mButton1Layout: ViewGroup
    private lateinit var mButton1Label: TextView
    private lateinit var mButton1Icon: ImageView
    private lateinit var mButton2Layout: ViewGroup
    private lateinit var mButton2Label: TextView
    private lateinit var mButton2Icon: ImageView
    private lateinit var mExtraDetailContainer: ViewGroup
    private lateinit var mLocationLabel: TextView
    private lateinit var mLocationView: TextView
    private lateinit var mInstructionsView: TextView

    private var mAnalyticsMajorResource = ""
    private var mAnalyticsMinorResource = ""
    /**
     * Quantity as text. It stays "1" unless a quantity button or the add dialog changes it, and
     * launchRewardRedeemFlow parses it with toInt.
     */
    private var mQuantity = "1"
    /**
     * Stays "" until redeem is pressed with a location radio checked. It also feeds the fallback
     * confirmation text.
     */
    private var mPickupLocation = ""
    /**
     * Formatted price set by either setup view. It is reused in the fallback redeem confirmation
     * message.
     */
    private var mPriceFullText = ""
    /**
     * Nullable because getStringExtra returns null when the extra is absent.
     */
    private var titleText: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Title of activity which is the only string passed in initially (before instantiation of Reward or RedemptionReward objects)
        titleText = intent.getStringExtra(ACTIVITY_TITLE)

        // A null or empty title falls back to the string resource, so the title bar always gets
        // text.
        if (titleText.isNullOrEmpty())
            titleText = getString(R.string.reward_description_title)

        //resource tags for analytics
        if (intent.hasExtra(ANALYTICS_MAJOR)) {
            val major = intent.getStringExtra(ANALYTICS_MAJOR)
            // Blank values are ignored, so the field keeps "" and the analytics getters never
            // return null or whitespace from this path.
            if (!major.isNullOrBlank())
                mAnalyticsMajorResource = major
        }

        if (intent.hasExtra(ANALYTICS_MINOR)) {
            val minor = intent.getStringExtra(ANALYTICS_MINOR)
            if (!minor.isNullOrBlank())
                mAnalyticsMinorResource = minor
        }

        //reward item ID for backend data source
        var rewardID = ""
        if (intent.hasExtra(REWARD_ID)) {
            val id = intent.getStringExtra(REWARD_ID)
            // A blank id counts as no id, and the later check falls through to the object extras.
            if (!id.isNullOrBlank())
                rewardID = id
        }

        //main standard reward object
        val rewardObject: Reward? = if (intent.hasExtra(REWARD_ITEM)) intent.getSerializableExtra(REWARD_ITEM) as Reward else null

        //redeemed reward object that may be passed in its place
        val redeemedRewardObject: RedeemedReward? = if (intent.hasExtra(REDEEMED_REWARD)) intent.getSerializableExtra(REDEEMED_REWARD) as RedeemedReward else null

        //URI sponsor icon image, if applicable
        val sponsorIconUri =
                if ((intent.hasExtra(SPONSOR_LOGO) && !intent.getStringExtra(SPONSOR_LOGO).isNullOrBlank()))
                    intent.getStringExtra(SPONSOR_LOGO)
                else
                    ""

        // The layout must be set before inflateViews looks up views and before either setup view
        // writes to them.
        setContentView(R.layout.activity_loyalty_reward_description)

        // With a sponsor logo, setupSponsorIcon calls the base populateTitlebar itself and skips
        // this class's override. Both paths end by setting title to titleText.
        if (!sponsorIconUri.isNullOrEmpty()) setupSponsorIcon(sponsorIconUri) else populateTitlebar()

        inflateViews()

        // Every branch below starts with the spinner visible. The Reward and RedeemedReward paths
        // hide it right away.
        postShowSpinner()

        // The sources are checked in priority order: id, then Reward, then RedeemedReward. An
        // intent with both REWARD_ID "42" and REWARD_ITEM loads reward 42 and ignores the passed
        // object.
        if (rewardID.length > 0)
            getRewardObject(rewardID)
        else if (rewardObject != null) setupAvailableRewardView(rewardObject)
        else if (redeemedRewardObject != null) {
            postHideSpinner()
            setupRedeemedRewardView(redeemedRewardObject)
        }

    }

    override fun populateTitlebar() {
        super.populateTitlebar()
        // Runs after the base title bar setup, so titleText replaces any title the base set.
        title = titleText
    }

    fun setupSponsorIcon(imageUrl: String) {

        // Puts the server-hosted sponsor image on the title bar's right icon button.
        titlebar.setRightIconButtonFromServer(imageUrl) {

        }

        super.populateTitlebar()
        title = titleText
    }

    /**
     * Must run after setContentView and before any setup method. A lateinit view read earlier
     * throws UninitializedPropertyAccessException. Each cast requires the layout to declare that
     * view type.
     */
    private fun inflateViews() {
        mImageView = findViewById<View>(R.id.loyalty_reward_image) as RoundedCardImageView
        mImageOverlay = findViewById<View>(R.id.loyalty_reward_image_overlay)
        mImageLabel = findViewById<View>(R.id.loyalty_reward_image_label) as TextView

        mDetailContainer = findViewById<View>(R.id.loyalty_reward_detail_container) as ViewGroup
        mAmountView = findViewById<View>(R.id.loyalty_reward_item_price) as TextView
        mTitleView = findViewById<View>(R.id.loyalty_reward_item_title) as TextView
        mDescriptionView = findViewById<View>(R.id.loyalty_reward_item_description) as TextView

        mFilterContainer = findViewById<View>(R.id.loyalty_reward_filter_container) as ViewGroup
        mFilterTitle = findViewById<View>(R.id.loyalty_reward_item_filter_title) as TextView
        mFilterGroup = findViewById<View>(R.id.loyalty_reward_item_filter_category) as RadioGroup

        mSelectorContainer = findViewById<View>(R.id.loyalty_reward_selector_container) as ViewGroup
        mSelectorTitle = findViewById<View>(R.id.loyalty_reward_item_selector_title) as TextView
        mSelectorGroup = findViewById<View>(R.id.loyalty_reward_item_selector_category) as ViewGroup

        mButtonContainer = findViewById<View>(R.id.loyalty_reward_button_container) as ViewGroup
        mButton1Layout = findViewById<View>(R.id.loyalty_reward_item_button1) as ViewGroup
        mButton1Label = findViewById<View>(R.id.loyalty_reward_button1_label) as TextView
        mButton1Icon = findViewById<View>(R.id.loyalty_reward_button1_image) as ImageView
        mButton2Layout = findViewById<View>(R.id.loyalty_reward_item_button2) as ViewGroup
        mButton2Label = findViewById<View>(R.id.loyalty_reward_button2_label) as TextView
        mButton2Icon = findViewById<View>(R.id.loyalty_reward_button2_image) as ImageView

        mExtraDetailContainer = findViewById<View>(R.id.loyalty_reward_additional_detail_container) as ViewGroup
        mLocationLabel = findViewById<View>(R.id.loyalty_reward_location_label) as TextView
        mLocationView = findViewById<View>(R.id.loyalty_reward_location) as TextView
        mInstructionsView = findViewById<View>(R.id.loyalty_reward_instructions) as TextView
    }

    private fun getRewardObject(id: String) {
            // Starts the load on MainScope, passing the id and this activity to the closure
            // object.
            launch(block = RewardDetailActivityGetRewardObjectClosure(id, this@RewardDetailActivity))
    }

    /**
     * Hides the spinner, then fills the detail, button and extra-detail sections. Only button 2 is
     * used here, for purchase or redeem.
     */
    fun setupAvailableRewardView(rewardObject: Reward) {
        postHideSpinner()

        // Reward main image
        if (!rewardObject.extraData?.imageUrl.isNullOrEmpty()) {
            // Surrounding whitespace is trimmed from the URL before Picasso loads it into the
            // card's inner image view.
            Picasso.get()
                .load(rewardObject.extraData?.imageUrl?.trim())
                .into(mImageView.imageView)
        }

        // Reward amount, title and description
        show(mDetailContainer)

        mTitleView.text = rewardObject.extraData?.title
        mDescriptionView.text =  rewardObject.extraData?.description

        // Reward buttons
        show(mButtonContainer)
        hide(mButton1Layout)
        show(mButton2Layout)
        show(mExtraDetailContainer)

        //pickup instructions description
        if (!rewardObject.instructions.isNullOrEmpty()) {
            mInstructionsView.text = rewardObject.instructions
            show(mInstructionsView)
        } else {
            hide(mInstructionsView)
        }

        // The payment method is compared case-insensitively with the reward's own
        // CURRENCY_PAYMENT_METHOD. A match means a currency price and the purchase flow. Anything
        // else, including null or empty, means points and the redeem flow.
        if (!rewardObject.paymentMethod.isNullOrEmpty() &&
            rewardObject.paymentMethod.equals(rewardObject.CURRENCY_PAYMENT_METHOD, true)) {

            // The price is formatted from price and currencyCode by the locale helper.
            mPriceFullText = getAmountByLocale(rewardObject.price, rewardObject.currencyCode)
            mAmountView.text = mPriceFullText

            if (rewardObject.buttonLabel.isNullOrEmpty())
                mButton2Label.text = getString(R.string.purchase_button_label)
            else
                mButton2Label.text = rewardObject.buttonLabel
            mButton2Layout.setOnClickListener {
                launchRewardPurchaseFlow(rewardObject)
            }
        } else { //points-based
                // For example, 500 points gives "500 " followed by the points label resource.
                mPriceFullText = "${rewardObject.points} " +  getString(R.string.loyalty_points_label)
                mAmountView.text = mPriceFullText

            if (rewardObject.buttonLabel.isNullOrEmpty())
                mButton2Label.text = getString(R.string.redeem_button_label)
            else
                mButton2Label.text = rewardObject.buttonLabel

            // The listener captures this Reward, so redeeming uses the object shown when the view
            // was set up.
            mButton2Layout.setOnClickListener {
                launchRewardRedeemFlow(rewardObject)
            }
        }

        //pickup locations
        addFilterButtons(rewardObject.extraData?.locations)

        //Quantity buttons for redemption, if applicable
       if (rewardObject.maxRedemptionPerTrans != null  && rewardObject.maxRedemptionPerTrans!! > 1)
        addSelectorButtons(rewardObject.maxRedemptionPerTrans)
    }

    /**
     * The filter container is shown even for a null or empty list. The group is cleared first, so
     * calling this again does not duplicate buttons.
     */
    private fun addFilterButtons(values: List<String>?) {
        values?.isNotEmpty()
        show(mFilterContainer)
        mFilterGroup.removeAllViews()
        values?.forEach {

            val button = RadioButton(this)
            // A RadioGroup tracks its checked child by view id, so each button needs a unique
            // generated id for checkedRadioButtonId to work.
            button.id = View.generateViewId()
            button.text = it
            button.setButtonDrawable(getDrawable(R.color.radio_button_tint_selector))
            // Passing the activity as the listener means this activity type must implement
            // View.OnClickListener.
            button.setOnClickListener(this)

            mFilterGroup.addView(button)
        }
    }

    /**
     * Adds up to five numbered buttons, then a "+" button that opens the add dialog with the full
     * limit. A limit of 8 gives buttons 1 to 5 plus "+", and the dialog accepts 1 to 8. A limit of
     * 3 gives 1, 2, 3 plus "+".
     */
    private fun addSelectorButtons(number: Long?) {
        show(mSelectorContainer)
        mSelectorGroup.removeAllViews()

        // add selector buttons for each choice
        if (number != null) {

            // The range is built from Long values, so i is a Long. Its text, for example "3",
            // becomes both the label and the tag.
            for (i in 1 until (number + 1)) {
                if (i > 5) break // Max number is 5
                val layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                // The button is inflated with a null parent, so its layout params come from the
                // explicit addView call below.
                val button =
                    inflate.inflate(
                        R.layout.loyalty_circular_button,
                        null
                    ) as Button
                button.text = i.toString()
                button.tag = i.toString()
                button.setOnClickListener { v ->
                    button.isSelected = true
                    button.setTextColor(
                        getColor(
                            R.color.loyalty_secondary_text_color
                        )
                    )

                    // The button text was set from a String, so the cast holds. The chosen number
                    // becomes the quantity sent with the redeem request.
                    mQuantity = button.text as String
                }
                mSelectorGroup.addView(
                    button,
                    layoutParams
                )
            }
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            val button =
                inflate.inflate(
                    R.layout.loyalty_circular_button,
                    null
                ) as Button
            button.text = "+"
            // launchAddItemPopup finds the "+" button by this tag and relabels it with the chosen
            // quantity.
            button.tag = "Add"
            mSelectorGroup.addView(button, layoutParams)
            button.setOnClickListener {
                launchAddItemPopup(number)
            }

        }

    }

    /**
     * Shows a dialog where the user types a quantity. A valid entry is written to mQuantity and to
     * the "+" button's label from inside the OK listener.
     */
    private fun launchAddItemPopup(maxItems: Long?) : Long{
        val builder  = AlertDialog.Builder(this)
        val dialogView = inflate.inflate(R.layout.reward_add_item_dialog, null)
        val add_cancel_btn = dialogView.findViewById<TextView>(R.id.dialog_button1_label)
        val add_ok_btn = dialogView.findViewById<TextView>(R.id.dialog_button2_label)
        val inputQuantity = dialogView.findViewById<EditText>(R.id.custom_dialog_add_input)
        val validateinputQuantity = dialogView.findViewById<TextView>(R.id.dialog_validate_add)
        builder.setView(dialogView)
        builder.setCancelable(true)
        var quantityAdded :Long = 0

        val dialog :AlertDialog =  builder.create()

        add_cancel_btn.setOnClickListener {
            dialog.dismiss() // dismiss dialog
        }

        add_ok_btn.setOnClickListener{

            // Empty input or an unknown limit only shows the limit message and leaves the dialog
            // open.
            if(inputQuantity.text.isNullOrEmpty() || maxItems == null) {
                validateinputQuantity.text =  "You can redeem only $maxItems items at a time."
                show(validateinputQuantity)
            } else {
                val inputQuantityString = inputQuantity.text.toString()
                var inputQuantityBig = inputQuantityString.toLong()
                // Valid values run from 1 to maxItems inclusive. With maxItems 8, an entry of 9 or
                // 0 shows the message, while 6 relabels "+" to "6", sets mQuantity to "6" and
                // closes the dialog.
                if(inputQuantityBig <= 0  || inputQuantityBig > maxItems ) {   // value outside 1..max quantity that a user can redeem at a time
                    validateinputQuantity.text =  "You can redeem only $maxItems items at a time."
                    show(validateinputQuantity)
                } else {
                    hide(validateinputQuantity)
                    quantityAdded = inputQuantityBig
                    // The tag lookup returns null if no selector buttons were built. In that case
                    // only mQuantity is updated.
                    val addButton = mSelectorGroup.findViewWithTag<Button>("Add")
                    if (addButton != null) {
                        addButton.text = quantityAdded.toString()
                        addButton.isSelected = true
                        addButton.setTextColor(
                            getColor(
                                R.color.loyalty_secondary_text_color
                            )
                        )
                    }
                    mQuantity = quantityAdded.toString()
                    dialog.dismiss()
                }
            }
        }
        dialog.show() //launch dialog

        return quantityAdded
    }

    private fun launchRewardPurchaseFlow(rewardObject: Reward) {
    }

    private fun launchRewardRedeemFlow(rewardObject: Reward) {
        // compile booking request data

        // get pickup location from the selected filter button, if any
        if (mFilterGroup.checkedRadioButtonId != -1) {
            val id: Int = mFilterGroup.getCheckedRadioButtonId()
            val radioButton: View = mFilterGroup.findViewById(id)
            // The lookup goes from id to view, to index, to child, and ends at the same checked
            // RadioButton. Its text was set from a String location.
            val radioId: Int = mFilterGroup.indexOfChild(radioButton)
            val btn = mFilterGroup.getChildAt(radioId) as RadioButton
            mPickupLocation = btn.getText() as String
        }

        // The request is filled at click time, so quantity and location chosen after this point
        // are not part of it. UserInfo is created empty here.
        val requestObject = RewardRedeemRequest()
        requestObject.id = rewardObject.id
        requestObject.userInfo = UserInfo()
        requestObject.quantity = mQuantity.toInt()
        requestObject.pickupLocation = mPickupLocation

        // display confirmation dialog
        var dialogMessage: String
            // Only an exact, case-sensitive "SWEEPSTAKES" category uses the enter message instead
            // of the redeem message.
            if (!rewardObject.category.isNullOrEmpty() && rewardObject.category.equals("SWEEPSTAKES"))
                dialogMessage = getString(R.string.reward_enter_message)
            else
                dialogMessage = getString(R.string.reward_redeem_message)

            // An empty title resource falls back to the reward's button label, or to "" if there
            // is none.
            val dialogTitle = if ( getString(R.string.redeem_dialog_title).isNullOrEmpty())
                if (rewardObject.buttonLabel.isNullOrEmpty()) "" else rewardObject.buttonLabel!!
            else
                getString(R.string.redeem_dialog_title)

            // This default text is used only when the chosen message resource is empty. It
            // includes the price text, the reward title and the pickup location, for example "You
            // are about to spend 500 Points for a Hat to be picked up at Gate A…".
            if (dialogMessage.isEmpty())
                dialogMessage =
                    "You are about to spend ${mPriceFullText} for a " +
                            "${rewardObject.extraData?.title} to be picked up at $mPickupLocation. You will not be able to edit this information after you\u2019ve submitted. Are you sure you want to redeem this experience?"

            showCustomDialog(
                    this@RewardDetailActivity,
                    inflate,
                    getString(R.string.redeem_dialog_title),
                    dialogMessage,
                    getString(R.string.dialog_cancel_label),
                    null,
                    getString(R.string.dialog_confirm_label)
            ) {
                // The trailing block sends the request built above for this reward's id.
                redeemReward(rewardObject.id, requestObject)
            }
    }


    /**
     * Shows the spinner, then runs the redeem closure on MainScope with the reward id, the request
     * and this activity.
     */
    private fun redeemReward(rewardId: String, requestObject: RewardRedeemRequest) {
        postShowSpinner()

        launch(block = RewardDetailActivityRedeemRewardClosure(rewardId, requestObject, this@RewardDetailActivity))
    }


    /**
     * Nothing is filled in when the nested reward is null. onCreate has already hidden the spinner
     * for this path.
     */
    private fun setupRedeemedRewardView(rewardObject: RedeemedReward) {
        // populate view with content
        val reward = rewardObject.reward

        if (reward != null) {

            val imageUrl = reward.extraData?.imageUrl

            // Reward main image
            if (!imageUrl.isNullOrEmpty()) {


              Picasso.get().load(reward.extraData?.imageUrl?.trim()).into(mImageView.imageView)
            }

            // Reward amount, title and description
            show(mDetailContainer)
            mTitleView.text = reward.extraData?.title
            mDescriptionView.text = reward.extraData?.description

            if (!reward.paymentMethod.isNullOrEmpty() &&
                reward.paymentMethod.equals(reward.CURRENCY_PAYMENT_METHOD, true)
            ) {
                mPriceFullText = getAmountByLocale(reward.price, reward.currencyCode)
                mAmountView.text = mPriceFullText
            } else {
                mPriceFullText = "${reward.points} " + getString(R.string.loyalty_points_label)

                mAmountView.text = mPriceFullText
                mAmountView.text = reward.points.toString()
            }

            // Reward pickup location and instructions
            show(mExtraDetailContainer)
            mLocationLabel.text = getString(R.string.pickup_location_label)
            // The pickup location comes from the redeemed record, not from the reward definition.
            mLocationView.text = rewardObject.pickupLocation

            // Only an explicit false shows the overlay. A null leaves the overlay and label as the
            // layout defines them.
            if(rewardObject.isClaimable == false) {
                show(mImageOverlay)
                show(mImageLabel)
            }

            setupButtons(rewardObject)
        }
    }

    /**
     * Button 1 appears only when the reward is claimable. Button 2 takes the first true flag in
     * the order transferable, retractable, acceptable. A reward that is both transferable and
     * retractable shows only Transfer.
     */
    private fun setupButtons(redeemedReward: RedeemedReward)
    {
        // Claim, transfer, retract or accept buttons
        show(mButtonContainer)

        if (redeemedReward.isClaimable == true)
        {
            show(mButton1Layout)
            val reward = redeemedReward.reward
            val claimLabel = reward?.extraData?.claimLabel
            // The label can be null if the reward or its extraData has no claimLabel.
            mButton1Label.text = claimLabel
            mButton1Layout.setOnClickListener{
               launchClaimFlow(redeemedReward)
            }
        } else {
            hide(mButton1Layout)
        }

        if (redeemedReward.isTransferable == true)
        {
            show(mButton2Layout)
            mButton2Label.text = getString(R.string.transfer_button_label)
            mButton2Icon.setImageDrawable(ContextCompat.getDrawable(mButton2Icon.context, R.drawable.app_icon))
            mButton2Layout.setOnClickListener{
               launchTransferFlow(redeemedReward)
            }
        } else if (redeemedReward.isRetractable == true) {
            show(mButton2Layout)
            mButton2Label.text = getString(R.string.retract_button_label)
            mButton2Icon.setImageDrawable(ContextCompat.getDrawable(mButton2Icon.context, R.drawable.app_icon))
            mButton2Layout.setOnClickListener{
                launchRetractFlow(redeemedReward)
            }
        } else if (redeemedReward.isAcceptable == true) {
            show(mButton2Layout)
            mButton2Label.text = getString(R.string.accept_button_label)
            mButton2Icon.setImageDrawable(ContextCompat.getDrawable(mButton2Icon.context, R.drawable.app_icon))
            mButton2Layout.setOnClickListener{
                launchAcceptFlow(redeemedReward)
            }
        } else {
            hide(mButton2Layout)
        }
    }

    private fun launchClaimFlow(redeemedReward: RedeemedReward) {
        // Passes the redeemed reward and the analytics tags to the operations screen. The result
        // arrives in onActivityResult under REWARD_REDEMPTION_REQUEST_CODE.
        val intent = RewardOperationsActivity.buildClaimIntent(
            this,
            redeemedReward,
            mAnalyticsMajorResource,
            mAnalyticsMinorResource
        )
        startActivityForResult(intent, REWARD_REDEMPTION_REQUEST_CODE)
    }

    private fun launchTransferFlow(redeemedReward: RedeemedReward) {
        // The same launch pattern as claim, using the transfer intent builder.
        val intent = RewardOperationsActivity.buildTransferIntent(
            this,
            redeemedReward,
            mAnalyticsMajorResource,
            mAnalyticsMinorResource
        )
        startActivityForResult(intent, REWARD_REDEMPTION_REQUEST_CODE)
    }

    private fun launchAcceptFlow(redeemedReward: RedeemedReward) {
        // The same launch pattern as claim, using the accept intent builder.
        val intent = RewardOperationsActivity.buildAcceptIntent(
            this,
            redeemedReward,
            mAnalyticsMajorResource,
            mAnalyticsMinorResource
        )
        startActivityForResult(intent, REWARD_REDEMPTION_REQUEST_CODE)
    }

    private fun launchRetractFlow(redeemedReward: RedeemedReward) {
        // The same launch pattern as claim, using the retract intent builder.
        val intent = RewardOperationsActivity.buildRetractIntent(
            this,
            redeemedReward,
            mAnalyticsMajorResource,
            mAnalyticsMinorResource
        )
        startActivityForResult(intent, REWARD_REDEMPTION_REQUEST_CODE)
    }

    /**
     * Receive the results of a claim, accept, retract, or a transfer flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes this class does not recognize go to the superclass.
        when (requestCode) {
            REWARD_REDEMPTION_REQUEST_CODE -> {
                // A cancelled result or a missing data intent leaves this screen open. An OK
                // result with data reads the updated record and closes the screen.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val updatedRedeemedReward = data.getSerializableExtra("Updated_Redeemed_Reward_Object") as RedeemedReward
                    finish()
                }
            }
            REWARD_PURCHASE_REQUEST_CODE -> {
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns "" unless the intent carried a non-blank major analytics value.
     */
    override fun getAnalyticsMajorString(): String {
        return mAnalyticsMajorResource
    }

    /**
     * Returns "" unless the intent carried a non-blank minor analytics value.
     */
    override fun getAnalyticsMinorString(): String? {
        return mAnalyticsMinorResource
    }

}
