/*
 * Shows a server-driven list of cards in a grid and styles its screen from the same response.
 * onCreate reads the arguments and sets up event-bus listeners, and onCreateView builds the
 * adapter. The loader hooks below supply the URL, headers and query parameters. Each parsed
 * response becomes a CardsListResponse; its sources may first be loaded in a coroutine, and then
 * CardTransformer turns it, with any inline ads, into the cards list shared with the adapter. The
 * same fragment is also the adapter's callback for popups, action sheets, card removal and
 * reloading a single card.
 */
package com.belravel.nba.mobile.home.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.ads.DFPCustomParametersProvider
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.loading.RxLoadingFragment
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.model.ShareData
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.Popup
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.android.xml.Node
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.cards.CardsListResponse
import com.belravel.nba.mobile.home.cards.ModalCardsFragmentHost
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.transformations.CardTransformer
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.CardsActionProvider
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.fragment.F6BTopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.fragment.TopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.home.sources.Source
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.media.MediaQueueCache
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity
import com.belravel.nba.mobile.social.ShareLauncher
import com.belravel.nba.mobile.util.config.Config

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The primary fragment for a card list
 *
 * Cards lists can be instantiated with the newInstance() factory function.
 * They may be embedded, or displayed in the modal cards sheet
 */


class CardListFragment : RxLoadingFragment<Node>(), RecyclerViewDataLoader, RedesignCardsListPopup, CardsActionProvider, MiscDataProvider, CoroutineScope {

    /**
     * Implemented by a host activity that wants extra parameters passed on; getInjectedParameters
     * returns null when the activity does not implement it.
     */
    public interface InjectedParametersProvider{
        fun getInjectedParameters(): Map<String, String>
    }

    companion object{
        /**
         * Argument bundle keys; onCreate reads them back, and injectFallbackSources reads
         * KEY_YCURL_SOURCES.
         */
        private const val KEY_ANALYTICS_MAJOR = "cardlist_analytics_major"
        private const val KEY_ANALYTICS_MINOR = "cardlist_analytics_minor"
        private const val KEY_LOADING_PATH = "cardlist_loading_path"
        private const val KEY_YCURL_SOURCES = "cardlist_ycurlsources"

        @JvmStatic
        @JvmOverloads
        public fun newInstance(path:String?, cardsFeatureYcUrl: YCUrl? = null, analyticsMajor:String? = "", analyticsMinor:String? = ""):CardListFragment
        {
            val fragment = CardListFragment()
            val bundle = Bundle().apply {
                putString(KEY_ANALYTICS_MAJOR, analyticsMajor)
                putString(KEY_ANALYTICS_MINOR, analyticsMinor)
                putString(KEY_LOADING_PATH, path)
                // The sources key is written only when a feature URL is given, so
                // injectFallbackSources finds nothing and adds no source when it is absent.
                if (cardsFeatureYcUrl != null)
                {
                    putSerializable(KEY_YCURL_SOURCES, extractSourcesFrom(cardsFeatureYcUrl))
                }
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds one (content type, URL) pair for each content type whose query key is present in
         * the URL. For example, a URL carrying a value only under the key for one type yields a
         * single pair, and types with a missing or empty value are skipped. The list is an
         * ArrayList so it can be put in the bundle as Serializable.
         */
        private fun extractSourcesFrom(ycurl: YCUrl): ArrayList<Pair<Card.ContentType, String>>
        {
            val sources = ArrayList<Pair<Card.ContentType, String>>()
            Card.ContentType.values().forEach {
                val sourceUrl = ycurl.getQueryParameter(Source.keyForContentType(it))
                if (!sourceUrl.isNullOrEmpty()){
                    sources.add(Pair(it, sourceUrl))
                }
            }
            return sources
        }
    }

    private val DEFAULT_PATH = "/Card/Index"
    private val TAG = "CardListFragment"

    /**
     * Key and value split out of a "?key=value" suffix on the loading path; it is sent as a
     * request parameter instead of staying in the path.
     */
    private var additionalPathQueryParam:Pair<String, String>? = null

    //set through arguments
    private lateinit var analyticsMajor:String
    private lateinit var analyticsMinor:String
    private lateinit var relativeLoadingPath:String

    //response class
    internal lateinit var cardsListResponse: CardsListResponse

    //views
    internal lateinit var cardsAdapter: CardsRecyclerViewAdapter
    private lateinit var recyclerView: RecyclerView

    //subscriptions
    private val rxSubscriptions = CompositeSubscription()
    private lateinit var forceRefreshSubscription: Subscription
    private var cardRefreshSubscription: Subscription? = null

    private lateinit var mFragmentRef: Fragment

    private val cardTransformer:CardTransformer = CardTransformer()

    private var isRefreshing = false

    /**
     * The list last built by makeListAndUpdateAdapter and handed to the adapter.
     * removeCardAtPosition edits this same list in place.
     */
    private var cards:List<Card>? = null

    /**
     * The same InlineAudioPlayer object that getInlineAudioManager returns, viewed here only to
     * stop playback.
     */
    private val backgroundAudioStateHandler:BackgroundAudioStateHandler = InlineAudioPlayer
    /**
     * Stays true unless setUpInlineAdsHandling finds an Ad source; it is passed to every transform
     * call.
     */
    private var useLegacyInlineAds = true
    /**
     * Set from the ad observable in onResume; it stays null until that delivers a value, and the
     * transformer receives it either way.
     */
    private var inlineAds:AdsData.InlineAds? = null

    /**
     * Arguments are read and the path is split before anything else, because the loader hooks
     * later read relativeLoadingPath and additionalPathQueryParam.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        analyticsMajor = arguments?.getString(KEY_ANALYTICS_MAJOR) ?:""
        analyticsMinor = arguments?.getString(KEY_ANALYTICS_MINOR) ?:""
        relativeLoadingPath = arguments?.getString(KEY_LOADING_PATH)?:DEFAULT_PATH

        // Must run after relativeLoadingPath is assigned, since it reads and shortens that field.
        extractAdditionalParamFromPath()

        mFragmentRef = this
        setUpCardRefreshAction()

        //listen for force refresh events
        forceRefreshSubscription  = RxBus.getInstance().register(
                ForceRefreshCardsListEvent::class.java
        ) {
            loadData()
        }
        super.onCreate(savedInstanceState)
    }


    /**
     * Each new view gets a new adapter. The fragment itself is passed to the adapter in several
     * callback roles.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.card_list_fragment, container, false)
        recyclerView = view.findViewById(R.id.card_activity_recycler_view)

        cardsAdapter = CardsRecyclerViewAdapter(context, activity, analyticsMajor, leagueParam,  this@CardListFragment, this@CardListFragment, this, this)
        recyclerView.adapter = cardsAdapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.let {
            it.supportsChangeAnimations = false
        }

        // The span count comes from a resource, so the number of grid columns can differ by
        // configuration.
        val count  = resources.getInteger(R.integer.home_screen_span_count)

        recyclerView.layoutManager = GridLayoutManager(context, count)
        // Reset so that the first list built for this view takes the branch in
        // makeListAndUpdateAdapter that stops playing media.
        isRefreshing = false
        return view;
    }

    override fun onResume() {
        super.onResume()

        // The subscription is tied to the resumed state: onPause clears the composite, and the
        // next onResume subscribes again. Each non-null ad payload rebuilds the list with the new
        // ads.
        rxSubscriptions.add(
            AdService.getInlineAdsObservable(analyticsMajor, analyticsMinor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if(it != null){
                        inlineAds = it
                        // Override parameters are applied only when the context implements the
                        // provider and returns a non-null map.
                        if (context is DFPCustomParametersProvider) {
                            if ((context as DFPCustomParametersProvider).getDFPOverrideParameters() != null) {
                                inlineAds?.overrideDFPParameters((context as DFPCustomParametersProvider).getDFPOverrideParameters())
                            }
                        }
                        makeListAndUpdateAdapter()
                    }
                }
        )


        if(HiddenSettingsActivity.isInPreviewMode){
            Toast.makeText(
                activity,
                "Preview mode enabled!",
                Toast.LENGTH_SHORT
            ).show();
        }

    }

    override fun onPause() {
        // clear() unsubscribes everything but keeps the composite usable, so onResume can add to
        // it again; unsubscribe() would make later adds unsubscribe at once.
        rxSubscriptions.clear()
        super.onPause()
    }

    override fun onDestroy() {
        // The force-refresh and card-refresh registrations live from onCreate to onDestroy, unlike
        // the ad subscription, which follows resume and pause.
        if(!forceRefreshSubscription.isUnsubscribed)
            forceRefreshSubscription.unsubscribe()
        cardRefreshSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Appends the sources that newInstance stored from the feature URL to the response's own
     * sources. Entries are checked one by one, because the bundle holds them only as an untyped
     * Serializable list; any entry that is not a (ContentType, String) pair is skipped.
     */
    private fun injectFallbackSources(sources:MutableList<Source>) {
        val externalSources: List<*>? = arguments?.getSerializable(KEY_YCURL_SOURCES) as? List<*>
        externalSources?.let {
            if (externalSources.isNotEmpty()) {
                externalSources.forEach {
                    val pair = it as? Pair<*, *>
                    val contentType = pair?.first as? Card.ContentType
                    val sourcePath = pair?.second as? String
                    if (contentType != null && sourcePath != null) {
                        Log.d(TAG, "Injecting source: $contentType $sourcePath")
                        sources.add(
                            Source(
                                contentType,
                                sourcePath
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Skipped when the fragment is detached or no document arrived. The order matters: fallback
     * sources are injected first, so a response with no sources of its own still takes the
     * source-loading path when the feature URL supplied some.
     */
    override fun onDataAvailable(t: Node?) {
        if (activity != null && t != null) {
            cardsListResponse = CardsListResponse(t)

            injectFallbackSources(cardsListResponse.sources)

            if(cardsListResponse.sources.isNotEmpty()){
                // Decides the legacy-ads flag before any list is built from these sources.
                setUpInlineAdsHandling(cardsListResponse.sources)
                loadSourcesMakeListAndUpdateAdapter()
            }else {
                makeListAndUpdateAdapter()
            }

            // Runs right after the list build is started and does not wait for the source-loading
            // coroutine.
            applyListStyling()

        }
    }

    /**
     * Does nothing until a response exists, because the ad subscription can fire first. The first
     * build after a view is created stops any inline video and audio, since the adapter is about
     * to get a new list. Later builds, such as when ads or sources arrive, are skipped while IMA
     * video is playing, so that playback is not cut off.
     */
    private fun makeListAndUpdateAdapter(){
        if(::cardsListResponse.isInitialized){
            if(isRefreshing){
                //to avoid continuously refreshing and stopping the video ima player
                if(!ImaInlineVideoPlayer.isPlaying){
                    cards = cardTransformer.transform(cardsListResponse, inlineAds, useLegacyInlineAds);
                    cardsAdapter.setCards(cards);
                    cardsAdapter.notifyDataSetChanged();
                }
            }else{
                isRefreshing = true
                //make sure the video and audio player stops when a new list is loaded into the adapter
                if(ImaInlineVideoPlayer.isPlaying){
                    ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false);
                }
                backgroundAudioStateHandler.stopAudioPlayBack();

                cards = cardTransformer.transform(cardsListResponse, inlineAds, useLegacyInlineAds);
                cardsAdapter.setCards(cards);
                cardsAdapter.notifyDataSetChanged();
            }
        }
    }

    private var sourceLoadJob: Job? = null

    /**
     * Only one source load runs at a time: a newer response cancels an active earlier job before
     * its list is built. supervisorScope waits for all children started by loadSourcesInScope, and
     * a failing child does not cancel its siblings. After they all finish, the list is built once
     * on the main dispatcher.
     */
    private fun loadSourcesMakeListAndUpdateAdapter() {
        sourceLoadJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        sourceLoadJob = launch {
            supervisorScope {
                loadSourcesInScope(this@CardListFragment)
            }
            makeListAndUpdateAdapter()
        }
    }

    /**
     * Pushes the response's style to whichever host is present (activity title bar, modal parent
     * sheet, or both), then colors the root and loads images. It reads cardsListResponse, so it is
     * called only after that is set.
     */
    private fun applyListStyling(){

        val activity: Activity? = activity
        if (activity is CardListFragmentHost)
        {
            val style = cardsListResponse.style
            val titleBarBackgroundColor = style.getTitlebarBackgroundColor(requireActivity())
            val titlebarTextColor = style.getTitlebarTextColor(requireActivity())
            val showCustomToolbar = style.showTitlebar
            activity.applyTitlebarStyling(titleBarBackgroundColor,titlebarTextColor,showCustomToolbar, cardsListResponse.dynamicTitleBarData)
        }

        if(parentFragment is ModalCardsFragmentHost){
            val style = cardsListResponse.style
            val titleBarBackgroundColor = style.getTitlebarBackgroundColor(requireActivity())
            val titlebarTextColor = style.getTitlebarTextColor(requireActivity())
            val modalSheetBackgroundColor = style.getBackgroundColor(requireActivity())
            (parentFragment as ModalCardsFragmentHost).applyModalSheetStyle(titleBarBackgroundColor,titlebarTextColor, modalSheetBackgroundColor, cardsListResponse.style.showTitlebar )

        }

        context?.let { context ->
            view?.let { view ->
                view.findViewById<View>(R.id.card_list_parent)?.let{parent ->
                    val style = cardsListResponse.style;
                    parent.setBackgroundColor(style.getBackgroundColor(requireContext()));
                }
            }
        }


        // The header and background URLs both load into the same background_image view. When both
        // are set, the background request is made second and so comes last for that view, and only
        // the background branch calls show().
        if(cardsListResponse.style.headerImageUrl.isNotEmpty()){
            view?.let { view ->
                view.findViewById<ImageView>(R.id.background_image)?.let {
                    Glide
                        .with(it.context)
                        .load(cardsListResponse.style.headerImageUrl)
                        .into(it)
                }
            }
        }

        if(cardsListResponse.style.backgroundImageUrl.isNotEmpty()){
            view?.let { view ->
                view.findViewById<ImageView>(R.id.background_image)?.let {
                    Glide
                        .with(it.context)
                        .load(cardsListResponse.style.backgroundImageUrl)
                        .into(it);
                    it.show();
                }
            }
        }
    }


    /**
     * A shadow card with an empty path is skipped; otherwise its data is loaded on the main-scope
     * coroutine and placed at atIndex.
     */
    override fun loadDataFor(shadowCard: ShadowCard, atIndex:Int) {
        val path = shadowCard.parameters.path
        if (path.isNotEmpty()) {
            this.launch {
                loadDataInScope(shadowCard, this@CardListFragment, atIndex)
            }
        }
    }

    override fun getLoadingUrlObservable(): Observable<String> {
        // Example: with path "/Card/Index" and preview mode on, the URL is the cards base URL
        // followed by "/Card/Index/preview". Any query suffix was already removed in onCreate.
        return Observable.just(Config.getCardsBaseUrl() + relativeLoadingPath + (if(HiddenSettingsActivity.isInPreviewMode) "/preview" else ""))
    }

    override fun getShouldAddGeoParametersObservable(): Observable<Boolean> {
        return Observable.just(true)
    }

    override fun getClazz(): Class<Node> {
        return Node::class.java
    }

    override fun getAdditionalHeadersObservable(): Observable<Map<String, String>> {
        // The headers depend on the cached segmentation token: each token value emitted is mapped
        // through toAdditionalHeaders.
        return BelravelAccountManager.getCachedSegmentationTokenStringObservable().map { segmentationToken: String -> toAdditionalHeaders(segmentationToken) }
    }

    override fun getAdditionalParametersMapObservable(): Observable<Map<String, String>> {
        // fromCallable builds the map at subscription time, so the preview flag is read then, not
        // when this method returns. Example: with preview off and a path parameter ("team",
        // "home"), the map is {preview=false, team=home}. A path parameter named "preview" is put
        // last and would replace the flag.
        return Observable.fromCallable {
            val map = HashMap<String, String>()
            map["preview"] = HiddenSettingsActivity.isInPreviewMode.toString()
            additionalPathQueryParam?.let {
                map.put(it.first, it.second);
            }
            map;
        }
    }

    /**
     * Splits at the first "?" and the first "=" after it. Example: "/Card/Index?team=home" gives
     * the pair ("team", "home") and leaves "/Card/Index". Everything after the "=" is kept as the
     * value, including any later "&".
     */
    private fun extractAdditionalParamFromPath(){
        if(relativeLoadingPath.contains("?")){
            val paramType = relativeLoadingPath.substring(relativeLoadingPath.indexOf("?") +1)
            val paramKey = paramType.substring(0, paramType.indexOf("="))
            val paramValue = paramType.substring(paramType.indexOf("=") + 1)
            this.additionalPathQueryParam = Pair(paramKey, paramValue)

            relativeLoadingPath = relativeLoadingPath.substring(0, relativeLoadingPath.indexOf("?"))
        }
    }

    /**
     * The return inside the inline forEach leaves the whole method at the first Ad source, so
     * later sources are not checked.
     */
    private fun setUpInlineAdsHandling(sources: List<Source>){
        sources.forEach{
            if(it.contentType == Card.ContentType.Ad){
                useLegacyInlineAds = false
                return
            }
        }
    }

    override fun shouldAutoUpdate(): Boolean {
        return true
    }

    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }

    override fun getAnalyticsMinorString(): String {
        return  analyticsMinor
    }

    /**
     * This registration is kept and unsubscribed in onDestroy. After notifying the item,
     * the last sticky event is removed so it is not delivered again.
     */
    private fun setUpCardRefreshAction(){
        // position is an adapter position, and the handler uses cardsAdapter, which exists only
        // after onCreateView.
        cardRefreshSubscription = RxBus.getInstance().register(CardRefreshEvent::class.java){
            cardsAdapter.notifyItemChanged(it.position)
            RxBus.getInstance().removeLastStickyEvent()
        }
    }

    /**
     * MainScope runs its coroutines on the main dispatcher under a supervisor job, so the launches
     * in this class run on the UI thread, and one failed launch does not cancel the others.
     */
    private val mainScope: CoroutineScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    override fun removeCardAtPosition(position: Int) {

        // Posting defers the removal until the RecyclerView's pending work is done. The bounds
        // check makes a stale position a no-op; for example, with 5 cards, position 5 is ignored.
        // notifyItemRemoved, rather than a full reset, lets the row animate out.
        recyclerView.post {
            if (cards != null && position < cards!!.size) {
                (cards as ArrayList<Card>).removeAt(position)
                cardsAdapter.setCards(cards)
                cardsAdapter.notifyItemRemoved(position)
            }
        }
    }

    /**
     * Builds a themed bottom sheet with save, share, add-to-queue and cancel actions for one media
     * item. Nothing is shown when the fragment has no context.
     */
    override fun showCardMediaActionSheet(mediaItem: MediaItem, style: Style) {

        context?.let { context ->

            val bottomSheetDialog = BottomSheetDialog(context)
            bottomSheetDialog.setContentView(R.layout.media_modal_option);
            val cardOptionsContainer = bottomSheetDialog.findViewById<ViewGroup>(R.id.card_media_options_sheet);

            val shareButtonIcon = bottomSheetDialog.findViewById<ImageView>(R.id.shareButtonOptionsIcon);
            val shareButtonText = bottomSheetDialog.findViewById<TextView>(R.id.shareButtonText);

            val saveButtonIcon = bottomSheetDialog.findViewById<ImageView>(R.id.saveButtonIcon);
            val saveButtonText = bottomSheetDialog.findViewById<TextView>(R.id.saveButtontext);

            val addToQueueButtonIcon = bottomSheetDialog.findViewById<ImageView>(R.id.addToQueueIcon);
            val addToQueueButtonText = bottomSheetDialog.findViewById<TextView>(R.id.addToQueueText);

            val cancelButtonIcon = bottomSheetDialog.findViewById<ImageView>(R.id.cancelButtonIcon);
            val cancelButtonText = bottomSheetDialog.findViewById<TextView>(R.id.cancelButtonText);

            // The non-null assertions assume media_modal_option contains every one of these views.
            cardOptionsContainer!!.setBackgroundColor(style.getCardBGColor(context));
            shareButtonIcon!!.setColorFilter(style.getCardPrimaryTextColor(context));
            saveButtonIcon!!.setColorFilter(style.getCardPrimaryTextColor(context));
            addToQueueButtonIcon!!.setColorFilter(style.getCardPrimaryTextColor(context));
            cancelButtonIcon!!.setColorFilter(style.getCardPrimaryTextColor(context));
            shareButtonText!!.setTextColor(style.getCardPrimaryTextColor(context));
            saveButtonText!!.setTextColor(style.getCardPrimaryTextColor(context));
            addToQueueButtonText!!.setTextColor(style.getCardPrimaryTextColor(context));
            cancelButtonText!!.setTextColor(style.getCardPrimaryTextColor(context));

            // The labels start from the current saved and queued state of the item; each click
            // listener below checks that state again before toggling.
            if(SavedMediaCache.getInstance(context).isMediaItemSaved(mediaItem.id)){
                saveButtonIcon.setImageResource(R.drawable.icon_bookmark_fill)
                saveButtonText.text = context.getString(R.string.remove_from_saved);
            }else{
                saveButtonIcon.setImageResource(R.drawable.icon_bookmark)
                saveButtonText.text = context.getString(R.string.save_for_later);
            }

            if(MediaQueueCache.getInstance(context).isMediaItemQueued(mediaItem.id)){
                addToQueueButtonIcon.setImageResource(R.drawable.icon_remove_queue)
                addToQueueButtonText.text = context.getString(R.string.remove_from_queue)
            }else{
                addToQueueButtonIcon.setImageResource(R.drawable.icon_add_to_queue)
                addToQueueButtonText.text = context.getString(R.string.add_to_queue)
            }

            // Queueing is offered only for video and audio items; for other types those controls
            // are hidden.
            if(mediaItem.type == MediaItem.Type.VIDEO || mediaItem.type == MediaItem.Type.AUDIO){
                addToQueueButtonText.show()
                addToQueueButtonIcon.show()
            }else {
                addToQueueButtonText.hide()
                addToQueueButtonIcon.hide()
            }

            // Toggles the saved state: it removes the item if it is saved, otherwise stores it,
            // then updates the icon and label and closes the sheet.
            val saveMediaButtonListener = View.OnClickListener {
                if(SavedMediaCache.getInstance(this@CardListFragment.context).isMediaItemSaved(mediaItem.id)){
                    SavedMediaCache.getInstance(this@CardListFragment.context).removeMediaItem(mediaItem.id, this@CardListFragment.context);
                    saveButtonIcon.setImageResource(R.drawable.icon_bookmark)
                    saveButtonText.text = this@CardListFragment.context!!.getString(R.string.save_for_later);
                    bottomSheetDialog.dismiss()
                }else {
                    SavedMediaCache.getInstance(this@CardListFragment.context)
                        .storeSelectedMedia(mediaItem, this@CardListFragment.context);
                    saveButtonIcon.setImageResource(R.drawable.icon_bookmark_fill)
                    saveButtonText.text = this@CardListFragment.context!!.getString(R.string.remove_from_saved);
                    bottomSheetDialog.dismiss()
                }

            }

            val shareMediaListener = View.OnClickListener {
                // The share action casts the context to YinzActivity for the ShareLauncher.
                val activity = this@CardListFragment.context as YinzActivity
                val shareLauncher = ShareLauncher(
                    activity,
                    mediaItem.getResourceMajor(),
                    mediaItem.getResourceMinor()
                )
                shareLauncher.setShareData(mediaItem)
                shareLauncher.systemShare()
                bottomSheetDialog.dismiss()
            }

            val addToQueueListener = View.OnClickListener {
                if(MediaQueueCache.getInstance(this@CardListFragment.context).isMediaItemQueued(mediaItem.id)){
                    MediaQueueCache.getInstance(this@CardListFragment.context).removeMediaItem(mediaItem.id, this@CardListFragment.context);
                    addToQueueButtonIcon.setImageResource(R.drawable.icon_add_to_queue)
                    addToQueueButtonText.text = this@CardListFragment.context!!.getString(R.string.add_to_queue);
                    bottomSheetDialog.dismiss()
                }else {
                    MediaQueueCache.getInstance(this@CardListFragment.context)
                        .storeMediaQueue(mediaItem, this@CardListFragment.context);
                    addToQueueButtonIcon.setImageResource(R.drawable.icon_remove_queue)
                    addToQueueButtonText.text = this@CardListFragment.context!!.getString(R.string.remove_from_queue);
                    bottomSheetDialog.dismiss()
                }
            }

            // The icon and its label share one listener, so tapping either does the same action.
            saveButtonIcon.setOnClickListener(saveMediaButtonListener);
            saveButtonText.setOnClickListener(saveMediaButtonListener);
            shareButtonIcon.setOnClickListener(shareMediaListener);
            shareButtonText.setOnClickListener(shareMediaListener);
            addToQueueButtonIcon.setOnClickListener(addToQueueListener);
            addToQueueButtonText.setOnClickListener(addToQueueListener);

            cancelButtonIcon.setOnClickListener {
                bottomSheetDialog.dismiss();
            }

            cancelButtonText.setOnClickListener {
                bottomSheetDialog.dismiss();
            }

            bottomSheetDialog.show();
        }
    }

    override fun showMessagePopup(title: String, message: String) {
        activity?.let {
            Popup.popup(
                it, {
                        // The popup's button only cancels the dialog.
                        di: DialogInterface, _ -> di.cancel()
                }, title, message)
        }

    }

    /**
     * Opens the category editor as a dialog fragment. The F6B variant receives the colors resolved
     * here, and the other variant receives the Style itself.
     */
    override fun showEditCategoriesPopup(
        allCategoryItems: ArrayList<TopCategoriesCardItem>,
        selectedCategoryItems: ArrayList<TopCategoriesCardItem>,
        style: Style,
        adapterPosition: Int,
        isF6B: Boolean,
        internalName: String,
    ) {

        context?.let { context ->

            val cardBorderColor = style.getCardBorderColor(context)
            val cardBGColor = style.getCardBGColor(context);
            val cardPrimaryTintColor = style.getCardPrimaryTintColor(context);
            val cardPrimaryTextColor = style.getCardPrimaryTextColor(context);
            val cardSecondaryTextColor = style.getCardSecondaryTextColor(context);
            val cardSecondaryTintColor = style.getCardSecondaryTintColor(context);
            val cardTertiaryTintColor = style.getCardTertiaryTintColor(context);
            val cardTertiaryTextColor = style.getCardTertiaryTextColor(context);

            // The fragment manager comes from the activity; if the activity is gone, the
            // transaction is null and nothing below is committed.
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            var prevDialog = activity?.supportFragmentManager?.findFragmentByTag("Edit Dialog")

            var categoryDialog = if (allCategoryItems[0] is TopCategoriesCardItem) {
                val allCategories = ArrayList<TopCategoriesCardItem>()
                val currentCategories = ArrayList<TopCategoriesCardItem>()

                allCategoryItems.forEach {
                    if (it is TopCategoriesCardItem) {
                        allCategories.add(it)
                    }
                }

                selectedCategoryItems.forEach {
                    if (it is TopCategoriesCardItem) {
                        currentCategories.add(it)
                    }
                }

                if (isF6B) {
                    F6BTopCategoriesDialogFragment.newInstance(
                        allCategories,
                        currentCategories,
                        cardBorderColor,
                        cardBGColor,
                        cardPrimaryTintColor,
                        cardPrimaryTextColor,
                        cardSecondaryTextColor,
                        cardSecondaryTintColor,
                        cardTertiaryTintColor,
                        cardTertiaryTextColor,
                        adapterPosition,
                        style.imageMaskEnabled,
                        internalName
                    )
                } else {
                    TopCategoriesDialogFragment.newInstance(
                        allCategories,
                        currentCategories,
                        adapterPosition,
                        style,
                        internalName
                    )
                }

            } else {
                TopCategoriesDialogFragment.newInstance(
                    allCategoryItems,
                    selectedCategoryItems,
                    adapterPosition,
                    style,
                    internalName
                )
            }
            // Any existing dialog with the same tag is removed in the same transaction, so only
            // one editor is on screen at a time.
            prevDialog?.let {
                transaction?.remove(prevDialog);
            }

            // Adding to the back stack makes Back pop the dialog, along with the removal of any
            // earlier one.
            transaction?.addToBackStack(null)
            categoryDialog.let {
                categoryDialog = it
                transaction?.add(categoryDialog, "Edit Dialog")
                // Allowing state loss lets the commit go through after the activity state is
                // saved; in that case the transaction may be lost if the state is restored.
                transaction?.commitAllowingStateLoss()
            }
        }

    }

    override fun getActivityRef(): FragmentActivity {
        return requireActivity()
    }

    override fun getInlineAudioManager(): InlineAudioManager {
        return InlineAudioPlayer
    }

    /**
     * Returns null when the host activity does not implement InjectedParametersProvider.
     */
    override fun getInjectedParameters(): Map<String, String>?{
        return if(activity is InjectedParametersProvider) (activity as InjectedParametersProvider).getInjectedParameters() else null
    }

    override fun getDynamicTitleBarData(): DynamicTitleBarData? {
        // Reads the lateinit response, so it must not be called before the first response has
        // arrived.
        return cardsListResponse.dynamicTitleBarData
    }

    override fun getParentFragmentRef(): Fragment {
        return this
    }

    /**
     * Requests started for this fragment come back here, and results are passed on through RxBus
     * with this fragment attached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picked photo and a captured image both forward a successful result as the same
        // selected-image event. A cancelled result or missing data posts nothing.
        if (requestCode == UserProfileImageUpdateHelper.REQUEST_PICK_USER_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                RxBus.getInstance().post(UserSelectedImageEvent(data, mFragmentRef))
            }
        }
        if (requestCode == UserProfileImageUpdateHelper.REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                RxBus.getInstance().post(UserSelectedImageEvent(data, mFragmentRef))
            }
        }
    }

    /**
     * grantResults can be empty when the permission request is interrupted, hence the size check
     * before index 0.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The camera and storage permission requests both post a capture event, but only when
        // the first permission is granted.
        if (requestCode == UserProfileImageUpdateHelper.REQUEST_PERMISSION_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                RxBus.getInstance().post(UserCaptureImageEvent( mFragmentRef))
            }
        }
        if (requestCode == UserProfileImageUpdateHelper.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                RxBus.getInstance().post(UserCaptureImageEvent( mFragmentRef))
            }
        }
    }

}
