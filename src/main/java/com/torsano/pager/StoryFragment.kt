/*
 * Shows one story inside the story pager. It builds its view binding by hand from the inflated
 * layout. It styles the header, buttons and live chip from the active theme, then connects the
 * StoryViewModel flows to the header, progress indicator and nested page ViewPager2. The arguments
 * bundle supplies the playback mode ordinal, story id and data source id, and lazies resolve the
 * scoped component, theme, tracker and view models from them on first use. Touches on the root go
 * through GestureController, whose events StoryEventHandler collects. Inner pager selections go to
 * the pager data source, and for ad stories the root view sits in the tracker's adViews map from
 * onCreateView until onDestroyView.
 */
package com.torsano.pager

import com.torsano.callbacks.clearByTag
import com.torsano.callbacks.applyTypeface

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.torsano.R
import com.torsano.callbacks.BaseFragment
import com.torsano.callbacks.ContextUtils
import com.torsano.databinding.PagerBinding
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.stories.Story
import com.torsano.player.applyDefaultRoundedOutline
import com.torsano.ui.customviews.CloseInterceptingFrameLayout
import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.StoryViewModelFactory
import com.torsano.ui.pager.progress.StoryProgressBar
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Implements OnTouchListener so the root view, which registers this fragment as its listener in
 * onViewCreated, routes every touch through onTouch.
 */
class StoryFragment : BaseFragment(R.layout.storyteller_fragment_story), View.OnTouchListener {
    /**
     * Injection runs in the constructor, so storyViewModelFactory is already set before any lazy
     * or lifecycle callback reads it.
     */
    init {
        (ComponentHolder.getComponent() as DaggerAppComponent).inject(this)
    }

    /**
     * The bundle stores the enum's ordinal, so an integer outside values() throws on first access.
     */
    private val playbackModeLazy = lazy {
        StoryPlaybackMode.values()[requireArguments().getInt(ARG_STORY_PLAYBACK_MODE)]
    }
    private val storyIdLazy = lazy {
        // Throws on first access if the story id argument is missing.
        requireArguments().getString(ARG_STORY_ID)!!
    }
    private val dataSourceIdLazy = lazy { requireArguments().getString(ARG_DATA_SOURCE_ID)!! }
    /**
     * Every scope-dependent value (theme, tracker, story view model factory) needs the data source
     * id argument, because the component is looked up by it.
     */
    private val scopeLazy = lazy { (ComponentHolder.getComponent() as DaggerAppComponent).getStorytellerScopeManager().getComponent(dataSourceIdLazy.value) }
    private val themeLazy = lazy { scope.contentRouter.themeHolder }
    private val storyPagerViewModelLazy = createViewModelLazy(
        StoryPagerViewModel::class,
        ActivityStoreProducer(this),
        factoryProducer = ActivityViewModelFactoryProducer(this)
    )
    private val trackerLazy = lazy { scope.storiesPresenter() }
    private val adapterPosition: Int by AdapterPositionArgument(this)
    /**
     * The factory lambda runs only when the view model is first created in this fragment's store.
     * At that point it reads the story id, pager view model, playback mode, adapter position and
     * scope, so all arguments must already be present.
     */
    private val storyViewModelLazy =
        createViewModelLazy(StoryViewModel::class, OwnerViewModelStoreProducer(FragmentProducer(this)), factoryProducer = {
            StoryViewModelFactory(
                storyViewModelFactory,
                dataSourceIdLazy.value,
                storyId,
                storyPagerViewModel,
                playbackModeLazy.value,
                adapterPosition,
                scope
            )
        })
    /**
     * Reading either of these lazies creates the story view model if it does not exist yet.
     */
    private val pageSelectorLazy = lazy { storyViewModel.pagerDataSource }
    private val sectionLazy = lazy { storyViewModel.progressSource }
    /**
     * Not cached: each read asks the theme holder again with requireContext(), which throws while
     * the fragment is detached.
     */
    private val theme get() = themeLazy.value.getActiveTheme(requireContext())
    internal val storyId get() = storyIdLazy.value
    private val scope get() = scopeLazy.value
    internal val storyViewModel: StoryViewModel get() = storyViewModelLazy.value
    internal val storyPagerViewModel: StoryPagerViewModel get() = storyPagerViewModelLazy.value
    /**
     * Maps the selected position of the inner pager to the adapter's page list and makes that page
     * active in the pager data source. The position must therefore index into
     * pagePagerAdapter.pages.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val page = pagePagerAdapter.pages[position]
            pageSelectorLazy.value.changeActivePage(page)
        }
    }
    /**
     * Assigned in onViewCreated; a touch reaching onTouch before then would throw because the
     * property is still uninitialized.
     */
    private lateinit var touchHandler: GestureController

    @Inject
    internal lateinit var storyViewModelFactory: StoryViewModel.StoryViewModelFactory

    /**
     * Re-applies the tablet card bottom margin and the progress bar margins from resources after a
     * configuration change. The guideline is nullable in the binding, so it is only updated when
     * the layout contains it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val cardMarginBottom = resources.getDimensionPixelSize(R.dimen.storyteller_story_tablet_marginBottom)
        binding.storytellerStoryFragmentGuideLineCardBottom?.setGuidelineEnd(cardMarginBottom)
        val progressMargin = resources.getDimensionPixelSize(R.dimen.storyteller_story_tablet_progress_margin)
        (binding.storytellerStoryFragmentIndicator.layoutParams as ViewGroup.MarginLayoutParams)
            .setMargins(progressMargin, progressMargin, progressMargin, progressMargin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The adapter is created before the finishing check, so it exists even when the fragment
        // is created for a finishing activity.
        pagePagerAdapter = PagePagerAdapter(
            dataSourceIdLazy.value,
            storyId,
            playbackModeLazy.value.mode,
            this
        )
        // When the activity is finishing, super runs and the method returns without creating the
        // story view model.
        if(requireActivity().isFinishing) {
            super.onCreate(savedInstanceState)
            return
        }
        // ensure the storyViewModelStory is setup.
        val model = storyViewModel
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated here rather than by the layout id passed to BaseFragment, so the
        // binding can be assembled from it below.
        val view = inflater.inflate(R.layout.storyteller_fragment_story, container, false)
        // Id of the view being looked up, reported when a required view is missing.
        var id = R.id.storyteller_storyFragment_actionBtn
        // Each required lookup first stores its id and then returns from the block on null, so a
        // miss leaves id naming the absent view for the exception below. Lookups without the elvis
        // return (card view, its container, the bottom guideline) do not stop binding.
        run bind@{
            val actionBtn = ViewBindings.findChildViewById<AppCompatButton>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_actionGroup
            ViewBindings.findChildViewById<LinearLayoutCompat>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_adIndicator
            val adIndicator = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@bind
            ViewBindings.findChildViewById<CardView>(view, R.id.storyteller_storyFragment_cardView)
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.storyteller_storyFragment_cardView_Container)
            id = R.id.storyteller_storyFragment_closeBtn
            val closeBtn = ViewBindings.findChildViewById<AppCompatImageButton>(view, id) ?: return@bind
            // Throws ClassCastException if the layout root is not a CloseInterceptingFrameLayout.
            val root = view as CloseInterceptingFrameLayout
            val guideLineCardBottom =
                ViewBindings.findChildViewById<Guideline>(view, R.id.storyteller_storyFragment_guideLine_cardBottom)
            id = R.id.storyteller_storyFragment_headerGroup
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_header_profileImage
            val profileImage = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_header_subTitle
            val subTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_header_timestamp
            val timestamp = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_header_title
            val title = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_header_titleGroup
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_hintGradient_top
            val hintGradientTop = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_indicator
            val indicator = ViewBindings.findChildViewById<StoryProgressBar>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_leftEdge
            ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_liveContainer
            val liveContainer = ViewBindings.findChildViewById<LinearLayoutCompat>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_liveIndicator
            val liveIndicator = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_liveIndicatorIcon
            val liveIndicatorIcon = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_overlayGroup
            val overlayGroup = ViewBindings.findChildViewById<Group>(view, id) ?: return@bind
            id = R.id.storyteller_story_fragment_page_pager
            val pagePager = ViewBindings.findChildViewById<ViewPager2>(view, id) ?: return@bind
            id = R.id.storyteller_storyFragment_shareBtn
            val shareBtn = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@bind

            // Assigned before the binding getter is used below, since that getter throws while
            // _binding is null.
            _binding = PagerBinding(
                root,
                actionBtn,
                adIndicator,
                closeBtn,
                guideLineCardBottom,
                profileImage,
                subTitle,
                timestamp,
                title,
                hintGradientTop,
                indicator,
                liveContainer,
                liveIndicator,
                liveIndicatorIcon,
                overlayGroup,
                pagePager,
                shareBtn
            )
            AutoTransition().apply {
                excludeTarget(binding.storytellerStoryFragmentPagePager, true)
                duration = 150L
            }
            // For a real ad story, the root view is registered in tracker.adViews under its ad id,
            // with the same fallback key that onDestroyView uses to remove it.
            val tracker = trackerLazy.value
            val story = storyViewModel.storyState.story
            if (story != Story.EMPTY && story.isAd) {
                tracker.adViews[story.adId ?: ""] = binding.root
            }
            // Returning here leaves onCreateView; code after the block runs only when a required
            // view was missing.
            return binding.root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    private var touchJob: Job? = null
    private var _binding: PagerBinding? = null
    internal val binding: PagerBinding get() = _binding!!
    internal lateinit var pagePagerAdapter: PagePagerAdapter
    /**
     * Removes the ad view entry registered in onCreateView, using the same key, before the view
     * hierarchy is torn down.
     */
    override fun onDestroyView() {
        if (storyViewModel.storyState.story.isAd) {
            val tracker = trackerLazy.value
            val story = storyViewModel.storyState.story
            if (story != Story.EMPTY) {
                tracker.adViews.remove(story.adId ?: "")
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The gesture controller wraps the root view, and touches reach it through onTouch once
        // this fragment becomes the root's touch listener.
        touchHandler = GestureController(binding.root, true, loggingService)
        binding.root.setOnTouchListener(this)

        // The story view model observes the view lifecycle here and the fragment lifecycle further
        // down.
        viewLifecycleOwner.lifecycle.addObserver(storyViewModel)
        val story = storyState().story
        val playerTheme = theme.player
        val currentStory = storyState().story
        val textColorPrimary = theme.colors.white.primary
        val textColorTertiary = theme.colors.white.tertiary

        // We need to set visibility of chrome items via theme settings.
        binding.storytellerStoryFragmentHeaderProfileImage.visibility =
            if (playerTheme.showStoryIcon && !currentStory.isAd) View.VISIBLE else View.GONE
        // The ad indicator and the profile image are mutually exclusive: ads show the indicator,
        // and non-ads show the icon only if the theme allows it.
        binding.storytellerStoryFragmentAdIndicator.visibility = if (currentStory.isAd) View.VISIBLE else View.GONE
        // Title and subtitle get the primary white text colour, while the timestamp gets the
        // tertiary one; all three take the theme font.
        val items = listOf(
            binding.storytellerStoryFragmentHeaderTitle,
            binding.storytellerStoryFragmentHeaderSubTitle
        )
        binding.storytellerStoryFragmentActionBtn.apply {
            setTextColor(theme.buttons.textColor)
            this.applyTypeface(theme.font)
            setBackgroundColor(theme.buttons.backgroundColor)
            applyDefaultRoundedOutline()
        }
        applyTextColor(textColorPrimary, items)
        applyTextColor(textColorTertiary, listOf(binding.storytellerStoryFragmentHeaderTimestamp))
        binding.storytellerStoryFragmentActionBtn.setOnClickListener {
            storyViewModel.onSwipeUpClick()
        }
        binding.storytellerStoryFragmentShareBtn.setOnClickListener {
            storyViewModel.shareStory()
        }
        binding.storytellerStoryFragmentCloseBtn.setOnClickListener {
            storyPagerViewModel.close(
                ClosedReason.CLOSE_BUTTON_TAPPED,
                requireActivity().findViewById(R.id.storyteller_storyPager_root)
            )
        }
        // The theme flag is read once here, so the share button is visible only while visibleFlow
        // emits true and the theme allowed sharing when the view was created.
        val enableShareButton = theme.player.showShareButton
        storyViewModel.visibleFlow.onEach {
            binding.storytellerStoryFragmentShareBtn.visibility =
                if (it && enableShareButton) View.VISIBLE else View.GONE
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // When the theme hides timestamps, the emitted text is ignored and the timestamp view
        // keeps whatever text the layout gave it.
        storyViewModel.pageSelection.onEach {
            if (theme.player.showTimestamp) {
                binding.storytellerStoryFragmentHeaderTimestamp.text = it
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        val shareDrawable = theme.player.icons.share
        binding.storytellerStoryFragmentShareBtn.setImageDrawable(shareDrawable)
        // The adapter receives the story's pages before the jump to the active page's index. The
        // jump is not animated because it passes false.
        binding.storytellerStoryFragmentPagePager.apply {
            applyDefaultRoundedOutline()
            adapter = pagePagerAdapter
            pagePagerAdapter.accept(storyViewModel.pages)
            setCurrentItem(
                storyViewModel.pages.indexOf(
                    storyViewModel.storyState.activePage.value
                ),
                false
            )
            // With swiping disabled, the inner pager only moves through programmatic
            // setCurrentItem calls.
            isUserInputEnabled = false // disable scrolling
            // Registering the callback after setCurrentItem means the initial positioning is not
            // reported back to the page selector.
            registerOnPageChangeCallback(pageChangeCallback)
            // Keeps one page on each side of the current page created off screen.
            offscreenPageLimit = 1
        }
        val closeDrawable = theme.player.icons.close
        binding.storytellerStoryFragmentCloseBtn.setImageDrawable(closeDrawable)

        lifecycle.addObserver(storyViewModel)

        // While paused, the overlay group and top gradient are hidden unless a swipe is in
        // progress. During a swipe they stay visible even if the story is paused.
        storyViewModel.pausedState.onEach {
            binding.storytellerStoryFragmentOverlayGroup.visibility =
                if (it && !touchHandler.swiping) View.GONE else View.VISIBLE
            binding.storytellerStoryFragmentHintGradientTop.visibility =
                if (it && !touchHandler.swiping) View.GONE else View.VISIBLE
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The action button is shown only while combinedState emits true, and its label follows
        // pageSummaryFlow.
        storyViewModel.combinedState.onEach {
            binding.storytellerStoryFragmentActionBtn.visibility = if (it) View.VISIBLE else View.GONE
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        storyViewModel.pageSummaryFlow.onEach {
            binding.storytellerStoryFragmentActionBtn.text = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        loggingService.info("x0: Lifecycle onViewCreated", "Storyteller")

        val pageSelector = pageSelectorLazy.value

        // Any active story other than this one, including none (null id), resets this fragment's
        // progress bar to zero.
        pageSelector.activeStory.onEach {
            if (it?.id != storyId) {
                binding.storytellerStoryFragmentIndicator.progress = 0f
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Connecting data source to UI.

        storyViewModel.storyState.activePage.onEach {
            // The indicator's section follows the active page's index in pages, and progress
            // restarts at zero for each page.
            val pageIndex = storyViewModel.pages.indexOf(it)
            binding.storytellerStoryFragmentIndicator.section = pageIndex
            binding.storytellerStoryFragmentIndicator.progress = 0f
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        storyViewModel.onPlaycardHiddenFlow.onEach {
            // Each emission resets the cover view with id storyteller_storyPager_playcard, looked
            // up in the hosting activity.
            ContextUtils.resetCover(requireActivity().findViewById(R.id.storyteller_storyPager_playcard))
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Progress values from the story view model drive the indicator directly between page
        // changes.
        storyViewModel.progressEvents.onEach {
            binding.storytellerStoryFragmentIndicator.progress = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Gesture events are collected on the fragment's lifecycle scope, which outlives the view.
        // Cancelling the previous job keeps only one collector when the view is recreated.
        touchJob?.cancel()
        touchJob = touchHandler.gestureEvents.onEach(StoryEventHandler(this)).launchIn(lifecycleScope)

        // launchWhenResumed suspends this block whenever the fragment is below RESUMED. Page
        // change events pass through StoryIdFilteredFlow with this fragment before
        // ScrollToStoryPage handles them.
        lifecycleScope.launchWhenResumed {
            StoryIdFilteredFlow(sectionLazy.value.pageChangeFlow, this@StoryFragment)
                .onEach(ScrollToStoryPage(this@StoryFragment))
                .launchIn(this)
        }

        // Page count sets how many sections the progress bar shows, matching the section index set
        // from activePage.
        binding.storytellerStoryFragmentIndicator.pageCount = storyState().story.pageCount
        binding.storytellerStoryFragmentHeaderTitle.text = storyState().story.title
        storyViewModel.shareBitmap.onEach {
            binding.storytellerStoryFragmentHeaderProfileImage.setImageBitmap(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Ads never show the live chip. For live stories, the theme image replaces the text label
        // when one is set; otherwise the label is shown with the theme's alert colour as
        // background.
        val isLive = !story.isAd && story.isLive
        val hasLiveIcon = theme.player.liveChipImage != null
        binding.storytellerStoryFragmentLiveContainer.visibility = if(isLive) View.VISIBLE else View.GONE
        binding.storytellerStoryFragmentLiveIndicator.apply {
            visibility = if(hasLiveIcon) View.GONE else View.VISIBLE
            (background as? GradientDrawable)?.setColor(theme.colors.alert)
        }
        binding.storytellerStoryFragmentLiveIndicatorIcon.apply {
            visibility = if(hasLiveIcon) View.VISIBLE else View.GONE
            setImageDrawable(theme.player.liveChipImage)
        }

        (ComponentHolder.getComponent() as DaggerAppComponent).getLruCache().clearByTag(
            "StorytellerPicassoCache-big"
        )
    }

    /**
     * Shorthand for the view model's story state; each call reads through the storyViewModel lazy.
     */
    private fun storyState() = storyViewModel.storyState

    /**
     * Applies both the colour and the theme font, so every caller also gets the theme typeface.
     */
    private fun applyTextColor(color: Int, views: List<AppCompatTextView>) {
        views.forEach {
            it.setTextColor(color)
            it.applyTypeface(theme.font)
        }
    }

    override fun onPause() {
        super.onPause()
        loggingService.info("x0 Lifecycle: onPause, storyId = $storyId")
    }

    override fun onResume() {
        super.onResume()
        loggingService.info("x0: Lifecycle onResume, storyId = $storyId")
    }

    /**
     * The gesture controller's return value decides whether the touch is consumed by the root
     * view.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return touchHandler.handleTouch(event)
    }

    /**
     * Bundle keys read by the lazies above; the playback mode key holds an enum ordinal, the
     * others hold strings.
     */
    companion object {
        private const val ARG_STORY_PLAYBACK_MODE = "ARG_STORY_PLAYBACK_MODE"
        private const val ARG_STORY_ID = "ARG_STORY_ID"
        private const val ARG_DATA_SOURCE_ID = "ARG_DATA_SOURCE_ID"
    }
}
