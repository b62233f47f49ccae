/*
 * Shows stories full screen in a horizontal pager, one story per page. Vertical drags shrink and
 * fade the story, and releasing either dismisses it or springs it back. onCreate inflates the
 * binding and fills dependencies from the app component. It then creates the view model and starts
 * coroutines, tied to the lifecycle, that observe pager state, navigation events and navigation
 * requests. The play-card image is loaded as a placeholder before the postponed enter transition
 * starts. The companion launch picks the phone, tablet or tablet-landscape class and starts it
 * with or without a shared-element transition.
 */
package com.torsano.ui.pager

import com.torsano.callbacks.findActivity
import com.torsano.callbacks.setTint

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.torsano.databinding.PagerActivityBinding
import com.torsano.debug.PlayerViewBinder
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.stories.Story
import com.torsano.listutil.startActivityRespectingLaunchMode
import com.torsano.pager.BaseStoryActivity
import com.torsano.pager.CallbackAnimatorListener
import com.torsano.pager.ListCallback
import com.torsano.pager.LoadStoriesAction
import com.torsano.pager.NavEventObserver
import com.torsano.pager.NavRequestObserver
import com.torsano.pager.NoOpCallback
import com.torsano.pager.PageDragEvent
import com.torsano.pager.PagerStateObserver
import com.torsano.pager.StoryPagerAdapter
import com.torsano.pager.StoryPagerCollector
import com.torsano.pager.ZoomPageTransformer
import com.torsano.picasso.BitmapLoader
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.transition.BindingTransitionListener
import com.torsano.transition.ReturnViewSharedCallback
import com.torsano.transition.SharedBoundsTransition
import com.torsano.transition.ViewState
import com.torsano.ui.onboarding.OnboardingActivity
import com.torsano.R
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

/**
 * Handles displaying a [Story] and swiping to the next/previous ones.
 */
open class StoryPagerActivity : BaseStoryActivity<Story>(R.layout.storyteller_activity_pager) {

    // This lateinits looks wrong but it isn't, all of these get set in onCreate which is practically the first
    // thing that happens on the initialization of an Activity.
    lateinit var binding: PagerActivityBinding

    /**
     * Assigned by hand from the app component in onCreate. viewModelLazy reads it, so the view
     * model must not be touched before that assignment.
     */
    @Inject lateinit var viewModelFactory: StoryPagerViewModel.PagerViewModelFactory

    @Inject lateinit var debugTools: PlayerViewBinder

    /**
     * Last vertical offset applied while the background alpha was above 0.4. It is reused once
     * alpha drops to 0.4 or below, so the container stops following the finger. It is reset to 0
     * on drag end.
     */
    private var lastDragOffset = 0f
    /**
     * Ratio from the latest positive vertical drag. It is 0 until such a drag happens and is
     * compared with dismissThreshold when the drag ends.
     */
    private var dragScale = 0f

    /**
     * Any job already held is cancelled in onCreate before a new collector is stored here.
     */
    private var startedJob: Job? = null
    private var resumedJob: Job? = null

    /**
     * Read in finish. While it is null, no session close is tracked.
     */
    var closedReason: ClosedReason? = null

    /**
     * Created on first access and scoped to this activity's viewModelStore. The factory needs
     * viewModelFactory, storyDataSource and component, so first access has to come after the
     * injection in onCreate.
     */
    private val viewModelLazy = ViewModelLazy(
        StoryPagerViewModel::class,
        { viewModelStore },
        { StoryPagerViewModelFactory(viewModelFactory, storyDataSource, component) },
    )

    internal val pageChangeCallbackLazy = lazy { StoryPagerPageListener(this) }

    /**
     * Releasing a drag with a ratio below this closes the pager. For example, 0.7 closes and 0.8
     * springs back.
     */
    private val dismissThreshold = 0.75f
    private val colorsLazy = lazy { component.themeResolver }

    /**
     * Tracks the close of the active story session, if there is one and a close reason is known.
     */
    override fun finish() {
        // The session close is recorded only when a session exists, its close is not yet tracked,
        // and a reason has been set.
        super.finish()

        val closedReason = closedReason

        val trackingController = viewModel.trackingController
        val session = trackingController.stateFlow?.value
        if (session != null && !session.closeTracked && closedReason != null) {
            trackingController.closeStory(session, closedReason)
        }
        // The ad impression is tracked on every finish, whatever the close reason.
        viewModel.trackingController.trackAdImpression()
    }

    override fun createPagerAdapter(): ListCallback<Story> =
        StoryPagerAdapter(
            dataSourceScopeId,
            playbackMode,
            this,
        )

    override fun inflateBinding(): ViewBinding = binding
    /**
     * Back presses go through the view model's close with NAV_BUTTON_TAPPED instead of finishing
     * directly.
     */
    override fun onBackPressed() {
        viewModel.close(ClosedReason.NAV_BUTTON_TAPPED, binding.rootView)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflated first because inflateBinding, viewPager, progressBar and coverImage all read
        // binding.
        binding = PagerActivityBinding.inflate(layoutInflater)

        // Must equal the name passed to makeSceneTransitionAnimation in launch, so the tapped view
        // pairs with the play card.
        binding.storytellerStoryPagerPlaycard.transitionName = "storyteller_shared"

        // The cast throws if the holder returns a component of another type.
        val injector = ComponentHolder.getComponent() as DaggerAppComponent
        loggingService = injector.loggingService()
        userState = injector.prefsServiceProvider.get()
        storytellerDatasourceManager = injector.getStorytellerScopeManager()
        fastPicasso = injector.picassoProvider.get()
        viewModelFactory = injector.storyPagerFactory.get() as StoryPagerViewModel.PagerViewModelFactory
        debugTools = injector.playerViewBinderProvider.get()

        // This is the first access of viewModel, which builds it through viewModelLazy, so it has
        // to follow the viewModelFactory assignment above.
        lifecycle.addObserver(viewModel)

        super.onCreate(savedInstanceState)


        resumedJob?.cancel()
        // PagerStateObserver runs only while the activity is at least resumed.
        resumedJob = lifecycleScope.launchWhenResumed(PagerStateObserver(this@StoryPagerActivity))

        startedJob?.cancel()
        startedJob = lifecycleScope.launchWhenStarted(NavEventObserver(this@StoryPagerActivity))

        // Unlike the two observers above, no handle is kept for this one, so it is never cancelled
        // by hand.
        lifecycleScope.launchWhenResumed(NavRequestObserver(this@StoryPagerActivity))

        viewPager.registerOnPageChangeCallback(pageChangeCallbackLazy.value)
        // Keeps one neighbouring page on each side of the current one ready.
        viewPager.offscreenPageLimit = 1

        // The postponed enter transition starts only after the play card has its bitmap, or black
        // as a fallback, so the shared element shows the image.
        lifecycleScope.launch {
            loadPlayCardBitmap(null)

            supportStartPostponedEnterTransition()
        }

        loggingService.info("${this::class.java.simpleName}: Lifecycle onCreate, requestedOrientation $requestedOrientation", "Storyteller")

        binding.storytellerStoryPagerProgressBar.setTint(colorsLazy.value.getActiveTheme(this).colors.primary)

        debugTools.bindStoryPager(
            binding.storytellerStoryPagerContainer,
            viewModel,
            lifecycleScope,
        )

        val pagerState = viewModel.pagerState
        // If either the active story or the active page is null, the activity finishes without
        // animation.
        combine(pagerState.activeStory, pagerState.activePage) { activeStory, activePage ->
            if (activeStory == null || activePage == null) {
                finishWithoutAnimation()
            }
        }.launchIn(lifecycleScope)
    }

    override fun onStop() {
        super.onStop()

        loggingService.info("${this::class.java.simpleName}: Lifecycle onStop")

        // Runs in the view model's app scope rather than lifecycleScope, so the stop does not
        // cancel it.
        viewModel.appCoroutineScope.launch(block = LoadStoriesAction(viewModel))
    }

    override suspend fun prepareStory() {
        // coroutineScope suspends until every child launched by StoryPagerCollector has completed.
        coroutineScope(StoryPagerCollector(this@StoryPagerActivity))
    }

    /**
     * Updates the placeholder bitmap that's displayed in the [coverImage] ImageView.
     * @param playCardUri Uri of new playcard
     */
    override suspend fun loadStory(playCardUri: Uri?) {
        // A null Uri falls back to the current page's play card.
        loadPlayCardBitmap(playCardUri)
    }

    override fun setupPager() {
        super.setupPager()

        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.setPageTransformer(ZoomPageTransformer())
    }

    override val viewPager: ViewPager2 get() = binding.storytellerStoryPager
    override val progressBar: ProgressBar get() = binding.storytellerStoryPagerProgressBar
    val viewModel: StoryPagerViewModel get() = viewModelLazy.value
    val containerView: View get() = binding.storytellerStoryPagerContainer
    override val coverImage: AppCompatImageView get() = binding.storytellerStoryPagerPlaycard

    /**
     * Only vertical drags with a positive distance change the layout, and a drag end settles it.
     * All other events are ignored.
     */
    fun handleGestureEvent(event: PageDragEvent) {
        when (event) {
            is PageDragEvent.PageDragVertical -> {
                loggingService.info("${this::class.java.simpleName}: onGestureEvent $event, distance = ${event.distance}")

                val distance = event.distance
                when {
                    distance > 0 -> {
                        // the unclamped ratio drives the offset, the background alpha and the dismiss check
                        val ratio = 1f - abs(distance) / viewPager.height
                        var scale = ratio
                        // Scale is floored at 0.95 and stays below 1 because ratio is below 1. For
                        // example, height 1000 and distance 200 give a ratio of 0.8 and a scale of
                        // 0.95.
                        if (scale < 0.95f) scale = 0.95f
                        val alpha = ratio * ratio
                        // Alpha is ratio squared. A ratio of 0.8 gives alpha 0.64, so the offset
                        // is 0.64 × 200 = 128. Distance 400 gives ratio 0.6 and alpha 0.36, so the
                        // last offset is kept.
                        val effectiveDistance = if (alpha > 0.4f) alpha * distance else lastDragOffset

                        containerView.let { container ->
                            if (alpha > 0.4f) {
                                lastDragOffset = alpha * distance
                            }

                            // The rest position is root y plus top padding, the same target the
                            // spring-back animation uses.
                            container.y = binding.rootView.y + effectiveDistance + binding.rootView.paddingTop
                            // Scaling from the top edge keeps the container's top at the computed
                            // y.
                            container.pivotY = 0f
                            container.pivotY = 0f
                            container.scaleX = scale
                            container.scaleY = scale
                        }

                        with(binding.rootView) {
                            setBackgroundColor(Color.BLACK)
                            // The background fades linearly with ratio, so 0.8 gives alpha 204.
                            background.alpha = (ratio * 255).toInt()
                        }

                        dragScale = ratio
                    }
                }
            }

            is PageDragEvent.PageDragEnd -> {
                loggingService.info("${this::class.java.simpleName}: onGestureEvent $event")
                lastDragOffset = 0f
                // A drag of 300 on a 1000-pixel pager gives a ratio of 0.7, which closes the
                // pager. A dragScale of 0 means no qualifying drag happened.
                if (dragScale > 0f && dragScale < dismissThreshold) {
                    viewModel.close(ClosedReason.GESTURE, binding.rootView)
                } else {
                    val onFinished = NoOpCallback

                    // TODO: Do we want to setup values in the xml rather than here?
                    with(binding.rootView) {
                        setBackgroundColor(Color.BLACK)
                        // Restores the fully opaque black backdrop before the container springs
                        // back.
                        background.alpha = 255
                    }

                    // Animates back to the rest position and full scale over 100 ms.
                    containerView
                        .animate()
                        .y(binding.rootView.y + binding.rootView.paddingTop)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setListener(CallbackAnimatorListener(onFinished))
                        .duration = 100
                }
            }

            else -> Unit
        }
    }

    /**
     * An explicit Uri takes priority over the current page's play card. When no bitmap comes back,
     * the cover is filled with plain black.
     */
    suspend fun loadPlayCardBitmap(playCardUri: Uri?) {
        val page = viewModel.getCurrentPage()
        val uri = playCardUri ?: page?.playCardUri

        val bitmap = BitmapLoader.loadBitmap(fastPicasso, uri, RequestCreatorIdentity)

        with(coverImage) {
            if (bitmap != null) {
                setImageBitmap(bitmap)
            } else {
                setImageDrawable(ColorDrawable(Color.BLACK))
            }
        }
    }

    companion object {
        fun launch(
            context: Context,
            dataSourceId: String,
            animate: Boolean,
            maybeView: View?,
            storyPlaybackMode: StoryPlaybackMode,
            returnViewSync: ViewState,
        ) {
            // Clears the shared return-view state so a reference from an earlier launch is not
            // reused.
            returnViewSync.clear()
            returnViewSync.viewRef = null

            val activity = context.findActivity()
                ?: throw IllegalArgumentException("Context must be an activity")

            // Tablet with user-landscape orientation uses the landscape class, any other tablet
            // uses the tablet class, and phones use this class.
            val cls = if (activity.application.resources.getBoolean(R.bool.storyteller_isTablet) &&
                activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            ) {
                StoryPagerActivityTabletLandscape::class.java
            } else if (activity.application.resources.getBoolean(R.bool.storyteller_isTablet)) {
                StoryPagerActivityTablet::class.java
            } else {
                StoryPagerActivity::class.java
            }

            val intent = Intent(context, cls).apply {
                putExtra("EXTRA_DATA_SOURCE_SCOPE_ID", dataSourceId)
                putExtra("EXTRA_USER_TRIGGERED", true)
                // The playback mode travels as its ordinal under this key.
                putExtra("EXTRA_IS_OPENED_FROM_LIST", storyPlaybackMode.ordinal)
                putExtra("EXTRA_ANIMATED", animate)
            }

            // The shared-element path needs both a source view and animate set to true.
            if (maybeView != null && animate) {
                // set activity as exit view for transition
                activity.setExitSharedElementCallback(ReturnViewSharedCallback(returnViewSync))
                // "storyteller_shared" must match the play card's transitionName set in onCreate.
                val transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, maybeView, "storyteller_shared")

                // Phones in landscape start without the transition bundle and record false in
                // EXTRA_USED_OPEN_TRANSITION. The exit callback above is still set.
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !context.resources.getBoolean(R.bool.storyteller_isTablet)) {
                    // don't use transition bundle in landscape mode (for phones only)
                    intent.putExtra("EXTRA_USED_OPEN_TRANSITION", false)
                    context.startActivity(intent)
                } else {
                    intent.putExtra("EXTRA_USED_OPEN_TRANSITION", true)
                    activity.startActivityRespectingLaunchMode(intent, transitionOptions.toBundle())
                }
            } else {
                // default launch
                BaseStoryActivity.start(activity, intent, animate)
            }
        }
    }

    /**
     * Installs the enter, exit and return shared-element transitions, which all share one collapse
     * check.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Evaluated lazily at transition time: collapse to centre when the tile the player opened
        // from is no longer attached or the current story is an ad.
        val shouldCollapseToCenter = { !storyDataSource.clipPlaybackController.isViewAttached || viewModel.getCurrentStory().isAd }
        window.decorView.let { decorView ->
            window.setSharedElementEnterTransition(
                SharedBoundsTransition(
                    decorView,
                    SharedBoundsTransition.TransitionKind.ENTER,
                    shouldCollapseToCenter,
                ).addListener(
                    BindingTransitionListener(
                        binding,
                        {
                            // Playback is paused by pausedFlow in the first callback and resumed
                            // in the second.
                            viewModel.pausedFlow.value = true
                        },
                        {
                            viewModel.pausedFlow.value = false
                            // show onboarding if we should
                            if (!userState.isOffline && playbackMode != StoryPlaybackMode.CLIP) {
                                if (colorsLazy.value.getActiveTheme(this).instructions.show) {
                                    OnboardingActivity.start(this, startStoryId = emptyLabel, dataSourceId = dataSourceScopeId)
                                }
                            }
                        }
                    )
                )
            )
            // The exit and return transitions use the EXIT and REENTER kinds and attach no
            // listener.
            window.setSharedElementExitTransition(
                SharedBoundsTransition(
                    decorView,
                    SharedBoundsTransition.TransitionKind.EXIT,
                    shouldCollapseToCenter,
                )
            )
            window.setSharedElementReturnTransition(
                SharedBoundsTransition(
                    decorView,
                    SharedBoundsTransition.TransitionKind.REENTER,
                    shouldCollapseToCenter,
                )
            )
        }
    }
}
