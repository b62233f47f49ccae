/*
 * Renders one clip page inside the pager: it inflates an overlay binding, styles it from the
 * active theme, wires buttons and gestures to three per-clip view models, and binds the injected
 * player to the page's video view. Dependencies come from the app component in init, and the view
 * models are built lazily from fragment arguments plus a scope resolved through the shared scope
 * manager. Click listeners exist only between onResume and onPause, so a page that is not resumed
 * ignores button taps. onViewCreated starts the collectors that drive visibility, counts and
 * playback. The many binding!! reads depend on binding being set between onCreateView and
 * onDestroyView.
 */
package com.torsano.pager

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.squareup.picasso.Picasso
import com.torsano.R
import com.torsano.callbacks.BaseFragment
import com.torsano.callbacks.applyTypeface
import com.torsano.callbacks.setTextCase
import com.torsano.callbacks.dpToPx
import com.torsano.callbacks.setTint
import com.torsano.base.toInitialsPlaceholderUrl
import com.torsano.callbacks.clearByTag
import com.torsano.launch.StorytellerDataSource
import com.torsano.launch.StorytellerScopeManager
import com.torsano.databinding.StoryOverlayBinding
import com.torsano.debug.PlayerViewBinder
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.player.BasePlayer
import com.torsano.player.applyDefaultRoundedOutline
import com.torsano.player.applyRoundedOutline
import com.torsano.factories.ClipScope
import com.torsano.theme.ListViewThemeResolver
import com.torsano.ui.pager.ClipPagerActivity
import com.torsano.ui.pager.ClipPagerViewModel
import com.torsano.ui.pager.ClipViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ClipFragment : BaseFragment(R.layout.storyteller_fragment_clip), View.OnTouchListener {
    @Inject
    lateinit var storytellerDatasourceManager: StorytellerScopeManager

    @Inject
    lateinit var clipViewModelFactory: ClipViewModel.ClipViewModelFactory

    @Inject
    lateinit var likeViewModelFactory: ClipController.ClipControllerFactory

    @Inject
    lateinit var shareViewModelFactory: ClipPageViewModel.ClipPageViewModelFactory

    @Inject
    lateinit var storytellerPlayer: BasePlayer

    @Inject
    lateinit var debugTools: PlayerViewBinder

    /**
     * Injection runs in the constructor, before any lifecycle callback, so every lateinit field
     * below is set by the time the lazy properties or onCreateView read it.
     */
    init {
        (ComponentHolder.getComponent() as DaggerAppComponent).inject(this)
    }

    /**
     * Collectors on the fragment's lifecycleScope can outlive the view, so they reach the views
     * through ?. and drop emissions while this is null. Code that runs only while a view exists
     * uses !!.
     */
    internal var binding: StoryOverlayBinding? = null

    private val picasso: Picasso by lazy {
        Picasso.get()
    }
    private val isFake: Boolean by WrappingSpacerArgument(this)
    private val dataSourceId: String by DataSourceIdArgument(this)
    private val clipId: String by ClipIdArgument(this)
    private val clipPlaycardUri: String by ClipPlaycardArgument(this)
    /**
     * Locking on the shared manager serializes calls to getOrCreateComponent, so two pages
     * resolving the same dataSourceId at once do not run it concurrently.
     */
    private val scope: ClipScope by lazy { synchronized(storytellerDatasourceManager){ storytellerDatasourceManager.getOrCreateComponent(dataSourceId, false)} }
    private val clipSettings: StorytellerDataSource by lazy { scope.getContentRouter() }
    private val themeProvider: ListViewThemeResolver by lazy { scope.getThemeResolver() }
    /**
     * Resolved on every read rather than cached, and requireContext makes it throw when the
     * fragment is detached. onCreateView reads it many times while styling.
     */
    val theme: UiTheme.Theme
        get() {
            return themeProvider.getActiveTheme(requireContext())
        }
    private val clipPagerViewModel: ClipPagerViewModel by createViewModelLazy(
        ClipPagerViewModel::class,
        ActivityViewModelStoreProvider(this),
        factoryProducer = ActivityViewModelFactoryProvider(this)
    )
    private val clipInfo by lazy { clipPagerViewModel.clipsDataModel }
    /**
     * Built on first access. shareViewModel and likeViewModel pass this instance into their
     * factories, so touching either of them creates this one first.
     */
    internal val clipViewModel: ClipViewModel by createViewModelLazy(
        ClipViewModel::class,
        ViewModelStoreFromOwnerA(FragmentSelfProviderC(this)), factoryProducer = {
        com.torsano.ui.pager.ClipViewModelFactory(clipViewModelFactory, clipId, isFake, clipPagerViewModel, scope)
    })
    internal val shareViewModel: ClipPageViewModel by createViewModelLazy(
        ClipPageViewModel::class,
        ViewModelStoreFromOwnerB(FragmentSelfProviderA(this)), factoryProducer = {
        ClipPageViewModelFactory(shareViewModelFactory, clipId, clipViewModel, scope)
    })
    internal val likeViewModel: ClipController by createViewModelLazy(
        ClipController::class,
        ViewModelStoreFromOwnerC(FragmentSelfProviderB(this)), factoryProducer = {
            ClipControllerViewModelFactory(likeViewModelFactory, clipId, clipViewModel, scope)
    })

    /**
     * Holds the latest collector started under each tag. trackJob is the only code that writes to
     * it.
     */
    private val jobs: MutableMap<String, Job> = mutableMapOf()

    /**
     * Created again from the current binding in each onViewCreated, so it always handles the
     * current content view. onViewCreated reads it through gestureEvents.
     */
    private lateinit var touchHandler: GestureController

    /**
     * Both accessors throw if they are called while binding is null, that is, outside the view's
     * lifetime.
     */
    private fun getHeaderImage() = binding!!.storytellerClipFragmentHeaderImage
    private fun getHeaderTitle() = binding!!.storytellerClipFragmentHeaderTitle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        // The observer is added to the fragment's lifecycle, and onDestroyView removes it.
        binding = StoryOverlayBinding.inflate(inflater, container, false)
        lifecycle.addObserver(clipViewModel)

        //Typeface
        listOf(
            binding!!.storytellerClipFragmentHeaderTitle,
            binding!!.storytellerClipFragmentHeaderSubtitle,
            binding!!.storytellerClipFragmentShareCount,
            binding!!.storytellerClipFragmentLikeCount,
        ).forEach {
            it.setTextColor(theme.colors.white.primary)
            it.applyTypeface(theme.font)
        }

        // The theme's corner radius is converted to pixels once and shared by both action buttons.
        val buttons = setOf(binding!!.storytellerClipFragmentActionBtn, binding!!.storytellerClipFragmentActionSecondaryBtn)
        val corners = theme.buttons.cornerRadius.dpToPx(requireContext())
        buttons
            .forEach {
                it.setTextCase(theme.buttons.textCase)
                it.applyTypeface(theme.font)
                it.applyRoundedOutline(corners)
            }

        //ActionButtons
        binding!!.storytellerClipFragmentActionBtn.setTextColor(theme.buttons.textColor)
        // The primary button uses the theme's button colours. The secondary button uses white text
        // on the alert colour.
        binding!!.storytellerClipFragmentActionBtn.setBackgroundColor(theme.buttons.backgroundColor)
        binding!!.storytellerClipFragmentActionSecondaryBtn.setTextColor(theme.colors.white.primary)
        binding!!.storytellerClipFragmentActionSecondaryBtn.setBackgroundColor(theme.colors.alert)

        //ShareBtn
        binding!!.storytellerClipFragmentShareBtn.setImageDrawable(theme.player.icons.share)

        //RefreshBtn
        binding!!.storytellerClipFragmentRefreshBtn.setImageDrawable(theme.player.icons.refresh)

        //Spinner color
        binding!!.storytellerClipVideo.storytellerContentProgressBar.setTint(theme.colors.primary)

        return binding!!.root
    }

    override fun onPause() {
        super.onPause()
        loggingService.info("c Lifecycle: onPause, clipId = $clipId")
        // Removing listeners in onPause stops a page that has been paged away from reacting.
        // onResume installs fresh listeners, and each new one starts with lastClickTime at 0, so
        // the one-second window resets on every resume.
        binding!!.storytellerClipFragmentCloseBtn.setOnClickListener(null)
        binding!!.storytellerClipFragmentPlayBtn.setOnClickListener(null)
        binding!!.storytellerClipFragmentShareBtn.setOnClickListener(null)
        binding!!.storytellerClipFragmentLikeBtn.setOnClickListener(null)
        binding!!.storytellerClipFragmentActionBtn.setOnClickListener(null)
        binding!!.storytellerClipFragmentActionSecondaryBtn.setOnClickListener(null)
        binding!!.storytellerClipFragmentRefreshBtn.setOnClickListener(null)
    }

    override fun onResume() {
        super.onResume()
        loggingService.info("c: Lifecycle onResume, clipId = $clipId", "Storyteller")

        // The cast throws unless the host is a ClipPagerActivity. The third argument is true while
        // the data source has not started.
        binding!!.storytellerClipFragmentCloseBtn.setOnClickListener {
            (requireActivity() as ClipPagerActivity).finishWithClip(
                clipId,
                Uri.parse(clipPlaycardUri),
                !clipSettings.started,
                ClosedReason.CLOSE_BUTTON_TAPPED
            )
        }

        // Each listener ignores clicks that come within a second of the last handled one
        binding!!.storytellerClipFragmentPlayBtn.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L

            override fun onClick(v: View) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The first click always passes, because elapsedRealtime counts milliseconds since
                // boot and lastClickTime starts at 0. For example, a click at 5000 is handled, one
                // at 5600 is dropped (600 < 1000), and one at 6100 is handled.
                if (elapsedRealtime - lastClickTime < 1000L) {
                    return
                }
                clipViewModel.togglePlayback()
                // The timestamp is updated only after a handled click, so dropped clicks do not
                // extend the window.
                lastClickTime = elapsedRealtime
            }
        })

        binding!!.storytellerClipFragmentShareBtn.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L

            override fun onClick(v: View) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - lastClickTime < 1000L) {
                    return
                }
                shareViewModel.shareContent()
                lastClickTime = elapsedRealtime
            }
        })

        binding!!.storytellerClipFragmentLikeBtn.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L

            override fun onClick(v: View) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - lastClickTime < 1000L) {
                    return
                }
                likeViewModel.like()
                lastClickTime = elapsedRealtime
            }
        })

        binding!!.storytellerClipFragmentActionBtn.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L

            override fun onClick(v: View) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - lastClickTime < 1000L) {
                    return
                }
                clipViewModel.openClipSource(dataSourceId)
                lastClickTime = elapsedRealtime
            }
        })

        binding!!.storytellerClipFragmentActionSecondaryBtn.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L

            override fun onClick(v: View) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - lastClickTime < 1000L) {
                    return
                }
                // When the clip has no secondary action, nothing is called, but the click still
                // starts a new one-second window.
                clipViewModel.clipInfo.secondaryAction?.let { clipViewModel.handleLinkAction(it, dataSourceId) }
                lastClickTime = elapsedRealtime
            }
        })

        binding!!.storytellerClipFragmentRefreshBtn.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L

            override fun onClick(v: View) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - lastClickTime < 1000L) {
                    return
                }
                clipViewModel.refresh()
                lastClickTime = elapsedRealtime
            }
        })
    }

    /**
     * Every touch on the root view is passed to touchHandler, and its result tells the view
     * whether the event was consumed.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return touchHandler.handleTouch(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // touchHandler is assigned before this fragment becomes the touch listener, so onTouch
        // never reads the lateinit before it is set. A new handler is built from the current
        // binding each time a view is created.
        touchHandler = GestureController(binding!!.storytellerClipFragmentContentView, disallowParentIntercept = false, loggingService = loggingService)
        view.setOnTouchListener(this)

        // This collector is tied to the view lifecycle, so it is cancelled with the view. Null
        // events are filtered out. A swipe toggles playback, a tap opens the clip source only when
        // nearLeftEdge is true, and every other event is ignored.
        touchHandler.gestureEvents
            .filterNotNull()
            .onEach { gestureEvent ->
                when (gestureEvent) {
                    is PageEvent.PageSwipe -> {
                        clipViewModel.togglePlayback()
                    }
                    is PageEvent.PageTapped -> {
                        when (gestureEvent.nearLeftEdge) {
                            true -> {
                                clipViewModel.openClipSource(dataSourceId)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)

        lifecycle.addObserver(clipViewModel)

        loggingService.info("c" + ": Lifecycle onViewCreated", "Storyteller")

        // These collectors use the fragment's lifecycleScope, which survives view destruction.
        // When the view is recreated, trackJob cancels the previous job under the same tag, so
        // only one collector per tag keeps updating the views.
        trackJob(lifecycleScope.launchWhenCreated {
            clipViewModel.isLoading.collect {
                binding?.storytellerClipVideo?.storytellerContentProgressBar?.isVisible = it
            }
        }, "showSpinnerFlow")
        trackJob(lifecycleScope.launchWhenCreated {
            clipViewModel.hasError.collect {
                binding?.storytellerClipFragmentRefreshBtn?.isVisible = it
            }
        }, "showRefreshFlow")
        trackJob(lifecycleScope.launchWhenCreated {
            clipViewModel.isMuted.collect {
                binding?.storytellerClipFragmentPlayBtn?.isVisible = it
            }
        }, "showPlayBtnFlow")
        trackJob(lifecycleScope.launchWhenCreated {
            likeViewModel.likeVisible.collect {
                binding?.storytellerClipFragmentLikeBtn?.isVisible = it
                binding?.storytellerClipFragmentLikeCount?.isVisible = it
            }
        }, "showLikeBtnFlow")
        trackJob(lifecycleScope.launchWhenCreated {
            // Only the activated state changes here. Which icon is shown is decided by the
            // button's drawable.
            likeViewModel.liked.collect {
                binding?.storytellerClipFragmentLikeBtn?.isActivated = it
            }
        }, "activeLikeBtnFlow")
        trackJob(lifecycleScope.launchWhenCreated {
            shareViewModel.shareVisible.collect {
                binding?.storytellerClipFragmentShareBtn?.isVisible = it
                binding?.storytellerClipFragmentShareCount?.isVisible = it
            }
        }, "showShareBtnFlow")
        trackJob(lifecycleScope.launchWhenCreated {
            shareViewModel.shareCount.collect {
                // Counts are shown by plain toString, so a count of 42 appears as "42", with no
                // formatting.
                binding?.storytellerClipFragmentShareCount?.text = it.toString()
            }
        }, "shareCountFlow")
        trackJob(lifecycleScope.launchWhenCreated {
            likeViewModel.likeFlow.collect {
                binding?.storytellerClipFragmentLikeCount?.text = it.toString()
            }
        }, "likeCountFlow")

        listOf(binding!!.storytellerClipVideo.storytellerVideoPagePlaycardImage, binding!!.storytellerClipVideo.storytellerVideoPagePlayerView).forEach {
            it.applyDefaultRoundedOutline()
        }

        // The player view is shown up front. The playcard image stays above it until the first
        // frame arrives.
        binding!!.storytellerClipVideo.storytellerVideoPagePlayerView.isVisible = true

        // For each non-null source, the injected player is prepared on this page's view. The
        // first-frame listener is set before prepare so that it is already registered when the
        // first frame renders.
        clipViewModel.storytellerPlayerFlow.filterNotNull()
            .onEach { source ->
                val player = storytellerPlayer
                val playerView = binding!!.storytellerClipVideo.storytellerVideoPagePlayerView
                player.setFirstFrameListener(HideVideoPlaycardAction(this@ClipFragment))
                player.prepare(source, playerView) { }
                debugTools.bindPlayer(playerView, player.createPlayer())
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // A null thumbnail makes the playcard invisible and clears its bitmap. isInvisible keeps
        // the view's layout space, unlike setting it to gone.
        clipViewModel.thumbnail.onEach { thumbnail ->
            val hasImage = (thumbnail != null)
            binding!!.storytellerClipVideo.storytellerVideoPagePlaycardImage.isInvisible = !hasImage
            binding!!.storytellerClipVideo.storytellerVideoPagePlaycardImage.setImageBitmap(thumbnail)
        }.launchIn(viewLifecycleOwner.lifecycleScope)


        // hasSource is read once here and not observed, so the gradient does not change
        // afterwards.
        binding!!.storytellerClipFragmentGradient.isVisible = clipViewModel.hasSource

        val clipDataModel = clipViewModel.clip.clip

        val thumbnailDrawable = clipInfo.thumbnail
        val clipTitle = clipInfo.sourceName
        val clipSubtitle = clipInfo.sourceName.orEmpty()

        // Any pending Picasso load into the header image is cancelled and the title is cleared
        // before a branch is chosen, so a request left over from a previous view cannot overwrite
        // the new header.
        picasso.cancelRequest(getHeaderImage())
        getHeaderTitle().text = ""

        // Branches are tried in order: a thumbnail drawable, then an initials placeholder loaded
        // from the non-blank clipTitle with TextSetCallback, then the plain title text. For
        // example, with no thumbnail and a sourceName of "Acme" the placeholder is loaded, and
        // with a null sourceName the title text becomes "" through orEmpty.
        when {
            thumbnailDrawable != null -> {
                getHeaderImage().setImageDrawable(thumbnailDrawable)
            }
            !clipTitle.isNullOrBlank() -> {
                picasso.load(clipTitle.toInitialsPlaceholderUrl())
                    .into(getHeaderImage(), TextSetCallback(this, clipSubtitle))
            }
            else -> {
                getHeaderTitle().text = clipSubtitle
            }
        }

        // Subtitle
        binding!!.storytellerClipFragmentHeaderSubtitle.text = clipDataModel.title

        // Thumbnail
        binding!!.storytellerClipVideo.storytellerVideoPagePlaycardImage.tag = null

        // Actions
        binding!!.storytellerClipFragmentActionBtn.isVisible = clipDataModel.hasPrimaryAction
        // The text is null when the clip has no primary action. The button's visibility already
        // follows hasPrimaryAction on the line above.
        binding!!.storytellerClipFragmentActionBtn.text = clipDataModel.primaryAction?.text

        binding!!.storytellerClipFragmentActionSecondaryBtn.isVisible = clipDataModel.hasSecondaryAction
        binding!!.storytellerClipFragmentActionSecondaryBtn.text = clipDataModel.secondaryAction?.text

        // The spacer is shown only when both action buttons are visible.
        binding!!.storytellerClipFragmentActionSpacer.isVisible = clipDataModel.hasBothActions

        // Picasso cache
        val dContext = (ComponentHolder.getComponent() as DaggerAppComponent).getLruCache()
        // Clears the images cached under the named tag, as the story pages do.
        dContext.clearByTag(
            "StorytellerPicassoCache-big"
        )
    }

    override fun onDestroyView() {
        // Removed before binding is cleared, so that a fragment whose view is gone stops reporting
        // lifecycle events to clipViewModel.
        lifecycle.removeObserver(clipViewModel)
        binding = null
        super.onDestroyView()
    }

    /**
     * Cancels the job stored under functionTag, if there is one, then stores the new job in its
     * place. A tag seen for the first time just stores the job.
     */
    private fun trackJob(job: Job, functionTag: String) {
        jobs[functionTag]?.cancel()
        jobs[functionTag] = job
    }

    companion object
}
