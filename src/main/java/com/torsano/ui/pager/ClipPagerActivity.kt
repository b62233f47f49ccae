/*
 * Hosts a full-screen vertical clip pager whose playcard image morphs to and from the tapped list
 * item through shared-element transitions. onCreate injects dependencies and inflates the binding
 * before the base setup. It then postpones the enter transition until the selected clip's playcard
 * bitmap is on the cover image. Flows on the selected clip keep the playback controller's player
 * state in step and close the screen when the selection becomes null. Close events from the view
 * model and the back button both go through finishWithClip, which stores the reason that finish
 * later passes to the pager controller.
 */
package com.torsano.ui.pager

import com.torsano.callbacks.findActivity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.torsano.R
import com.torsano.databinding.PagerActivityBinding
import com.torsano.debug.PlayerViewBinder
import com.torsano.di.ComponentHolder
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.launch.ClipListViewModel
import com.torsano.navigation.ActivityFinisher
import com.torsano.listutil.startActivityRespectingLaunchMode
import com.torsano.pager.BaseStoryActivity
import com.torsano.pager.ClipEvent
import com.torsano.pager.ClipPagerAdapter
import com.torsano.pager.ClipPagerCollector
import com.torsano.pager.ListCallback
import com.torsano.pager.NoOpPageTransformer
import com.torsano.pager.RollingClip
import com.torsano.picasso.BitmapLoader
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.transition.BindingTransitionListener
import com.torsano.transition.ReturnViewSharedCallback
import com.torsano.transition.SharedBoundsTransition
import com.torsano.transition.ViewState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Left open; the companion launches ClipPagerActivityTablet instead when the tablet boolean
 * resource is set.
 */
open class ClipPagerActivity :
    BaseStoryActivity<RollingClip>(R.layout.storyteller_activity_pager) {

    @Inject
    lateinit var viewModelFactory: ClipPagerViewModel.ClipPagerViewModelFactory
    @Inject
    lateinit var debugTools: PlayerViewBinder
    /**
     * Assigned in onCreate before super.onCreate, so inflateBinding and the view getters below
     * only work after that point.
     */
    lateinit var binding: PagerActivityBinding

    /**
     * Written by finishWithClip and read in finish; stays null when finish is reached by any other
     * path.
     */
    private var closedReason: ClosedReason? = null

    internal val clipsDataModel: ClipListViewModel by lazy { storyDataSource.clipsDataModel }

    /**
     * The factory lambda reads the injected viewModelFactory, so the first access must come after
     * inject(this) in onCreate.
     */
    internal val viewModel: ClipPagerViewModel by ViewModelLazy(ClipPagerViewModel::class, ViewModelStoreProvider(this), { ClipPagerViewModelFactory(viewModelFactory, storyDataSource, clipsDataModel, component) })

    private val pageChangeListener by lazy { ClipPagerPageListener(this) }

    // The pager adapter created by createPagerAdapter()
    internal val clipPagerAdapter: ClipPagerAdapter
        get() = pagerAdapter as ClipPagerAdapter

    override val viewPager: ViewPager2 get() = binding.storytellerStoryPager
    override val progressBar: ProgressBar get() = binding.storytellerStoryPagerProgressBar
    override val coverImage: AppCompatImageView get() = binding.storytellerStoryPagerPlaycard
    override fun createPagerAdapter(): ListCallback<RollingClip> {
        return ClipPagerAdapter(
            dataSourceId = dataSourceScopeId,
            activity = this
        )
    }

    override fun inflateBinding(): ViewBinding {
        return binding
    }

    override fun setupPager() {
        super.setupPager()
        viewPager.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            // Keeps one page on each side of the current one laid out, so the neighbouring clips
            // are ready when the user swipes.
            offscreenPageLimit = 1
            setPageTransformer(NoOpPageTransformer())
            registerOnPageChangeCallback(pageChangeListener)
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish, with whatever reason finishWithClip stored, or null.
        viewModel.pagerController.trackClosedEvents(closedReason)
    }

    override fun onBackPressed() {
        // With no selected clip the id falls back to an empty string and the uri to null. Passing
        // !started as fromUser makes the animated branch in finishWithClip depend only on the
        // playback mode and on the data source not having started.
        finishWithClip(
            clipsDataModel.selectedClip.value?.id ?: "",
            clipsDataModel.selectedClip.value?.playcardUri,
            !storyDataSource.started,
            ClosedReason.NAV_BUTTON_TAPPED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ComponentHolder.getComponent().inject(this)

        binding = PagerActivityBinding.inflate(layoutInflater)

        // Matches the shared element name the companion passes to makeSceneTransitionAnimation, so
        // the list item maps onto this image.
        binding.storytellerStoryPagerPlaycard.transitionName = "storyteller_shared"

        lifecycle.addObserver(viewModel)

        super.onCreate(savedInstanceState)

        // Held until a playcard bitmap is set; both selected-clip collectors below resume it.
        postponeEnterTransition()

        // Runs for every non-null selection, refreshing the cover and handing the clip to the
        // playback controller; null selections are dropped here and handled at 147.
        clipsDataModel.selectedClip.filterNotNull().onEach { clip ->
            coverImage.setImageBitmap(BitmapLoader.loadBitmap(fastPicasso, clip.playcardUri, RequestCreatorIdentity))
            supportStartPostponedEnterTransition()
            storyDataSource.clipPlaybackController.playerState = clip
        }.launchIn(lifecycleScope)
        lifecycleScope.launch {
            // One-shot wait for the first non-null clip, only to show its playcard and release the
            // postponed transition.
            val clip = clipsDataModel.selectedClip.filterNotNull().first()
            coverImage.setImageBitmap(BitmapLoader.loadBitmap(fastPicasso, clip.playcardUri, RequestCreatorIdentity))
            supportStartPostponedEnterTransition()
        }

        debugTools.run {
            bindClipPager(
                binding.storytellerStoryPagerContainer,
                viewModel,
                lifecycleScope
            )
        }

        viewModel.pagerController.apply {
            startTracking(viewModel, lifecycleScope)
        }

        loggingService.info("${javaClass.simpleName}: Lifecycle onCreate, requestedOrientation $requestedOrientation", "Storyteller")

        // A null selection means there is nothing to show, so the screen closes with no exit
        // animation.
        clipsDataModel.selectedClip.onEach {
            if (it == null) {
                finishWithoutAnimation()
            }
        }.launchIn(lifecycleScope)

        // Only ClosedClipEvent is acted on; every other event type is ignored here.
        viewModel.sharedEvents.onEach { event ->
            when (event) {
                is ClipEvent.ClosedClipEvent -> finishWithClip(event.clipId, event.uri, event.fromUser, event.reason)
                else -> Unit
            }
        }.launchIn(lifecycleScope)
    }

    fun finishWithClip(clipId: String, uri: Uri?, fromUser: Boolean, reason: ClosedReason?) {
        loggingService.info("${javaClass.simpleName}: FinishPager")
        closedReason = reason
        // Example: in CLIP mode, when the data source has not started and fromUser is true, the
        // playcard is loaded and the screen animates back to the list; in SINGLE_STORY mode, or
        // once started, it just calls finish.
        if (playbackMode != StoryPlaybackMode.SINGLE_STORY && !storyDataSource.started && fromUser) {
            ActivityFinisher.prepareFinish(this)
            storyDataSource.clipPlaybackController.playerState = viewModel.currentClip()
            loadAndShow(uri) {
                with(binding) {
                    // Showing only the playcard and hiding the pager and progress bar lets the
                    // return transition move a static image.
                    storytellerStoryPagerPlaycard.visibility = View.VISIBLE
                    storytellerStoryPager.visibility = View.GONE
                    storytellerStoryPagerProgressBar.visibility = View.GONE
                }
                supportFinishAfterTransition()
            }
        } else {
            finish()
        }
    }

    override suspend fun prepareStory() {
        // ClipPagerCollector is run as the scope block, so this suspends until every coroutine it
        // launches has completed.
        coroutineScope(ClipPagerCollector(this))
    }

    override suspend fun loadStory(uri: Uri?) {
        val clip = viewModel.currentClip()
        // An explicit uri wins; otherwise the current clip's playcard is loaded.
        coverImage.setImageBitmap(BitmapLoader.loadBitmap(fastPicasso, uri ?: clip.playcardUri, RequestCreatorIdentity))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Evaluated each time the transitions ask, so it reflects whether the player view is
        // attached at that moment.
        val isExitAllowed = { !storyDataSource.clipPlaybackController.isViewAttached() }
        val decorView = window.decorView
        window.sharedElementEnterTransition =
            SharedBoundsTransition(decorView, SharedBoundsTransition.TransitionKind.ENTER, isExitAllowed)
                .addListener(BindingTransitionListener(binding, { viewModel.ready.value = true }, { viewModel.ready.value = false }))
        window.sharedElementExitTransition = SharedBoundsTransition(decorView, SharedBoundsTransition.TransitionKind.EXIT, isExitAllowed)
        window.sharedElementReturnTransition = SharedBoundsTransition(decorView, SharedBoundsTransition.TransitionKind.REENTER, isExitAllowed)
    }

    override fun onStop() {
        super.onStop()
        loggingService.info("${javaClass.simpleName}: Lifecycle onStop")
    }

    companion object {
        fun startWithTransition(
            context: Context,
            dataSourceId: String,
            view: View?,
            animated: Boolean,
            returnViewSync: ViewState
        ) {
            returnViewSync.apply {
                // The return-view state is reset before each launch so a previous launch's view
                // reference is not reused.
                clear()
                viewRef = null
            }

            val activity = context.findActivity()
            // Throws IllegalArgumentException when the context does not resolve to an activity.
            requireNotNull(activity) { "Context must be an activity" }
            val activityClass = when {
                activity.application.resources.getBoolean(R.bool.storyteller_isTablet) -> ClipPagerActivityTablet::class.java
                else -> ClipPagerActivity::class.java
            }
            val intent = Intent(context, activityClass).apply {
                putExtra("EXTRA_DATA_SOURCE_SCOPE_ID", dataSourceId)
                // Stores the ordinal of StoryPlaybackMode.CLIP rather than a boolean.
                putExtra("EXTRA_IS_OPENED_FROM_LIST", StoryPlaybackMode.CLIP.ordinal)
                putExtra("EXTRA_ANIMATED", animated)
            }

            if (view != null && animated) {
                // The exit callback and exit transition are installed on the launching activity
                // even when the landscape branch below starts without them.
                activity.setExitSharedElementCallback(ReturnViewSharedCallback(returnViewSync))
                activity.window.sharedElementExitTransition = TransitionSet().apply {
                    addTransition(ChangeBounds())
                }
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "storyteller_shared")
                when {
                    // A phone in landscape starts without scene options and records that no open
                    // transition was used; tablets and portrait phones pass the shared-element
                    // options.
                    context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !context.resources.getBoolean(R.bool.storyteller_isTablet) -> {
                        intent.putExtra("EXTRA_USED_OPEN_TRANSITION", false)
                        context.startActivity(intent)
                    }
                    else -> {
                        intent.putExtra("EXTRA_USED_OPEN_TRANSITION", true)
                        activity.startActivityRespectingLaunchMode(intent, options.toBundle())
                    }
                }
            } else {
                // Used when there is no source view or animation is off; the base start receives
                // the animated flag.
                BaseStoryActivity.start(activity, intent, animated)
            }
        }
    }
}
