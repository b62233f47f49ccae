/*
 * Shows story or clip tiles in a RecyclerView, fed from a scoped data source that the scope
 * manager picks or creates for the chosen collection, categories or explicit id. Each such change
 * records the scope id in dataSourceIds, makes that scope current, and restarts story collection
 * and event subscriptions. Emitted stories are cut to displayLimit before reaching the adapter.
 * The scroll listener saves the first visible item and its pixel offset into the data source, and
 * updateScrollPosition restores them after data or layout changes. When the pager returns,
 * syncScrollPosition and the resume observer scroll back to the returned tile and hand its anchor
 * view to the shared-element transition.
 */
package com.torsano.ui.list

import com.torsano.callbacks.findActivity
import com.torsano.callbacks.findLifecycleOwner

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.torsano.R
import com.torsano.Storyteller
import com.torsano.callbacks.LifecycleOwnerNotFoundException
import com.torsano.callbacks.ContextUtils
import com.torsano.config.LoggingService
import com.torsano.di.ComponentHolder
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.launch.ClipRefreshTask
import com.torsano.launch.DiscardErrorCallback
import com.torsano.launch.StoryAndReadState
import com.torsano.launch.StorytellerDataSource
import com.torsano.launch.StorytellerScopeManager
import com.torsano.scroll.ResumeScrollAction
import com.torsano.remote.dtos.ReadStatus
import com.torsano.transition.ViewState
import com.torsano.ui.list.viewholder.StoryItemBaseDataViewHolder
import com.torsano.ui.pager.ClipPagerActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * A RecyclerView displaying Storyteller story or clip tiles
 */
abstract class StorytellerListView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    // Job collecting the story flow; it is cancelled and replaced by collectStories and cancelled
    // on detach and destroy.
    private var collectStoriesJob: Job? = null
    // Reset at the start of each syncScrollPosition and set by syncViewHolder, so only the first
    // of the immediate, layout-listener and safeguard paths syncs a holder.
    private var didSyncScroll: Boolean = false

    /**
     * Set this property to receive events from this list
     */
    var delegate: StorytellerListViewDelegate? = null
    internal var homeMode: Boolean = false

    // Delayed fallback started by syncScrollPosition; syncViewHolder cancels it once a holder has
    // been synced.
    private var safeguardJob: Job? = null

    /**
     * The collection that this list contains
     */
    @get:Suppress("unused")
    var collection: String? = null
        /**
         * Get the collection that this list contains
         */
        get() = field

        /**
         * Set the collection that this list contains.
         */
        set(collectionValue) {
            // The setter picks the collection's scope, sets selectedCategory and restarts
            // collection and subscriptions.
            field = collectionValue
            refreshDataSourceWithCollection(collection)
        }

    // Built from the class name and this instance's hash code, so each list instance gets its own
    // default scope.
    private val defaultDataSourceId by lazy {
        "${javaClass.simpleName}-defaultScope-${hashCode()}"
    }

    // Grows with every scope id this list selects; onDestroy removes all of them from the scope
    // manager and empties the set.
    open var dataSourceIds: Set<String> = setOf(defaultDataSourceId)

    /**
     * Lifecycle observer registered on the hosting lifecycle owner
     */
    private val activityObserver = object : LifecycleObserver {

        // Registered in init on the lifecycle owner found from the context.
        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Stops collection, then releases every scope this list used, so a destroyed host
            // leaves no scopes in the manager.
            collectStoriesJob?.cancel()
            storytellerDatasourceManager.removeScopes(*dataSourceIds.toTypedArray())
            dataSourceIds = setOf()
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Re-subscribe to the events on resume
            subscribeEventFlows()

            // Runs only when the pager left a return id; otherwise nothing is scrolled.
            val clipPlaybackController = storytellerDataSource.clipPlaybackController
            val storyId = findReturnId(clipPlaybackController) ?: return
            val storyPos = findStoryPos(storyId)

            // Cleared before the scroll is scheduled so the same return state is not handled
            // twice.
            clipPlaybackController.clear()

            lifecycleScope.launchWhenResumed(
                ResumeScrollAction(this@StorytellerListView, storyPos),
            )
        }
    }

    private val storyListAdapter: BaseStorytellerListAdapter by lazy {
        provideAdapter()
    }

    private lateinit var _storytellerDataSource: StorytellerDataSource

    internal val storytellerDataSource: StorytellerDataSource get() = _storytellerDataSource

    private val onScrollListener =
        object : OnScrollListener() {

            // Fully visible positions from the last callback, used to report only newly visible
            // tiles.
            var lastVisibleIndexes = listOf<Int>()

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(recyclerView, dx, dy)
                (layoutManager as? LinearLayoutManager)?.let {
                    val firstVisible = it.findFirstCompletelyVisibleItemPosition()
                    val lastVisible = it.findLastCompletelyVisibleItemPosition()
                    // Placeholder tiles are not reported as visible.
                    if (!storyListAdapter.isPlaceholderData()) {
                        // Example: the previous set [0, 1, 2] and the current set [1, 2, 3] leave
                        // only 3, so the delegate receives 4.
                        val currentIndexes = (firstVisible..lastVisible).toList()
                        // Notify only the indexes that were not visible before
                        (currentIndexes.subtract(lastVisibleIndexes).toList()).forEach { i ->
                            delegate?.tileBecameVisible(
                                i + 1, // index 1-based
                            )
                        }
                        lastVisibleIndexes = currentIndexes
                    }
                    // Saves the first, possibly partly visible, item in scrollX and its left edge
                    // in pixels in currentIndex. Position 3 with its left edge at -40 stores 3 and
                    // -40, which updateScrollPosition passes back to scrollToPositionWithOffset.
                    val firstViewVisible = it.findViewByPosition(it.findFirstVisibleItemPosition())
                    val firstItemVisible = it.findFirstVisibleItemPosition()
                    storytellerDataSource.run {
                        scrollX = firstItemVisible
                        currentIndex = firstViewVisible?.left ?: 0
                    }
                }
            }
        }

    // Changing the theme pushes it into the adapter, rebuilds layout and decorations and restores
    // the saved scroll.
    var theme: UiTheme = Storyteller.globalUiThemeOrDefault(context)
        set(value) {
            field = value
            storyListAdapter.uiTheme = value
            refreshLayout()
            updateScrollPosition()
        }
    // Changing the style rebuilds layout but does not restore scroll.
    var uiStyle: StorytellerListViewStyle = StorytellerListViewStyle.AUTO
        set(value) {
            field = value
            refreshLayout()
        }

    // Int.MAX_VALUE means no limit, because take keeps the whole list; negative values are ignored
    // and leave the limit unchanged.
    var displayLimit: Int = NO_DISPLAY_LIMIT
        set(value) {
            if (value > -1) {
                field = value
                collectStories()
            }
        }

    // Same rebuild and scroll restore as theme.
    open var cellType: StorytellerListViewCellType = StorytellerListViewCellType.SQUARE
        set(value) {
            field = value
            refreshLayout()
            updateScrollPosition()
        }

    /**
     * The categories within this list
     */
    @Suppress("unused")
    var _categories: List<String>? = null
        set(value) {
            // A null or empty list maps to the default scope in getDataSourceId.
            field = value
            refreshDataSourceWithCategories(value)
        }

    // Inside apply, this refers to the data source, which is locked while its load job is swapped.
    @Suppress("unused")
    fun reloadData() {
        val isClipsView = isClipsView()
        storytellerDataSource.apply {
            synchronized(this) {
                // Resets the saved first item so the updateScrollPosition below goes back to the
                // start.
                scrollX = 0

                // The new refresh task is launched before the old job is cancelled. While either
                // job is active, onTileClicked ignores taps.
                val newLoadJob =
                    dataSourceScope.launch(
                        block = ClipRefreshTask(
                            this,
                            isClipsView,
                        ),
                    )
                loadJob.cancel()
                loadJob = newLoadJob
            }
        }
        updateScrollPosition()
    }

    init {
        // Reads the XML attributes; the current property values serve as defaults. Every
        // assignment below goes through its setter.
        context.theme.obtainStyledAttributes(attrs, R.styleable.StorytellerListView, 0, 0)
            .apply {
                try {
                    uiStyle = StorytellerListViewStyle.fromValue(
                        getInt(
                            R.styleable.StorytellerListView_uiStyle,
                            uiStyle.value,
                        ),
                    )
                    cellType = StorytellerListViewCellType(
                        getInt(
                            R.styleable.StorytellerListView_cellType,
                            cellType.value,
                        ),
                    )
                    // Assigned through its setter, which selects the default scope, so a data
                    // source exists before the displayLimit setter starts collecting.
                    _categories = null
                    displayLimit =
                        getInt(R.styleable.StorytellerListView_displayLimit, NO_DISPLAY_LIMIT)
                } finally {
                    // In finally, so the typed array is released even if an attribute cannot be
                    // converted.
                    recycle()
                }
            }

        adapter = storyListAdapter
        // With no item animator, emitted lists swap without change animations.
        itemAnimator = null // Don't animate changes

        // Lets tiles and their transitions draw outside the list's bounds and padding.
        clipChildren = false
        clipToPadding = false

        // The setters above already built a layout manager; clearing it makes onAttachedToWindow
        // build it and its decorations.
        layoutManager = null
        // Makes the default scope current again after the attribute setters.
        setupDataSourceWith(categories = null)
        subscribeEventFlows()
        // Throws LifecycleOwnerNotFoundException when the context has no lifecycle owner.
        getLifecycleOwner().lifecycle.addObserver(activityObserver)
    }

    // Clip lists take the id from playerState and story lists take it from story; null means there
    // is nothing to return to.
    internal fun findReturnId(returnViewSync: ViewState): String? {
        return if (isClipsView()) {
            returnViewSync.playerState?.id
        } else {
            returnViewSync.story?.id
        }
    }

    @Suppress("LongMethod")
    private fun onTileClicked(
        story: Story,
        itemView: View,
    ) {
        // Throws when the context has no activity.
        val dataSource = storytellerDataSource
        val activity =
            context.findActivity()
                ?: throw IllegalArgumentException("View is not hosted inside activity")
        val isClipsView = this is StorytellerClipsListView
        val tappedId = story.id
        val theme = this.theme
        val uiStyle = this.uiStyle

        // Taps made while a reload is running are dropped.
        if (dataSource.loadJob.isActive) {
            return
        }

        // Copies the list's theme and style into the data source so the opened pager uses them.
        dataSource.themeHolder.apply {
            this.theme = theme
            this.listViewStyle = uiStyle
        }

        if (isClipsView.not()) {
            // Stories open in LIST playback mode with an animated transition from the tapped tile.
            dataSource.enterStory(
                activity = activity,
                storyId = tappedId,
                pageId = null,
                playbackMode = StoryPlaybackMode.LIST,
                view = itemView,
                animate = true,
            )
        } else {
            // If the clip is not in the clips model, the pager is not started and
            // ContentNotFoundError goes to DiscardErrorCallback.
            val openedReason = OpenedReason.CLIP_LIST_TAPPED
            val onError = DiscardErrorCallback

            // Open the clip by its id
            dataSource.clipsDataModel.findClip(tappedId)?.let {
                // The tapped clip is selected, without autoplay, before the pager starts.
                dataSource.clipsDataModel.selectClip(tappedId, autoPlay = false)

                // The pager's analytics receive CLIP_LIST_TAPPED as the opened reason.
                dataSource.clipPagerAnalyticsTracker.openedReason = openedReason
                ClipPagerActivity.startWithTransition(
                    context = activity,
                    dataSourceId = dataSource.dataSourceId,
                    view = itemView,
                    animated = true,
                    returnViewSync = dataSource.clipPlaybackController,
                )
            } ?: onError(Error.ContentNotFoundError)
        }
    }

    private fun getStoryListDataFlow(): Flow<List<StoryAndReadState>> {
        // On each emission the adapter gets the first displayLimit stories. Stories are marked
        // UNREAD only when isRead is false and the list is not a clips list; clips are always
        // READ. The saved scroll is then restored.
        return storytellerDataSource.storiesDataModel.storyItemsState
            .onEach { storiesWithState ->
                storyListAdapter.stories =
                    storiesWithState.take(displayLimit).map {
                        it.story.copy(
                            readStatus = if (it.isRead.not() && !isClipsView()) ReadStatus.UNREAD else ReadStatus.READ,
                        )
                    }
                updateScrollPosition()
            }
    }

    // Call once to initialize
    internal open fun provideAdapter(): BaseStorytellerListAdapter {
        // Called once, through the lazy storyListAdapter.
        return StoryListAdapter(cellType, uiStyle, theme)
    }

    // Scrolls to the tile the pager returned to and links its anchor view to the return
    // transition, postponing the activity's enter transition until that is done.
    internal fun syncScrollPosition() {
        didSyncScroll = false

        val clipPlaybackController = storytellerDataSource.clipPlaybackController

        val initialStoryId = findReturnId(clipPlaybackController) ?: return
        var storyPos = findStoryPos(initialStoryId)
        var storyId: String = initialStoryId

        // With a display limit, an id missing from the list falls back to the last shown tile: 10
        // stories and a limit of 4 give min(9, 3) = 3.
        if (displayLimit != NO_DISPLAY_LIMIT && storyPos == -1) {
            storyPos =
                minOf(storyListAdapter.stories.lastIndex, displayLimit - 1)
            if (storyPos >= 0) {
                storyId = storyListAdapter.stories[storyPos].id
            }
        }

        // The return id is still missing, or the list is empty (lastIndex is -1). The view
        // reference is cleared, and the transition is not postponed.
        if (storyPos < 0) {
            clipPlaybackController.viewRef = WeakReference<View>(null)
            return
        }

        // Without an activity there is no transition to postpone, so nothing is scrolled.
        val activity = context.findActivity() ?: return

        scrollToPosition(storyPos)
        requestLayout()

        // Held until syncViewHolder or the safeguard starts it again.
        activity.postponeEnterTransition()

        // Safeguard in case the view holder is not laid out yet
        safeguardJob = lifecycleScope.launch {
            // Gives layout 10 ms to bind the holder. If it is still absent, the transition starts
            // anyway after 500 ms more, so the activity does not stay postponed.
            delay(SAFE_GUARD_LAYOUT_DELAY)
            val viewHolder = findViewHolderForStory(storyId)
            if (viewHolder != null) {
                syncViewHolder(
                    holder = viewHolder,
                    view = this@StorytellerListView,
                    returnViewSync = clipPlaybackController,
                    activity = activity,
                )
            } else {
                delay(SAFE_GUARD_FINAL_DELAY)
                activity.startPostponedEnterTransition()
            }
        }

        // The holder may already be bound. If it is not, a one-shot layout listener tries again
        // after the scroll's layout pass.
        val viewHolder = findViewHolderForStory(storyId = storyId)
        if (viewHolder == null) {
            addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed on the first callback, so it runs only once.
                        v.removeOnLayoutChangeListener(this)
                        val viewHolder =
                            findViewHolderForStory(
                                storyId = storyId,
                            ) ?: return
                        syncViewHolder(
                            holder = viewHolder,
                            view = this@StorytellerListView,
                            returnViewSync = clipPlaybackController,
                            activity = activity,
                        )
                    }
                },
            )
        } else {
            syncViewHolder(
                holder = viewHolder,
                view = this,
                returnViewSync = clipPlaybackController,
                activity = activity,
            )
        }

        // Runs synchronously, before the listener or safeguard fire; they hold their own reference
        // to the controller.
        clipPlaybackController.clear()
    }

    internal abstract fun initDecorations()

    internal abstract fun provideLayoutManager(): LinearLayoutManager?

    private fun collectStories() {
        // Cancelling first keeps at most one collector.
        collectStoriesJob?.cancel()
        collectStoriesJob =
            lifecycleScope.launchWhenStarted {
                getStoryListDataFlow().launchIn(this)
            }
    }

    private fun refreshDataSourceWithCategories(newCategories: Collection<String>?) {
        setupDataSourceWith(newCategories).apply {
            // Null categories become an empty set; the same values are copied as a list into
            // adIds.
            categories = newCategories?.toSet().orEmpty()

            delegate.adIds = categories.toList()
        }
        collectStories()
        subscribeEventFlows()
    }

    private fun refreshDataSourceWithCollection(newCollection: String?) {
        setupDataSourceWith(newCollection).apply {
            // A null collection becomes an empty selectedCategory.
            selectedCategory = newCollection.orEmpty()
        }
        collectStories()
        subscribeEventFlows()
    }

    // Uses the given scope id directly, without deriving it from categories or a collection.
    internal fun refreshDataSourceWithId(dataSourceId: String) {
        dataSourceIds = dataSourceIds + dataSourceId
        scopedDataSource(dataSourceId).apply {
            // Explicitly set this to empty
            categories = emptySet()

            delegate.adIds = categories.toList()
        }
        collectStories()
        subscribeEventFlows()
    }

    internal fun clearSnapshotsForCurrentStories() {
        // Only holders bound at a position get their snapshot image cleared; positions without a
        // bound holder are skipped.
        storyListAdapter.stories.forEachIndexed { index, _ ->
            (findViewHolderForAdapterPosition(index) as? StoryItemBaseDataViewHolder)?.snapshotView?.setImageBitmap(
                null,
            )
        }
    }

    private fun getStorytellerDelegate(): StorytellerDelegate? {
        return Storyteller.storytellerDelegate
    }

    internal fun findStoryPos(storyId: String): Int {
        // Returns -1 when the id is not in the adapter's current stories.
        return storyListAdapter.stories.map { it.id }.indexOf(storyId)
    }

    internal fun findViewHolderForStory(storyId: String?): StoryItemBaseDataViewHolder? {
        // Returns null for a null id, an id not in the list, or a position whose holder is not
        // currently bound.
        val pos = findStoryPos(storyId ?: return null)
        if (pos < 0) return null
        return findViewHolderForAdapterPosition(pos) as? StoryItemBaseDataViewHolder
    }

    internal fun getTransitionAnchorView(view: View): View {
        return storyListAdapter.getTransitionAnchorView(view)
    }

    internal val activeTheme: UiTheme.Theme
        get() = theme.activeTheme(context, uiStyle)

    // Each of these getters reads from ComponentHolder on every access.
    internal val fastPicasso: Picasso get() = ComponentHolder.getComponent().fastPicasso

    internal val picasso: Picasso get() = ComponentHolder.getComponent().picasso

    internal val loggingService: LoggingService
        get() = ComponentHolder.getComponent().settings

    internal val storytellerDatasourceManager: StorytellerScopeManager
        get() = ComponentHolder.getComponent().storytellerScopeManager

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Builds the layout manager and decorations on first attach, after init cleared them.
        if (layoutManager == null) {
            layoutManager = provideLayoutManager()
            updateItemDecoration()
        }

        // Restarts the collection that onDetachedFromWindow stopped.
        collectStories()

        storyListAdapter.apply {
            delegate = (
                object : StoryListDelegate {
                    override fun onStoryClicked(
                        story: Story,
                        itemView: View,
                    ) {
                        onTileClicked(story, itemView)
                    }
                }
            )

            // Preload request handler; the log shows only the first six characters of the id.
            onPreloadRequested = { story, tag ->
                loggingService.info(
                    "Preloading ${story.id.take(6)} isClips=${isClipsView()}",
                    tag = "preload",
                )

                if (isClipsView()) {
                    // Clip lists fetch only the first page's play card image.
                    fastPicasso.load(story.pages.firstOrNull()?.playCardUri).tag(tag).fetch()
                } else {
                    with(storytellerDataSource) {
                        val thumbnail: Uri? =
                            if (story.pageCount > 0) {
                                // Stories resolve the page they would open on, from read pages,
                                // quiz pages and answered questions, and use its play card as the
                                // thumbnail. Stories without pages get no thumbnail.
                                storiesDataModel.getInitialPageUseCase.resolveInitialPage(
                                    story,
                                    storiesDataModel.readPageIds,
                                    storiesDataModel.getQuizPages(),
                                    storiesDataModel.getAnsweredQuestionIds(),
                                ).playCardUri
                            } else {
                                null
                            }

                        imagePrefetchService.onStorySelected(story)
                        videoPreloadService.playStory(story)

                        fastPicasso.load(thumbnail).tag(tag).fetch()
                    }
                }
            }
        }

        // Paired with the removal in onDetachedFromWindow.
        addOnScrollListener(onScrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops collection and scroll tracking while the view is off screen; the next attach
        // restarts both.
        collectStoriesJob?.cancel()
        removeOnScrollListener(onScrollListener)
    }

    internal fun setChildrenAnchorViewAlpha(alpha: Float = 1f) {
        children.forEach { child ->
            val anchorView = getTransitionAnchorView(child)
            // Posted, so the alpha is set on a later turn of the main message loop, not during the
            // current call.
            anchorView.post {
                anchorView.alpha = alpha
            }
        }
    }

    // Both overloads add the scope id to dataSourceIds and make that scope current.
    private fun setupDataSourceWith(collection: String?): StorytellerDataSource {
        return getDataSourceId(collection).let {
            dataSourceIds = dataSourceIds + it
            scopedDataSource(it)
        }
    }

    private fun setupDataSourceWith(categories: Collection<String>?): StorytellerDataSource {
        return getDataSourceId(categories).let {
            dataSourceIds = dataSourceIds + it
            scopedDataSource(it)
        }
    }

    private fun refreshLayout() {
        // Creates a fresh layout manager and decorations and pushes the current settings into the
        // adapter. Setting the adapter again makes the RecyclerView rebuild existing tiles.
        layoutManager = provideLayoutManager()
        updateItemDecoration()
        storyListAdapter.apply {
            uiTheme = this@StorytellerListView.theme
            cellType = this@StorytellerListView.cellType
            uiStyle = this@StorytellerListView.uiStyle
            adapter = this
        }
    }

    private fun updateItemDecoration() {
        if (itemDecorationCount > 0) {
            // Remove from the end so the remaining indexes stay valid
            for (x in itemDecorationCount - 1 downTo 0) {
                removeItemDecoration(getItemDecorationAt(x))
            }
        }
        // Lets the subclass add decorations that fit the new layout manager.
        initDecorations()
    }

    private fun updateScrollPosition() {
        // Launched on the main dispatcher, so it runs after the current call and reads the data
        // source saved at that point.
        lifecycleScope.launch(Dispatchers.Main) {
            (layoutManager as? LinearLayoutManager)?.let {
                it.scrollToPositionWithOffset(
                    storytellerDataSource.scrollX,
                    storytellerDataSource.currentIndex,
                )
            }
        }
    }

    private fun scopedDataSource(dataSourceId: String): StorytellerDataSource {
        // Every scope selection also makes that scope's data source the current one.
        return provideDataSource(dataSourceId).also(::updateStorytellerDatasource)
    }

    private fun updateStorytellerDatasource(storytellerDataSource: StorytellerDataSource) {
        this._storytellerDataSource = storytellerDataSource
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // A touch with more than one pointer is reported as handled and never reaches the
            // children or scrolling.
            if (ev.pointerCount > 1) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun subscribeEventFlows() {
        // Called again on resume and on every scope change, so the current data source's events
        // reach the delegate callbacks.
        storytellerDataSource.collectEvents(
            scope = lifecycleScope,
            onPagerActivityEvent =
            StorytellerDelegatesCallbacks.onPagerActivityEventCallback(this),
            onStoryEvent =
            StorytellerDelegatesCallbacks.onStoryEventCallback(this, lifecycleScope),
            onInteractionEvent =
            StorytellerDelegatesCallbacks.onInteractionEventCallback(lifecycleScope),
        )
    }

    private fun getLifecycleOwner(): LifecycleOwner {
        return context.findLifecycleOwner()
            ?: throw LifecycleOwnerNotFoundException()
    }

    // Looks up the owner on each access, so it throws whenever the context has no lifecycle owner.
    internal val lifecycleScope: LifecycleCoroutineScope get() = getLifecycleOwner().lifecycleScope

    private fun isClipsView(): Boolean {
        return this is StorytellerClipsListView
    }

    private fun getDataSourceId(categories: Collection<String>? = null): String {
        // The id includes the class, cell type, display limit and categories, so the same
        // categories with another cell type or limit get a separate scope.
        return if (categories.isNullOrEmpty()) {
            defaultDataSourceId
        } else {
            "categoriesScope-${javaClass.simpleName}-$cellType-" + "$displayLimit-" + "${categories.hashCode()}-$categories"
        }
    }

    private fun getDataSourceId(collectionId: String? = null): String {
        // A null collection maps to the default scope.
        return collectionId?.let {
            "collectionScope-${collectionId.hashCode()}-$collectionId"
        } ?: defaultDataSourceId
    }

    private fun provideDataSource(dataSourceId: String): StorytellerDataSource {
        // Locks the manager so only one caller can create a component for an id; the component's
        // contentRouter is the data source.
        return storytellerDatasourceManager.let {
            synchronized(it) {
                // Get the data source component
                val component = it.getOrCreateComponent(dataSourceId, false)

                // Return the scoped dataSource
                return@synchronized component.contentRouter
            }
        }
    }

    companion object {
        private const val NO_DISPLAY_LIMIT = Int.MAX_VALUE
        private const val SAFE_GUARD_LAYOUT_DELAY = 10L
        private const val SAFE_GUARD_FINAL_DELAY = 500L

        @Suppress("NestedBlockDepth")
        private fun syncViewHolder(
            holder: StoryItemBaseDataViewHolder,
            view: StorytellerListView,
            returnViewSync: ViewState,
            activity: Activity,
        ) {
            // Only the first path to reach this method after syncScrollPosition does the work.
            if (view.didSyncScroll) {
                return
            }

            // Ensure that we execute this once
            view.didSyncScroll = true

            // Sync the cells
            holder.loadSnapshot()
            // Held weakly in the controller so the return transition can animate into this tile's
            // anchor.
            returnViewSync.viewRef = WeakReference(holder.transitionAnchorView)
            activity.startPostponedEnterTransition()

            // The sync succeeded, so the fallback transition start is no longer needed.
            view.safeguardJob?.cancel()
            ContextUtils.prepareView(holder.itemView)
        }
    }
}
