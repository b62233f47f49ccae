/*
 * Binds a home-feed card that shows a user-profile form: it flattens the card's info-gate pages
 * into one field list, builds rows of field views, shows a header with headshot, progress bar and
 * collapse toggle, and saves edits per write segment. State that must outlive view recycling
 * (pending edits, uploaded headshot bitmap, collapsed flag) is kept in caches from
 * ViewHolderCacheProvider, keyed by adapter position. bind must run first, since it sets
 * layoutStyle and creates parentJob, which coroutineContext and every launch on this scope need.
 * Bus subscriptions and parentJob coroutines are cleared or cancelled in onDetachedFromWindow.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserActionUpdateEvent
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledCircleDrawable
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
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.CardSSOFormH16LayoutInflater
import com.belravel.nba.mobile.home.recycler.utils.CardSSOFormH16NetworkHelper
import com.belravel.nba.mobile.home.recycler.utils.ProfileUpdateListener
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.infogate.data.InfoGateData
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class CardSSOFormH16ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?,
    private val provider: MiscDataProvider?,
    private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), ProfileUpdateListener, CoroutineScope {

    /**
     * Set on every bind before the form is built; the header, field views and button colours all
     * read it, so touching it before the first bind throws.
     */
    private lateinit var layoutStyle: Style

    private val ssoFormLayout: LinearLayout = itemView.findViewById(R.id.card_sso_form_fields)

    /**
     * Fields of all pages concatenated in page order; this order sets the on-screen order and the
     * row grouping in inflateSSOFormLayout.
     */
    internal var fieldList: List<InfoGateFieldData> = arrayListOf()

    private val ssoFormHeader: LinearLayout = itemView.findViewById(R.id.card_sso_form_header_container)
    private val ssoFormHeadShotContainer: ViewGroup = ssoFormHeader.findViewById(R.id.sso_form_profile_image_container)
    private val ssoFormHeadShot: ImageView = ssoFormHeader.findViewById(R.id.sso_form_field_image)
    private val ssoFormCollapseIcon: ImageView = ssoFormHeader.findViewById(R.id.sso_form_collapse_icon)
    private val ssoFormHeadShotEdit: ImageView = ssoFormHeader.findViewById(R.id.sso_form_field_image_edit)
    private val ssoFormProgressPrompt: TextView = ssoFormHeader.findViewById(R.id.sso_form_field_helper_text)
    private val ssoFormProgressText: TextView = ssoFormHeader.findViewById(R.id.sso_form_progress_text)
    private val ssoFormProgressBar : ProgressBar = ssoFormHeader.findViewById(R.id.sso_form_progress_bar)
    private val button: TextView = itemView.findViewById(R.id.card_sso_form_button)
    private val spinner: ProgressSpinner = itemView.findViewById(R.id.h16_spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById(R.id.h16_spinner_frame)

    /**
     * Keys of fields counted as filled for the progress bar: keys with a non-empty old value when
     * the form is built, plus every key passed to onProfileUpdated. Nothing in this class removes
     * a key.
     */
    private val ssoFormAvailableField: MutableSet<String> = mutableSetOf()
    /**
     * Whole percent from 0 to 100, recomputed by calculateWeights before each progress update.
     */
    private var progressPercentage: Int = 0

    /**
     * Pending edits per adapter position, restored into layoutHelper on the next bind of that
     * position so typed values survive recycling.
     */
    private val ssoFormCache: MutableMap<Int, MutableMap<String, String>>
    private val profileImageCache: MutableMap<Int, Bitmap?>
    private val collapseStateCache: MutableMap<Int, Boolean>

    /**
     * Replaced by a fresh Job on each bind and cancelled on detach, so coroutines started with
     * launch on this holder end with its attachment.
     */
    private lateinit var parentJob : Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Builds the views of single fields and holds the old and new profile maps that the rest of
     * this class reads and writes.
     */
    internal val layoutHelper: CardSSOFormH16LayoutInflater = CardSSOFormH16LayoutInflater(
        inflater,
        context,
        provider,
        this, this
    )

    internal val networkHelper: CardSSOFormH16NetworkHelper = CardSSOFormH16NetworkHelper(this)
    /**
     * Last field of type headshot seen while inflating; a picked image is uploaded only when this
     * is set.
     */
    private var headshotField : InfoGateFieldData? = null
    protected val userProfileImageUpdateHelper = UserProfileImageUpdateHelper()

    private val subscription : CompositeSubscription = CompositeSubscription()

    /**
     * Read by collapseSSOForm, which does nothing while it is false; only header meta with the
     * progress bar enabled changes it.
     */
    private var isCollapsable = false

    /**
     * All three caches come from the same provider, so without it the holder cannot keep any
     * per-position state and construction fails at once.
     */
    init {
        if (viewHolderCache == null) {
            throw IllegalArgumentException("Must provide sso form cache")
        }
        this.ssoFormCache = viewHolderCache.h16SSOFormCache
        this.profileImageCache = viewHolderCache.h15ProfileImageCache
        this.collapseStateCache = viewHolderCache.cardCollapseStateCache
    }

    override fun bind(card: ShadowCard) {
        // layoutStyle is assigned before any form code runs, because bindSSOFormData and
        // setUpSSoFormHeader read it.
        updateStyling(card.style)
        layoutStyle = card.style
        parentJob = Job()

        // With no info-gate data on the card, the loader is asked to fetch it for this position
        // and nothing is drawn yet; with data but no pages, the form is skipped as well.
        if (Card.getInfoGateDataItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val infoGateDataItem = Card.getInfoGateDataItem(card)
            if (infoGateDataItem != null && infoGateDataItem.pages.isNullOrEmpty().not()) {
                bindSSOFormData(infoGateDataItem, card)
            }
        }
        // Each bind drops any earlier bus subscriptions before adding new ones to the same
        // CompositeSubscription, so a rebind without a detach keeps a single set of handlers.
        subscription.clear()
        handleUpdateUserActions()
        handleUserCaptureImageEvent()
        handleUserSelectedImageEvent()
    }

    private fun bindSSOFormData(infoGateData: InfoGateData, card: ShadowCard) {
        val shadowCard = card
        val analyticsReporter = cardView.getRedesignAnalyticsReporter()
        val contentType = shadowCard.contentType
        val analyticsId = shadowCard.analyticsId
        val carouselType = shadowCard.carouselPosition
        // Analytics type is built from the card's content type, analytics id and carousel
        // position, with an empty final argument.
        overrideAnalyticsTypeMinor(
            analyticsReporter.buildAnalyticsTypeMinor(
                contentType,
                analyticsId,
                carouselType,
                ""
            )
        )

        val sequenceList = arrayListOf<InfoGateFieldData>()
        // Null pages and pages whose field list is null or empty add nothing, so a card whose
        // pages all lack fields leaves fieldList empty and builds no form.
        infoGateData.pages.forEach { sequence ->
            if (sequence!= null && !sequence.fields.isNullOrEmpty()){
                sequenceList.addAll(sequence.fields!!)
            }
        }
        fieldList = sequenceList

        // Pending edits for this position are put back before createFormCollection, so the save
        // button's enabled state reflects them.
        if (ssoFormCache.containsKey(adapterPosition) && ssoFormCache[adapterPosition] != null) {
            DLog.v("CardSSOFormH16", "Fetch profile data from cache")
            layoutHelper.setNewProfileData(ssoFormCache[adapterPosition]!!)
        }
        if (fieldList.isNotEmpty()) {
            createFormCollection()
        }

        // pages is not empty here, since bind only calls this method when it has pages; the header
        // uses only the first page's meta.
        val meta = infoGateData.pages[0].meta
        setUpSSoFormHeader(meta)
    }

    private fun setUpSSoFormHeader(meta: InfoGateData.Page.Meta) {

        // The edit badge is a circle in the secondary tint; its icon is tinted black on a light
        // tint and white on a dark one so it stays readable.
        val headshotEditIcon = GradientDrawable().getStyledCircleDrawable(layoutStyle.getCardSecondaryTintColor(context), layoutStyle.getCardSecondaryTintColor(context), 1)
        ssoFormHeadShotEdit.background = headshotEditIcon
        if(UiUtils.isLightBackground(layoutStyle.getCardSecondaryTintColor(context))) {
            ssoFormHeadShotEdit.setColorFilter(Color.BLACK)
        }else{
            ssoFormHeadShotEdit.setColorFilter(Color.WHITE)
        }

         // Progress prompt, text, bar and collapse icon are shown only when the first page enables
         // the progress bar; otherwise all four are hidden and no click toggle is set.
         if(meta.progressBarEnabled){
            ssoFormProgressPrompt.setTextColor(layoutStyle.getCardPrimaryTextColor(context))
            ssoFormProgressPrompt.text = meta.progressPrompt

            ssoFormCollapseIcon.setColorFilter(layoutStyle.getCardSecondaryTintColor(context))
            ssoFormProgressText.setTextColor(layoutStyle.getCardSecondaryTextColor(context))
            ssoFormProgressBar.progressTintList = ColorStateList.valueOf(layoutStyle.getCardSecondaryTintTextColor(context))
            ssoFormProgressBar.backgroundTintList = ColorStateList.valueOf(layoutStyle.getCardTertiaryTintColor(context))

            ssoFormProgressText.show()
             ssoFormProgressPrompt.show()
            ssoFormProgressBar.show()

             isCollapsable = meta.collapsable

            if (meta.collapsable){
                ssoFormCollapseIcon.show()
                // The default collapse state from meta applies only the first time this position
                // is seen; after that the cached state wins, so a user's toggle is kept.
                if (!collapseStateCache.containsKey(adapterPosition)) {
                    collapseStateCache[adapterPosition] = meta.collapseByDefault
                }
                collapseSSOForm(collapseStateCache[adapterPosition] == true)
                ssoFormHeader.setOnClickListener {
                    // Each header tap flips the cached state: a cached true expands the form, a
                    // false or missing entry collapses it.
                    if (collapseStateCache[adapterPosition] != null && collapseStateCache[adapterPosition] == true) {
                        collapseSSOForm(false)
                    } else {
                        collapseSSOForm(true)
                    }
                }
            } else {
                ssoFormCollapseIcon.hide()
            }
        } else {
            ssoFormCollapseIcon.hide()
            ssoFormProgressText.hide()
            ssoFormProgressPrompt.hide()
            ssoFormProgressBar.hide()
        }
    }

    /**
     * Example: with the format string holding one integer placeholder and progressPercentage 75,
     * the text and the bar both show 75.
     */
    private fun updateProfileProgress() {
        calculateWeights()
        val text = context.getString(R.string.sso_form_completed_percentage)
        val finalText = String.format(text,progressPercentage)
        ssoFormProgressText.text = finalText
        ssoFormProgressBar.progress = progressPercentage
    }

    /**
     * The chosen state is stored per position before the views change, so a rebind of this
     * position shows the same state.
     */
    private fun collapseSSOForm(toBeCollapsed: Boolean) {
        if(!isCollapsable){
            return
        }
        Log.d("CardSSOFormH16", "collapseSSOForm() called with: collapse = $toBeCollapsed")
        collapseStateCache[adapterPosition] = toBeCollapsed
        if (toBeCollapsed) {
            button.hide()
            ssoFormLayout.hide()
            ssoFormCollapseIcon.rotation = 180f
        } else {
            button.show()
            ssoFormCollapseIcon.rotation = 0f
            ssoFormLayout.show()
        }
    }

    private fun createFormCollection(){
        // Groups fields by read segment and turns each group into profile keys. Example: fields a
        // and b in segment R1 and c in R2 give R1 to the keys of a and b, and R2 to the key of c.
        val readSegmentMap = fieldList.groupBy {it.readSegment }
        val readSegmentFieldMap = readSegmentMap.mapValues { (_, values) ->
            values.getFieldList()
        }
        val writeSegmentMap = fieldList.groupBy {it.writeSegment }
        val writeSegmentFieldMap = writeSegmentMap.mapValues { (_, values) ->
            values.getFieldList()
        }

        // Only whether the editable list is empty is used, to decide if the save button appears at
        // all.
        val editableFieldList : ArrayList<InfoGateFieldData> = arrayListOf()
        val nonEditableFieldList : ArrayList<InfoGateFieldData> = arrayListOf()
        fieldList.forEach {
            if (it.editable) {
                editableFieldList.add(it)
            } else {
                nonEditableFieldList.add(it)
            }
        }
        // The button is enabled only while pending edits exist, so a freshly loaded form with no
        // changes cannot be saved.
        setButtonState(layoutHelper.getNewProfileData().isNotEmpty())
        button.setOnClickListener {
            saveProfile(writeSegmentFieldMap)
        }
        if (editableFieldList.isNotEmpty()) {
            // The collapse cache holds non-null Booleans, so a present key always has a value; a
            // collapsed form keeps its button hidden.
            if(collapseStateCache.containsKey(adapterPosition)){
                if (collapseStateCache[adapterPosition]!!) button.hide() else button.show()
            }else{
                button.show()
            }
        } else {
            button.hide()
        }
        // Reading the profile starts last, after the button and its save handler are set up.
        getProfileData(readSegmentFieldMap)
    }

    // Collects the profile keys of the given fields, using the address/seat keys when a field has no single key
    private fun List<InfoGateFieldData>?.getFieldList(): List<String> {
        // Uses the field's own key when it is non-empty; otherwise adds each non-empty part of
        // keys in the fixed order country, state, city, zip, street 1, street 2, section, row,
        // seat. A null receiver list gives an empty list.
        var finalList : ArrayList<String> = arrayListOf()
        this?.forEach {
            if (!it.key.isNullOrEmpty()){
                finalList.add(it.key!!)
            }else {
                it.keys?.let {
                    keys ->
                    if (keys.country.isNullOrEmpty().not()){
                        finalList.add(keys.country!!)
                    }
                    if (keys.state.isNullOrEmpty().not()){
                        finalList.add(keys.state!!)
                    }
                    if (keys.city.isNullOrEmpty().not()){
                        finalList.add(keys.city!!)
                    }
                    if (keys.zip.isNullOrEmpty().not()){
                        finalList.add(keys.zip!!)
                    }
                    if (keys.street1.isNullOrEmpty().not()){
                        finalList.add(keys.street1!!)
                    }
                    if (keys.street2.isNullOrEmpty().not()){
                        finalList.add(keys.street2!!)
                    }
                    if (keys.section.isNullOrEmpty().not()){
                        finalList.add(keys.section!!)
                    }
                    if (keys.row.isNullOrEmpty().not()){
                        finalList.add(keys.row!!)
                    }
                    if (keys.seat.isNullOrEmpty().not()){
                        finalList.add(keys.seat!!)
                    }
                }
            }
        } ?: return arrayListOf()
        return finalList
    }

    /**
     * All child views are removed first, so calling this again rebuilds the form instead of adding
     * a second copy.
     */
    internal suspend fun inflateSSOFormLayout() {
        ssoFormLayout.removeAllViews()

        Log.d("CardSSOFormH16", "inflateSSOFormLayout() called")
        var rowId = -1
        var rowLayout: LinearLayout? = null

        fieldList.forEach { field ->

            if (layoutHelper.getOldProfileData().containsKey(field.key) && !layoutHelper.getOldProfileData()[field.key].isNullOrEmpty()) {
                ssoFormAvailableField.add(field.key!!)
            }

            // A headshot field goes into the header image instead of a row; if more than one
            // appears, the last one becomes headshotField.
            if (field.type.equals("headshot", true)){
                headshotField = field
                setUpHeadShot(field)
                return@forEach
            }
            // A field with a null row, or a row id different from the previous field, starts a new
            // horizontal row. The previous row is attached first, so fields must arrive grouped by
            // row to share a line.
            if (field.row == null || rowId != field.row) {
                if (rowLayout != null)
                    ssoFormLayout.addView(rowLayout)
                // A null row is stored as -1. Example: rows 1, 1, 2, null give three rows: the
                // first two fields share one row, then row 2, then the null field alone.
                rowId = field.row ?: -1
                rowLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                    val view = layoutHelper.getFieldLayoutView(field, this, layoutStyle)
                    if (view != null) {
                        addView(view)
                    }
                }
            } else {
                rowLayout?.apply {
                    val view = layoutHelper.getFieldLayoutView(field, this, layoutStyle)
                    if (view != null) {
                        addView(view)
                    }
                }
            }
        }
        // Progress is computed after the loop because the loop fills ssoFormAvailableField from
        // the old profile data.
        updateProfileProgress()
        // The last row is never attached inside the loop, so it is added here; a form with only a
        // headshot field has no row to add.
        if (rowLayout != null) {
            ssoFormLayout.addView(rowLayout)
        }
    }

    private fun setUpHeadShot(field: InfoGateFieldData) {
        ssoFormHeadShotContainer.show()
        // A bitmap cached for this position, set after a successful upload, is used before any URL
        // so the new image shows without reloading.
        val profileBitmap = profileImageCache[adapterPosition]
        if (profileImageCache.containsKey(adapterPosition) && profileBitmap != null) {
            ssoFormHeadShot.setImageBitmap(profileBitmap)
        } else {
            val profileMap: Map<String, String> = layoutHelper.getOldProfileData()
            // Otherwise the image is loaded from the old profile value under the headshot key,
            // cropped to a circle, or the placeholder drawable when that value is missing or
            // empty.
            if (profileMap.containsKey(field.key) && !profileMap[field.key].isNullOrEmpty()){
                Picasso.get()
                    .load(profileMap[field.key])
                    .transform(ImageViewCircleTransformer())
                    .into(ssoFormHeadShot)

            }else{
                Picasso.get()
                    .load(R.drawable.hi_res_player_profile_placeholder)
                    .transform(ImageViewCircleTransformer())
                    .into(ssoFormHeadShot)
            }
        }
        if (field.editable){
            ssoFormHeadShotEdit.show()
        }else {
            ssoFormHeadShotEdit.hide()
        }
        // A tap opens the photo choice popup only for an editable field with a provider present;
        // for other fields the listener does nothing.
        ssoFormHeadShot.setOnClickListener{
            if (field.editable) {
                provider?.let {
                    userProfileImageUpdateHelper.photoSelectionOptionsPopup(
                        it.getParentFragmentRef(),
                        layoutStyle
                    )
                }
            }
        }
    }

    /**
     * Each non-null UserActionUpdateEvent launches a coroutine on this holder's scope, on the main
     * dispatcher under parentJob, so detaching cancels it.
     */
    private fun handleUpdateUserActions() {
        subscription.add(RxBus.getInstance().register(UserActionUpdateEvent::class.java) { event ->
            event?.run {
                launch(block = CardSSOFormH16ViewHolderHandleUpdateUserActionsClosure1x1x1(this@CardSSOFormH16ViewHolder))
            }
        })
    }
    /**
     * A capture request asks for photo permissions through the provider's parent fragment; nothing
     * happens without a provider.
     */
    private fun handleUserCaptureImageEvent() {
        subscription.add(RxBus.getInstance().register(UserCaptureImageEvent::class.java) { event ->
            event?.run {
                provider?.run {
                    userProfileImageUpdateHelper.requestPhotoPermissions(getParentFragmentRef())
                }
            }
        })
    }
    /**
     * Only events whose fragmentRef equals this card's parent fragment are handled. Failures to
     * decode the image, including the null result, are caught and logged here.
     */
    private fun handleUserSelectedImageEvent() {
        subscription.add(RxBus.getInstance().register(UserSelectedImageEvent::class.java) { event ->
            event?.run {
                try {
                    if (provider != null && provider.getParentFragmentRef() == fragmentRef) {
                        provider.getActivityRef()?.let {
                            var updatedBitmap: Bitmap = userProfileImageUpdateHelper.consumeUpdatedImage(imageData,it)
                                ?: throw IllegalStateException("H16 card : Error loading selected image")
                            // The picked image is cropped to a circle; when the transformer
                            // returns null, the uncropped bitmap is used.
                            updatedBitmap = ImageViewCircleTransformer().transform(updatedBitmap) ?: updatedBitmap
                            headshotField?.let {field ->
                                saveProfileImage(updatedBitmap, field)
                            }
                        }
                    }
                } catch (e: Exception) {
                    DLog.e("H16 card : Error loading selected image ",e)
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * Runs in GlobalScope on the main thread, so detaching the holder does not cancel an upload in
     * progress. An empty result URL is treated as a failed upload.
     */
    private fun saveProfileImage(bitmap: Bitmap, field: InfoGateFieldData) {
        GlobalScope.launch(Dispatchers.Main) {
            showSpinner()
            val file = userProfileImageUpdateHelper.convertBitmapToFile(context, bitmap)
            val resultUrl = userProfileImageUpdateHelper.uploadImage(file,
                field.writeSegment!!
            )
            if (resultUrl.isEmpty()){
                popup?.showMessagePopup(context.getString(R.string.h15_error_popup_title),context.getString(R.string.h15_error_popup_message))
            }else {
                profileImageCache[adapterPosition] = bitmap
                ssoFormHeadShot.setImageBitmap(bitmap)

                // The uploaded URL becomes a pending edit under the headshot key, so it is sent on
                // the next save only if a write segment lists that key.
                layoutHelper.getNewProfileData()[field.key!!] = resultUrl
                onProfileUpdated(layoutHelper.getNewProfileData())
            }
            hideSpinner()
        }
    }

    /**
     * Runs on this holder's scope, so it is cancelled with parentJob when the view detaches.
     */
    private fun getProfileData(readSegment: Map<String, List<String>>) {
        launch(block = CardSSOFormH16ViewHolderGetProfileDataClosure(readSegment, this))
    }

    /**
     * Runs in GlobalScope on the main thread. With no pending edits it shows an error popup and
     * returns before the spinner is shown.
     */
    private fun saveProfile(writeSegment: Map<String, List<String>>?) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                ssoFormLayout.clearFocus()
                val saveProfileList: MutableMap<String, ArrayList<KeyValuePair<*>>> = mutableMapOf()
                if (layoutHelper.getNewProfileData().isEmpty()) {
                    popup?.showMessagePopup("Error", context.getResources().getString(R.string.h16_no_data_popup_message))
                    return@launch
                }
                showSpinner()
                if(!writeSegment.isNullOrEmpty()){
                    // Group the changed values by the segment they are written to
                    writeSegment.forEach {
                        val keyValueList = arrayListOf<KeyValuePair<*>>()
                        layoutHelper.getNewProfileData().forEach { pair ->
                            if (it.value.contains(pair.key)) {
                                keyValueList.add(KeyValuePair(pair.key, pair.value))
                            }
                        }
                        saveProfileList[it.key] = keyValueList
                    }
                }
                // When writeSegment is null or empty, no request is sent and no result popup
                // appears, but loyalty events are still reported and edits are cleared.
                if(saveProfileList.isNotEmpty()){
                    val resultList = arrayListOf<Any?>()
                    saveProfileList.forEach {
                        Log.d("CardSSOFormH16", "Saving user profile data")
                        // Segments are saved one after another in map order; each call finishes
                        // before the next starts.
                        resultList.add(networkHelper.saveProfile(it.key, it.value))
                    }
                    hideSpinner()
                    // resultList gets one entry per segment: the response on success, null when
                    // that segment's save failed, so any null entry takes the error branch.
                    if (resultList.isNotEmpty() && !resultList.contains(null)) {
                        // On full success the form collapses, but only when it is collapsable, and
                        // a list refresh event is posted on the default bus.
                        popup?.showMessagePopup(context.getResources().getString(R.string.h16_success_popup_title),context.getResources().getString(R.string.h16_success_popup_message))
                        BelravelAccountManager.getBasicUserProfile(null)
                        collapseSSOForm(true)
                        RxBus.getInstance().post(ForceRefreshCardsListEvent())
                    } else {
                        popup?.showMessagePopup(context.getResources().getString(R.string.h16_error_popup_title),context.getResources().getString(R.string.h16_error_popup_message))
                    }
                }
                reportLoyaltyEvents()
                // The pending edits are cleared only after the network calls and the loyalty
                // report, so an exception during the save keeps them.
                layoutHelper.getNewProfileData().clear()
                layoutHelper.setNewProfileData(mutableMapOf())
            } catch (e: Exception) {
                hideSpinner()
                popup?.showMessagePopup(context.getResources().getString(R.string.h16_error_popup_title),context.getResources().getString(R.string.h16_error_popup_message))
                e.printStackTrace()
                Log.d("CardSSOFormH16", "User Profile data save failed")
            }
        }
    }

    /**
     * Reads the pending edits, so it must run before they are cleared. Each known profile key
     * present posts one event on the named loyalty bus. Example: edits holding first_name and
     * phone post two events.
     */
    private fun reportLoyaltyEvents(){
        if(layoutHelper.getNewProfileData().isNotEmpty()){
            if(layoutHelper.getNewProfileData().containsKey("first_name")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_FIRST_NAME));
            }
            if(layoutHelper.getNewProfileData().containsKey("last_name")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_LAST_NAME));
            }
            if(layoutHelper.getNewProfileData().containsKey("gender")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_GENDER));
            }
            if(layoutHelper.getNewProfileData().containsKey("birth_date")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_DOB));
            }
            if(layoutHelper.getNewProfileData().containsKey("phone")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_PHONE));
            }
            if(layoutHelper.getNewProfileData().containsKey("address_city")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_CITY));
            }
            if(layoutHelper.getNewProfileData().containsKey("address_state")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_STATE));
            }
            if(layoutHelper.getNewProfileData().containsKey("address_street_1")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_ADDRESS));
            }
            if(layoutHelper.getNewProfileData().containsKey("address_street_2")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_ADDRESS2));
            }
            if(layoutHelper.getNewProfileData().containsKey("address_postal")){
                RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_UPDATE_PROFILE_ZIP));
            }
        }
    }

    /**
     * Shows the frame that contains the spinner and starts its animation; hideSpinner reverses
     * both.
     */
    internal fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    internal fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        button.setTextColor(color)
    }

    /**
     * setButtonState later replaces this rounded drawable through setBackgroundColor, so whichever
     * runs last sets the button background.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        button.background = GradientDrawable().getStyledRectangleDrawable(color,color,1, 5)
    }

    /**
     * Cancels coroutines on parentJob and drops all bus subscriptions; the GlobalScope save and
     * upload jobs keep running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideSpinner()
        parentJob.cancel(CancellationException("H16 Card VH detached/destroyed"))
        subscription.clear()
    }

    /**
     * Called with the full pending-edit map. It stores a copy for this position, enables the
     * button when the map is not empty, and marks every key in it as filled before refreshing
     * progress.
     */
    override fun onProfileUpdated(profileMap: Map<String, String>) {
        Log.d("CardSSOFormH16", "onProfileUpdated() called with: profileMap = $profileMap")
        ssoFormCache[adapterPosition] = profileMap.toMutableMap()
        setButtonState(profileMap.isNotEmpty())

        ssoFormAvailableField.addAll(profileMap.keys)

        updateProfileProgress()
    }

    /**
     * Sums the weights of fields whose key is marked filled, then scales and caps the sum.
     * Example: filled weights 0.25 and 0.5 give 0.75, that is 75; a sum of 1.2 gives 120, which is
     * capped to 100.
     */
    private fun calculateWeights() {
        var finalWeight = 0.0
        fieldList.forEach {
            if (ssoFormAvailableField.contains(it.key)) {
                finalWeight += (it.weight).toDouble()
                Log.d(
                    "CardSSOFormH16",
                    "calculateWeights() called, weight sum = [$finalWeight], weight = [${it.key}]"
                )
            }
        }
        progressPercentage = ((finalWeight * 100).roundToInt()).coerceAtMost(100)
    }

    /**
     * A disabled button takes the tertiary tint and text colours, and an enabled one the primary
     * pair, so its state shows without tapping.
     */
    private fun setButtonState(enabled: Boolean) {
        button.isEnabled = enabled
        if (!enabled) {
            button.setBackgroundColor(layoutStyle.getCardTertiaryTintColor(context))
            button.setTextColor(layoutStyle.getCardTertiaryTintTextColor(context))
        } else {
            button.setBackgroundColor(layoutStyle.getCardPrimaryTintColor(context))
            button.setTextColor(layoutStyle.getCardPrimaryTintTextColor(context))
        }
    }
}
