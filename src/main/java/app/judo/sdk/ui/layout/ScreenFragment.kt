/*
 * Displays one screen inside its parent ExperienceFragment. The screen's tree comes from the view
 * model's nodesForScreen cache when the model reaches Loaded, or from renderFresh, which builds it
 * with ScreenTreeBuilder. render lays a trimmed copy out into the frame that is not showing and
 * hands everything to ScreenFragmentRenderSwapFramesClosure, including scroll offsets saved in the
 * model. Children cut off long scroll containers load later through the lazy-loading setup
 * methods, and polling rebuilds the screen after the shortest data-source interval.
 */
package app.judo.sdk.ui.layout

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.judo.sdk.api.models.AppBar
import app.judo.sdk.api.models.Appearance
import app.judo.sdk.api.models.Audio
import app.judo.sdk.api.models.Axis
import app.judo.sdk.api.models.DataSource
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Screen
import app.judo.sdk.api.models.ScrollContainer
import app.judo.sdk.api.models.Video
import app.judo.sdk.api.models.WebView
import app.judo.sdk.core.controllers.current
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.core.utils.ParentChildExtractor
import app.judo.sdk.databinding.JudoSdkScreenFragmentLayoutBinding
import app.judo.sdk.ui.ExperienceFragment
import app.judo.sdk.ui.MediaAwareLifecycleObserver
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.layout.composition.toLayout
import app.judo.sdk.ui.state.ScreenFragmentState
import app.judo.sdk.ui.state.ScreenRenderable
import app.judo.sdk.ui.state.ScreenViewState
import app.judo.sdk.ui.views.HorizontalExperienceScrollView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows one screen of an experience: builds its node tree (fetching its data sources), lays the
 * nodes out as views in one of two frames and swaps the frames.
 */
class ScreenFragment : Fragment() {
    /**
     * Scoped to this fragment, so the cached screen trees and the scroll positions outlive view
     * recreation.
     */
    internal val model: ScreenFragmentViewModel by viewModels()

    /**
     * Present only between onCreateView and onDestroyView; every user returns early when it is
     * null.
     */
    private var binding: JudoSdkScreenFragmentLayoutBinding? = null
    private var currentObserver: LifecycleObserver? = null
    private var pollJob: Job? = null
    /**
     * The resolvers of the latest render, used when a horizontal scroll restore has to load
     * pending groups.
     */
    private var currentResolvers: Resolvers? = null

    val screenID: String get() = requireArguments().getString(SCREEN_ID)!!

    private val experienceFragment: ExperienceFragment get() = requireParentFragment() as ExperienceFragment
    /**
     * Null until the parent's model holds an experience; the methods that need it return early
     * until then.
     */
    private val experience: Experience? get() = experienceFragment.model.experience

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        JudoSdkScreenFragmentLayoutBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without the experience, or without a Screen node with this ID, nothing is set up, not
        // even the state collector.
        val experience = experience ?: return
        val screen = experience.nodes.firstOrNull { it.id == screenID } as? Screen ?: return
        setupAppBar(experience, screen)
        // A Loaded state paints the background from its state tree, then re-renders the cached
        // tree for this screen and restarts polling. Without a cached tree, only the background
        // changes.
        viewLifecycleOwner.lifecycleScope.launch {
            model.state.collect { state ->
                when (state) {
                    is ScreenFragmentState.Loaded -> {
                        (state.stateTree.value as? ScreenViewState)?.let { showScreenState(it, state.appearance) }
                        model.nodesForScreen[screenID]?.let { info ->
                            render(info, fromCache = true)
                            schedulePoll(info)
                        }
                    }
                    is ScreenFragmentState.Error -> {
                        // Stops the refresh spinner, which a failed pull-to-refresh would
                        // otherwise leave running.
                        binding?.swipeToRefresh?.isRefreshing = false
                        Log.e("Judo", "Screen $screenID failed: ${state.cause.message}")
                    }
                    else -> {}
                }
            }
        }
        // A tree is built only when none is cached for this screen; a cached tree is shown on
        // Loaded states.
        if (model.nodesForScreen[screenID] == null) renderFresh(screenID, experience.appearance)
    }

    override fun onResume() {
        super.onResume()
        val experience = experience ?: return
        val screen = experience.nodes.firstOrNull { it.id == screenID } as? Screen ?: return
        // Reports the view each time the fragment resumes, including a return via Back or from
        // another app.
        experienceFragment.model.screenViewed(screen, experience)
    }

    override fun onPause() {
        // Saved while the views still exist, so the next render can restore them.
        saveScrollPositions()
        super.onPause()
    }

    override fun onDestroyView() {
        pollJob?.cancel()
        currentObserver?.let { viewLifecycleOwner.lifecycle.removeObserver(it) }
        currentObserver = null
        binding = null
        super.onDestroyView()
    }

    private fun setupAppBar(experience: Experience, screen: Screen) {
        val toolbar = binding?.toolbar ?: return
        // The first AppBar among the screen's direct children sets up the toolbar; without one,
        // the toolbar is left as laid out.
        val appBar = screen.childIDs.firstNotNullOfOrNull { id -> experience.nodes.firstOrNull { it.id == id } as? AppBar } ?: return
        val colors = resolvers(experience, screen, experience.appearance).colorResolver
        toolbar.visibility = View.VISIBLE
        toolbar.title = appBar.title
        toolbar.setTitleTextColor(colors.resolveForColorInt(appBar.titleColor))
        toolbar.setBackgroundColor(colors.resolveForColorInt(appBar.backgroundColor))
    }

    private fun showScreenState(state: ScreenViewState, appearance: Appearance) {
        val experience = experience ?: return
        // Uses the screen named in the state, which may differ from screenID, and resolves its
        // background colour for the given appearance.
        val screen = experience.nodes.firstOrNull { it.id == state.id } as? Screen ?: return
        binding?.root?.setBackgroundColor(resolvers(experience, screen, appearance).colorResolver.resolveForColorInt(state.backgroundColor))
    }

    /** Builds the screen again from the experience and fresh data, then keeps it in the model. */
    internal fun renderFresh(screenID: String, appearance: Appearance) {
        // Must be called while the view exists, because the build is launched in the view's
        // lifecycle scope.
        val experience = experience ?: return
        val screen = experience.nodes.firstOrNull { it.id == screenID } as? Screen ?: return
        val environment = Environment.current
        viewLifecycleOwner.lifecycleScope.launch {
            val info = try {
                // Any exception while building goes to model.failed, and nothing is rendered.
                val root = ScreenTreeBuilder(environment, experience, experienceFragment.model.baseDataContext()).build(screen)
                root.appearance = appearance
                // Swipe-to-refresh is on when extraction finds any data source. Polling uses the
                // smallest positive interval, so 30, 0 and 10 give 10; the result is null when no
                // interval is positive.
                val sources = ParentChildExtractor(experience).extract(screen).map { it.value }.filterIsInstance<DataSource>()
                NodesForScreenInfo(
                    root = root,
                    screenRenderable = ScreenRenderable(screen),
                    appearance = appearance,
                    swipeToRefresh = sources.isNotEmpty(),
                    pollInterval = sources.mapNotNull { it.pollInterval }.filter { it > 0 }.minOrNull(),
                )
            } catch (e: Exception) {
                model.failed(e)
                return@launch
            }
            render(info, fromCache = false)
        }
    }

    private fun render(info: NodesForScreenInfo, fromCache: Boolean) {
        val binding = binding ?: return
        val experience = experience ?: return
        val screen = info.screenRenderable.node
        // Double buffering: the frame that is visible and has children is outgoing, and the other
        // frame receives the new views. On the first render screenFrame is empty, so it receives
        // them.
        val (incoming, outgoing) = if (binding.screenFrame.visibility == View.VISIBLE && binding.screenFrame.childCount > 0) {
            binding.screenFrame2 to binding.screenFrame
        } else {
            binding.screenFrame to binding.screenFrame2
        }
        incoming.removeAllViews()
        // Kept so that later horizontal scroll restores build views with this render's resolvers.
        val resolvers = resolvers(experience, screen, info.appearance).also { currentResolvers = it }
        val verticalRemoved = mutableListOf<Pair<String, List<TreeNode>>>()
        val horizontalRemoved = mutableListOf<Pair<String, List<TreeNode>>>()
        // Lays out a trimmed copy; the children cut off long scroll containers are collected for
        // lazy loading.
        val tree = lazyTree(info.root, verticalRemoved, horizontalRemoved)
        val views = tree.toLayout(requireContext(), resolvers)
        // Media IDs come from the full tree, so trimmed children are included.
        val mediaNodeIDs = mutableListOf<String>().also { collectMedia(info.root, it) }
        // Saved from the frame still showing, before the swap, so the closure gets current
        // offsets.
        saveScrollPositions()
        viewLifecycleOwner.lifecycleScope.launch {
            ScreenFragmentRenderSwapFramesClosure(
                views = views,
                incomingFrame = incoming,
                outgoingFrame = outgoing,
                fromCache = fromCache,
                fragment = this@ScreenFragment,
                screenID = screen.id,
                toCache = info,
                verticalScrollIDsToRemovedNodes = verticalRemoved,
                mediaNodeIDs = mediaNodeIDs,
                resolvers = resolvers,
                horizontalScrollIDsToRemovedNodes = horizontalRemoved,
                verticalScrollIDsToPosition = model.verticalScrollPositions.toList(),
                horizontalScrollIDsToPosition = model.horizontalScrollPositions.toList(),
                nodesForScreenInfo = info,
                appearance = info.appearance,
            ).invoke(this)
        }
    }

    private fun schedulePoll(info: NodesForScreenInfo) {
        // Only one delayed refresh exists at a time, and none when there is no positive interval.
        // It fires once, for example 15 seconds later for an interval of 15; only a later Loaded
        // state schedules the next one.
        pollJob?.cancel()
        val interval = info.pollInterval ?: return
        pollJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(interval * 1000L)
            renderFresh(screenID, info.appearance)
        }
    }

    /**
     * Built anew on each call. The colour mode comes from the current configuration, coroutines
     * run in the view's lifecycle scope, and node actions go to the parent's model together with
     * this screen.
     */
    internal fun resolvers(experience: Experience, screen: Screen, appearance: Appearance): Resolvers {
        val colorResolver = ColorResolver(requireContext(), appearance)
        return Resolvers(
            experience = experience,
            screen = screen,
            appearance = appearance,
            imageService = Environment.current.imageService,
            scope = viewLifecycleOwner.lifecycleScope,
            colorResolver = colorResolver,
            statusBarColorResolver = StatusBarColorResolver(colorResolver, screen),
            actionResolver = ActionResolver { action, node -> experienceFragment.model.nodeActionPerformed(action, node, screen) },
        )
    }

    /** Scroll containers with many children show the first ones; the rest load as the user scrolls. */
    private fun lazyTree(
        node: TreeNode,
        verticalRemoved: MutableList<Pair<String, List<TreeNode>>>,
        horizontalRemoved: MutableList<Pair<String, List<TreeNode>>>,
    ): TreeNode {
        // Children are trimmed first, so nested containers are handled too. Every node is copied
        // with a new children list, which leaves the cached tree whole.
        val children = node.children.map { lazyTree(it, verticalRemoved, horizontalRemoved) }
        val value = node.value
        // Only containers with more than LAZY_LOADED_CHILDREN children are trimmed: 45 children
        // keep 20 and record the other 25 under the container ID. Any axis other than vertical
        // counts as horizontal.
        if (value is ScrollContainer && children.size > LAZY_LOADED_CHILDREN) {
            val removed = value.id to children.drop(LAZY_LOADED_CHILDREN)
            if (value.axis == Axis.VERTICAL) verticalRemoved += removed else horizontalRemoved += removed
            return node.copy(children = children.take(LAZY_LOADED_CHILDREN).toMutableList())
        }
        return node.copy(children = children.toMutableList())
    }

    private fun collectMedia(node: TreeNode, ids: MutableList<String>) {
        // Collects the IDs of Video, Audio and WebView nodes depth first; the media observer finds
        // their views by these IDs used as tags.
        if (node.value is Video || node.value is Audio || node.value is WebView) ids += node.value.id
        node.children.forEach { collectMedia(it, ids) }
    }

    private fun saveScrollPositions() {
        val binding = binding ?: return
        // Reads the visible frame and walks all nested view groups. Offsets are stored under the
        // view's string tag and overwrite earlier ones; IDs not found keep their old entries.
        val frame = if (binding.screenFrame.visibility == View.VISIBLE) binding.screenFrame else binding.screenFrame2
        fun visit(view: View) {
            val id = view.tag as? String
            if (id != null && view is ScrollView) model.verticalScrollPositions[id] = view.scrollY
            if (id != null && view is HorizontalExperienceScrollView) model.horizontalScrollPositions[id] = view.scrollX
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(frame)
    }

    internal fun setupVerticalLazyLoading(
        scrollIDsToRemovedNodes: List<Pair<String, List<TreeNode>>>,
        mediaNodeIDs: List<String>,
        frame: FrameLayout,
        resolvers: Resolvers,
    ) {
        // Containers not found by tag in the frame are skipped; each one found gets its own queue
        // of pending children.
        for ((scrollID, removed) in scrollIDsToRemovedNodes) {
            val scrollView = frame.findViewWithTag<View>(scrollID) as? ScrollView ?: continue
            val pending = removed.toMutableList()
            scrollView.setOnScrollChangeListener { view, _, scrollY, _, _ ->
                val container = (view as ViewGroup).getChildAt(0) as? ViewGroup ?: return@setOnScrollChangeListener
                // Near the end of the loaded content, the next group loads.
                if (pending.isNotEmpty() && scrollY + view.height >= container.height - view.height) {
                    // Loads the next LAZY_LOADED_CHILDREN pending children onto the content view.
                    // With a viewport of 800 and content of 3000, this happens once scrollY
                    // reaches 1400, since 1400 + 800 reaches 3000 - 800.
                    val next = pending.take(LAZY_LOADED_CHILDREN)
                    pending.removeAll(next)
                    next.flatMap { it.toLayout(requireContext(), resolvers) }.forEach { container.addView(it) }
                }
            }
        }
    }

    internal fun setupHorizontalLazyLoading(
        scrollIDsToRemovedNodes: List<Pair<String, List<TreeNode>>>,
        mediaNodeIDs: List<String>,
        frame: FrameLayout,
        resolvers: Resolvers,
    ) {
        for ((scrollID, removed) in scrollIDsToRemovedNodes) {
            val scrollView = frame.findViewWithTag<View>(scrollID) as? HorizontalExperienceScrollView ?: continue
            val container = scrollView.getChildAt(0) as? ViewGroup ?: continue
            // Each pending group starts after the content already loaded.
            val groupToCoordinates = removed.mapIndexed { index, node -> node to (container.width + index).toFloat() }.toMutableList()
            // Each group's coordinate is the container's width plus its index, so width 600 gives
            // 600, 601 and 602. The same list goes into pendingHorizontal, so a scroll restore
            // that clears it also stops the loads below.
            pendingHorizontal[scrollID] = groupToCoordinates
            scrollView.onScrollChanged = { scrollX ->
                if (groupToCoordinates.isNotEmpty()) {
                    // While groups remain, each scroll launches
                    // ScreenFragmentLoadVisibleHorizontalGroupsClosure with the shared list and
                    // the scroll offset.
                    viewLifecycleOwner.lifecycleScope.launch {
                        ScreenFragmentLoadVisibleHorizontalGroupsClosure(groupToCoordinates, scrollView, scrollX, this@ScreenFragment, resolvers).invoke(this)
                    }
                }
            }
        }
    }

    /**
     * Pending horizontal groups by scroll ID, sharing their list objects with the scroll
     * listeners; entries are replaced on each setup.
     */
    private val pendingHorizontal = mutableMapOf<String, MutableList<Pair<TreeNode, Float>>>()

    internal fun restoreVerticalScrollState(scrollIDsToPosition: List<Pair<String, Int>>, frame: FrameLayout) {
        for ((scrollID, position) in scrollIDsToPosition) {
            (frame.findViewWithTag<View>(scrollID) as? ScrollView)?.scrollTo(0, position)
        }
    }

    internal fun restoreHorizontalScrollState(scrollIDsToPosition: List<Pair<String, Int>>, frame: FrameLayout) {
        for ((scrollID, position) in scrollIDsToPosition) {
            val scrollView = frame.findViewWithTag<View>(scrollID) as? HorizontalExperienceScrollView ?: continue
            val pending = pendingHorizontal[scrollID]
            // The shared list is cleared before the launch, so the scroll listeners stop loading
            // groups that this restore will load.
            if (position > 0 && !pending.isNullOrEmpty()) {
                // The position may lie in content not loaded yet: load all of it first.
                val groups = pending.toList()
                pending.clear()
                viewLifecycleOwner.lifecycleScope.launch {
                    ScreenFragmentLoadAllHorizontalGroupsClosure(scrollView, groups, this@ScreenFragment, currentResolvers ?: return@launch).invoke(this)
                    // The scroll is posted to the view's queue after the views are added, rather
                    // than applied at once.
                    scrollView.post { scrollView.scrollTo(position, 0) }
                }
            } else {
                scrollView.scrollTo(position, 0)
            }
        }
    }

    internal fun setSwipeToRefresh(enabled: Boolean, refresh: ScreenFragmentRenderRefreshClosure) {
        // Reset on every call: the spinner stops, pulling is enabled or disabled, and the listener
        // is replaced with the given refresh closure.
        val swipe = binding?.swipeToRefresh ?: return
        swipe.isRefreshing = false
        swipe.isEnabled = enabled
        swipe.setOnRefreshListener { refresh() }
    }

    internal fun setCurrentLifecycleObserver(observer: MediaAwareLifecycleObserver) {
        val lifecycle = viewLifecycleOwner.lifecycle
        // The old observer is removed first, so only the current frame's media get events. A newly
        // added observer is brought up to the lifecycle's current state, so a resumed screen sends
        // it ON_RESUME.
        currentObserver?.let { lifecycle.removeObserver(it) }
        currentObserver = observer
        lifecycle.addObserver(observer)
    }

    companion object {
        /**
         * This argument key belongs to this class only; ExperienceFragment keeps its own.
         */
        private const val SCREEN_ID = "screenID"
        /**
         * The number of children shown per long scroll container before lazy loading, and the size
         * of each vertical lazy-loaded batch.
         */
        private const val LAZY_LOADED_CHILDREN = 20

        fun newInstance(screenID: String) = ScreenFragment().apply {
            arguments = Bundle().apply { putString(SCREEN_ID, screenID) }
        }
    }
}
