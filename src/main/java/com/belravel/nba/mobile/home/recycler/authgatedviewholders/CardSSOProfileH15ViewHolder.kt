/*
 * Shows a home-feed card with the user's profile photo, name or templated welcome text, and two
 * buttons whose labels and links come from the card's additional data. The labels and links differ
 * for signed-in and signed-out users. bind either asks the loader for profile data or fills the
 * views through bindSSOProfileData. That method also registers bus listeners for photo capture and
 * selection. A selected photo is masked, resized and held until the user confirms, and saveProfile
 * then uploads and stores it. The flags isEditable and saveEnabled carry state between binds, so a
 * rebind during an edit does not overwrite the SAVE button.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.loyalty.events.LoyaltyReportEvent
import com.belravel.loyalty.model.achievement.RequirementAction
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import java.util.concurrent.CancellationException
import jp.wasabeef.picasso.transformations.MaskTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * viewHolderCache must be non-null, or construction fails when profileImageCache is initialised.
 * The other dependencies are nullable, and each use of them is skipped when they are null.
 */
class CardSSOProfileH15ViewHolder(itemView: View,
                                   private val loader: RecyclerViewDataLoader?,
                                   private val provider: MiscDataProvider?,
                                   viewHolderCache: ViewHolderCacheProvider?,
                                   private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), CoroutineScope {

    /**
     * Set to false for signed-out users. For signed-in users it changes only when allowImageUpload
     * is present, so otherwise it keeps the value from an earlier bind.
     */
    private var isEditable = false
    private val userProfileImageUpdateHelper = UserProfileImageUpdateHelper()
    private val subscription = CompositeSubscription()
    /**
     * This is the parent of coroutineContext and is cancelled on detach. Nothing here creates a
     * new Job afterwards.
     */
    private var parentJob: Job = Job()
    internal val userProfileImage: ImageView = itemView.findViewById(R.id.card_sso_profile_user_profile_image)
    private val userProfileImageBorder : ImageView = itemView.findViewById(R.id.card_sso_profile_user_profile_image_border)
    private val userName: TextView = itemView.findViewById(R.id.card_sso_profile_user_name)
    private val button1: TextView = itemView.findViewById(R.id.card_sso_profile_button1)
    private val button2: TextView = itemView.findViewById(R.id.card_sso_profile_button2)
    private val bgImage: ImageView = itemView.findViewById(R.id.card_sso_profile_bg_image)
    private val logo: ImageView = itemView.findViewById(R.id.card_sso_profile_logo)
    private val welcomeMessage: TextView = itemView.findViewById(R.id.card_sso_profile_welcome_message)
    private val userProfileImageEditButton: ImageView = itemView.findViewById(R.id.card_sso_profile_user_profile_image_edit)
    /**
     * Sent with the upload and the save calls. It keeps the value from the last card that supplied
     * profileSegment, or "USER" if none has.
     */
    private var profileSegment: String = "USER"
    private val spinner: ProgressSpinner = itemView.findViewById(R.id.spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById(R.id.spinner_frame)
    /**
     * True from photo selection until a successful save. While it is true, a rebind leaves
     * button1's logged-in label and listener alone, so the SAVE action survives.
     */
    private var saveEnabled = false
    /**
     * Assigned in bindSSOProfileData. resetLeftButton reads it, so it must not run before the
     * first bind.
     */
    private lateinit var additionalData: HashMap<String, String>

    /**
     * Holds bitmaps keyed by adapter position. A hit on the current position takes priority over
     * loading profileImage from the network.
     */
    internal val profileImageCache = (viewHolderCache
            ?: throw IllegalArgumentException("Must provide profile image cache")).h15ProfileImageCache

    /**
     * Main-thread context tied to parentJob. saveProfile launches on GlobalScope instead, so its
     * upload is not cancelled by onDetachedFromWindow.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Styling is applied before any data check, so a card still waiting for data already has its
     * colours.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // With no profile data yet, the loader is asked to fetch it for this card and position,
        // and no views are filled.
        if (Card.getProfileDataItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getProfileDataItem(card)?.let { profileData -> bindSSOProfileData(profileData, card) }
        }
    }

    /**
     * Fills every view from profileData and the card's additionalCardData. It then replaces the
     * bus listeners so that events reach this binding's style and card.
     */
    fun bindSSOProfileData(profileData: ProfileData, card: ShadowCard){
        card.let {
            val analyticsTypeMinor: String = cardView
                    .redesignAnalyticsReporter
                    .buildAnalyticsTypeMinor(
                            it.contentType,
                            it.analyticsId,
                            it.carouselPosition,
                            ""
                    )

            overrideAnalyticsTypeMinor(analyticsTypeMinor)

            // additionalData is never null after this, so the containsKey checks below work
            // without null guards.
            if (!it.additionalCardData.isNullOrEmpty()) {
                additionalData = it.additionalCardData
            } else {
                additionalData = HashMap()
            }
            // check if profile image is available in cache
            if (profileImageCache.containsKey(adapterPosition) && profileImageCache[adapterPosition] != null) {
                DLog.v("H15: Fetch image from cache")
                val bitmap: Bitmap = profileImageCache[adapterPosition]!!
                userProfileImage.setImageBitmap(bitmap)
            } else {
                // Both branches request a 160×160 centre crop and apply the mask for the card's
                // shape. The placeholder drawable is masked the same way as a real photo.
                if (!profileData!!.profileImage.isNullOrBlank()) {
                    val creator = Picasso.get().load(profileData.profileImage).resize(160, 160).centerCrop()
                    creator.transform(getImageTransformer(it.style)).into(userProfileImage)
                } else {
                    val creator = Picasso.get().load(R.drawable.hi_res_player_profile_placeholder).resize(160, 160).centerCrop()
                    creator.transform(getImageTransformer(it.style)).into(userProfileImage)
                }
            }

            // Only HEXAGON keeps the border. This code never makes the border visible again, so a
            // recycled holder that once hid it stays hidden.
            if(!(it.style.headshotMaskShapeStyle == Style.HeadshotMaskShapeStyle.HEXAGON)){
                userProfileImageBorder.visibility = View.GONE
            }

            userName.text = profileData.first + " " + profileData.last

            // set cards background image
            if (it.style.cardImage.isNotEmpty()) {
                Picasso.get().load(it.style.cardImage.trim()).into(bgImage)
            }

            // additionalData holds this card's extra data, or an empty map when it has none.
            if (additionalData.containsKey("topLogoUrl") && !additionalData["topLogoUrl"].isNullOrBlank()) {
                Picasso.get().load(additionalData["topLogoUrl"]!!.trim()).into(logo)
                logo.show()
            } else {
                logo.hide()
            }

            // check if welcome text is available
            if (additionalData.containsKey("welcomeMessage") && !additionalData["welcomeMessage"].isNullOrEmpty()) {
                userName.hide()
                var welcomeText = additionalData["welcomeMessage"]
                val userFirstName = if (profileData.first.isNullOrEmpty()) {
                    // With no first name, the default-name string resource fills {{firstName}}.
                    context.getString(R.string.h15_default_welcome_name)
                } else {
                    profileData.first
                }
                if (welcomeText!!.contains("{{firstName}}")) {
                    welcomeText = welcomeText.replace("{{firstName}}", userFirstName!!)
                }
                if (welcomeText.contains("{{lastName}}")) {
                    val userLastName = if (profileData.last.isNullOrEmpty()) {
                        ""
                    } else {
                        profileData.last
                    }
                    welcomeText = welcomeText.replace("{{lastName}}", userLastName!!)
                }
                welcomeMessage.text = welcomeText
                welcomeMessage.show()
            } else {
                userName.show()
                welcomeMessage.hide()
            }

            // Signed-out users get the leftLabel/rightLabel pair, signed-in users get the loggedIn
            // pair. A label that is missing or blank hides its button.
            if (!BelravelAccountManager.isUserAuthenticated()) {
                if (additionalData.containsKey("leftLabel") && !additionalData["leftLabel"].isNullOrBlank()) {
                    button1.text = additionalData["leftLabel"]
                    button1.show()
                } else {
                    button1.hide()
                }
                // The listener is attached only when the URL key exists. Otherwise a recycled
                // button keeps whatever listener an earlier bind gave it.
                if (additionalData.containsKey("leftUrl")) {
                    button1.setOnClickListener {
                        YCUrlResolver.get().resolveUrl(additionalData["leftUrl"], context)
                    }
                }
                if (additionalData.containsKey("rightLabel") && !additionalData["rightLabel"].isNullOrBlank()) {
                    button2.text = additionalData.get("rightLabel")
                    button2.show()
                } else {
                    button2.hide()
                }

                if (additionalData.containsKey("rightUrl")) {
                    button2.setOnClickListener {
                        YCUrlResolver.get().resolveUrl(additionalData["rightUrl"], context)
                    }
                }
                // Photo editing is never offered before sign-in, whatever allowImageUpload says.
                isEditable = false

            } else {
                // While a selected photo is waiting to be saved, button1 keeps its SAVE text and
                // confirm listener.
                if (!saveEnabled) {
                    if (additionalData.containsKey("loggedInLeftLabel") && !additionalData["loggedInLeftLabel"].isNullOrBlank()) {
                        button1.text = it.additionalCardData.get("loggedInLeftLabel")
                        button1.show()
                    } else {
                        button1.hide()
                    }
                    if (additionalData.containsKey("loggedInLeftUrl")) {
                        button1.setOnClickListener {
                            YCUrlResolver.get().resolveUrl(card.additionalCardData.get("loggedInLeftUrl"), context)
                        }
                    }
                }
                if (additionalData.containsKey("loggedInRightLabel") && !additionalData["loggedInRightLabel"].isNullOrBlank()) {
                    button2.text = it.additionalCardData.get("loggedInRightLabel")
                    button2.show()
                } else {
                    button2.hide()
                }
                if (additionalData.containsKey("loggedInRightUrl")) {
                    button2.setOnClickListener {
                        YCUrlResolver.get().resolveUrl(card.additionalCardData.get("loggedInRightUrl"), context)
                    }
                }
                // Kotlin's toBoolean is true only for "true", ignoring case. So "TRUE" enables
                // upload, but "yes" or "1" disables it.
                if (additionalData.containsKey("allowImageUpload")) {
                    isEditable = additionalData.get("allowImageUpload")!!.toBoolean()
                }
            }

            if (isEditable) {
                userProfileImageEditButton.show()
            } else {
                userProfileImageEditButton.hide()
            }
            // Unlike the other keys, a present profileSegment is read with !!, so a null value
            // mapped to it throws here.
            if (additionalData.containsKey("profileSegment")) {
                profileSegment = it.additionalCardData.get("profileSegment")!!
            }
            // isEditable is read when the tap happens, not when the listener is set, so a later
            // bind's value applies.
            userProfileImage.setOnClickListener {
                if (isEditable) {
                    provider?.let { miscDataProvider ->
                        userProfileImageUpdateHelper.photoSelectionOptionsPopup(miscDataProvider.getParentFragmentRef(), card.style)
                    }

                }
            }
            // Without this, each rebind of a recycled holder would add another pair of listeners,
            // and one event would be handled once per past bind.
            subscription.clear()
            handleUserCaptureImageEvent()
            handleUserSelectedImageEvent(it.style)
        }
    }

    /**
     * The when has no else branch, so these three branches cover every headshot shape the style
     * can hold.
     */
    private fun getImageTransformer(style: Style): Transformation {
        return when(style.headshotMaskShapeStyle){
            Style.HeadshotMaskShapeStyle.CIRCLE -> ImageViewCircleTransformer()
            Style.HeadshotMaskShapeStyle.HEXAGON -> MaskTransformation(userProfileImage.context, R.drawable.hexagon_mask)
            Style.HeadshotMaskShapeStyle.SQUARE -> MaskTransformation(userProfileImage.context, R.drawable.square_mask)
        }
    }

    private fun handleUserCaptureImageEvent() {

        // Each bind clears earlier bus listeners and registers new ones in the same
        // CompositeSubscription, which is also cleared on detach.
        subscription.add(RxBus.getInstance().register(UserCaptureImageEvent::class.java, Action1<UserCaptureImageEvent?> { event ->
            if (event != null) {
                // Capture events are not filtered by fragment, unlike selection events, so every
                // bound H15 holder with a provider reacts to them.
                provider?.let { miscDataProvider ->
                    userProfileImageUpdateHelper.requestPhotoPermissions(miscDataProvider.getParentFragmentRef())
                    this.showSaveProfileOption()
                }
            }
        }))
    }

    /**
     * The style is captured at bind time so the selected photo gets the same mask as the rest of
     * the card.
     */
    private fun handleUserSelectedImageEvent(style: Style) {
        subscription.add(RxBus.getInstance().register(UserSelectedImageEvent::class.java, Action1<UserSelectedImageEvent> { e ->
            if (e == null) return@Action1
            try {
                // Only the holder whose parent fragment raised the selection handles it. Other
                // holders on the same bus ignore the event.
                if (provider != null && provider.getParentFragmentRef() == e.fragmentRef) {
                    val activity = provider.getActivityRef()
                    if (activity != null) {
                        // A null result becomes an exception. The catch below logs it, so a failed
                        // load leaves the card unchanged.
                        val selectedBitmap = userProfileImageUpdateHelper.consumeUpdatedImage(e.imageData, activity)
                                        ?: throw IllegalStateException("H15 card : Error loading selected image")
                        // If the mask returns null, the unmasked photo is used.
                        val transformedBitmap = getImageTransformer(style).transform(selectedBitmap) ?: selectedBitmap
                        // If resizing fails, the fallback is the original selected bitmap, not the
                        // masked one.
                        val resizedBitmap = userProfileImageUpdateHelper.resizeUserPhoto(transformedBitmap, 160, 160) ?: selectedBitmap
                        // This is set before the UI work is posted, so a rebind in between already
                        // preserves button1.
                        saveEnabled = true

                        // The runnable receives this holder and the resized bitmap and runs
                        // through runOnUiThread, so any view work it does happens on the main
                        // thread.
                        activity.runOnUiThread(CardSSOProfileH15ViewHolderHandleUserSelectedImageEventLambdaLambdaLambdaLambdaInlinedRunnableClosure17x16x15x14x1(this, resizedBitmap))
                    }
                }

            } catch (exception: Exception) {
                DLog.e("H15 card : Error loading selected image ", exception)
                exception.printStackTrace()
            }
        }))
    }

    /**
     * The primary text colour goes to both the name and the welcome text, because only one of them
     * is visible at a time.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        userName.setTextColor(color)
        welcomeMessage.setTextColor(color)
    }

    /**
     * Both action buttons share the tint text colour.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        button1.setTextColor(color)
        button2.setTextColor(color)
    }

     /**
      * Each button gets its own GradientDrawable instance, rather than one drawable shared by two
      * views.
      */
     override fun updateCardPrimaryTintColor(color: Int) {

        val backgroundDrawableLeft = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
        button1.background = backgroundDrawableLeft
        val backgroundDrawableRight = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
        button2.background = backgroundDrawableRight
    }

    /**
     * Cancels coroutines in this holder's scope and drops both bus listeners. Events arriving
     * after detach are therefore ignored.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentJob.cancel(CancellationException("H15 Card VH detached/destroyed"))
        subscription.clear()
    }

    /**
     * The spinner container and its animation are toggled together, so the spinner never animates
     * while hidden.
     */
    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }
    private fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    /**
     * Changes only the text and visibility. The click action comes from setProfileBitmap.
     */
    internal fun showSaveProfileOption() {
        button1.show()
        button1.text = "SAVE"
    }

    /**
     * Replaces button1's click action. A tap opens a confirmation dialog, and confirming it
     * uploads imageBitmap through saveProfile.
     */
    internal fun setProfileBitmap(imageBitmap: Bitmap) {

        button1.setOnClickListener { v: View? ->
            val activityRef = provider?.getActivityRef()
            if (activityRef != null) {
                val alertDialog = AlertDialog.Builder(activityRef)
                alertDialog.setTitle(context.getString(R.string.h15_confirmation_popup_title))
                alertDialog.setMessage(context.getString(R.string.h15_confirmation_popup_message))
                // The bitmap captured here is the one uploaded, even if a newer photo is selected
                // before the user confirms.
                alertDialog.setPositiveButton(context.getString(R.string.dialog_confirm_label)) { dialog, which ->
                    saveProfile(imageBitmap)
                }
                alertDialog.setNegativeButton(context.getString(R.string.dialog_cancel_label)) { dialogInterface, i -> dialogInterface.cancel() }
                // The dialog builder is handed to a runnable run through runOnUiThread. Cancel
                // only dismisses the dialog, so saveEnabled and the SAVE button remain.
                activityRef.runOnUiThread(CardSSOProfileH15ViewHolderSetProfileBitmapLambdaLambdaLambdaInlinedRunnableClosure23x22x21x1(alertDialog))

            }
        }
    }

    /**
     * Steps: convert the bitmap to a file, upload it to get a URL, then save that URL as the
     * profile's image_url field. Each failure leads to the error popup.
     */
    private fun saveProfile(imageBitmap: Bitmap){
        GlobalScope.launch(Dispatchers.Main) {
            // upload the image
            showSpinner()
            val imageFile = userProfileImageUpdateHelper.convertBitmapToFile(context, imageBitmap)
            val imageURL = userProfileImageUpdateHelper.uploadImage(imageFile, profileSegment)
            // An empty URL counts as a failed upload, and saveProfileImage is not called.
            if (imageURL.isNotEmpty()) {
                val fieldsList = ArrayList<KeyValuePair<*>>()
                fieldsList.add(KeyValuePair("image_url", imageURL))
                val message =
                    userProfileImageUpdateHelper.saveProfileImage(fieldsList, profileSegment)
                // A non-null message means the save succeeded. Null shows the error popup and
                // leaves saveEnabled and the SAVE button in place, so the user can retry.
                if (message != null) {
                    // profile image upload success
                    popup?.showMessagePopup(context.getString(R.string.h15_success_popup_title), context.getString(R.string.h15_success_popup_message))
                    RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_AVATAR))
                    // Drops the cached bitmap for this position, so the next bind loads the photo
                    // through Picasso.
                    profileImageCache.remove(adapterPosition)
                    resetLeftButton()
                    // Asks the card list to refresh. When this card is rebound, saveEnabled is
                    // already false and the normal logged-in buttons come back.
                    RxBus.getInstance().post(ForceRefreshCardsListEvent())
                } else {
                    popup?.showMessagePopup(context.getString(R.string.h15_error_popup_title), context.getString(R.string.h15_error_popup_message))
                }
            } else {
                popup?.showMessagePopup(context.getString(R.string.h15_error_popup_title), context.getString(R.string.h15_error_popup_message))
            }
            hideSpinner()
        }
    }

    /**
     * Reads additionalData from the last bind, so it restores the buttons of the card currently
     * bound here.
     */
    private fun resetLeftButton(){
        saveEnabled = false


        // Only the key is checked, not whether the label is blank, unlike in bindSSOProfileData. A
        // blank loggedInLeftLabel shows an empty button here.
        if (additionalData.containsKey("loggedInLeftLabel")) {
            button1.text = additionalData.get("loggedInLeftLabel")
            button1.show()
        } else {
            button1.hide()
        }
        if (additionalData.containsKey("loggedInLeftUrl")) {
            button1.setOnClickListener {
                YCUrlResolver.get().resolveUrl(additionalData.get("loggedInLeftUrl"), context)
            }
        }

    }
}
