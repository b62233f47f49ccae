/*
 * Shows one video page of a story: a player view, a play card image, a buffering progress bar and
 * a refresh button for playback errors. The fragment injects itself at construction, shares
 * StoryViewModel with its parent and StoryPagerViewModel with the activity, and builds its own
 * VideoViewModel from both. Once the view exists, it collects the play card, URI, buffering and
 * error flows for the view's lifetime and prepares the player for each new URI. Each resume
 * installs a throttled refresh listener that clears the error state and recreates the player. The
 * image and poll pages use the argument delegates defined here.
 */
package com.torsano.videopage

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.torsano.R
import com.torsano.callbacks.setTint
import com.torsano.databinding.VideoPageBinding
import com.torsano.debug.PlayerViewBinder
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.launch.StorytellerDataSource
import com.torsano.player.BasePlayer
import com.torsano.theme.ListViewThemeResolver
import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.VideoViewModel
import javax.inject.Inject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Must be nested in a parent fragment, since storyViewModel uses requireParentFragment, and must
 * carry the data source, story and page id arguments.
 */
class StoryVideoPageFragment : Fragment() {

    /**
     * Injection runs during construction, so the injected fields are set before any lifecycle
     * callback.
     */
    init {
        (ComponentHolder.getComponent() as DaggerAppComponent).inject(this)
    }

    /**
     * Used only inside videoViewModel's factory, which first runs in onCreate.
     */
    @Inject
    lateinit var modelFactory: VideoViewModel.VideoViewModelFactory

    /**
     * Rebound to the page's player view each time a new URI is prepared.
     */
    @Inject
    lateinit var debugTools: PlayerViewBinder

    /**
     * The player each new URI is prepared on, and the one the first-frame listener is set on.
     */
    @Inject
    lateinit var storytellerPlayer: BasePlayer

    /**
     * Set in onCreateView and read by the flows and by onResume, so it must not be touched before
     * the view exists.
     */
    lateinit var binding: VideoPageBinding

    private val storyViewModel: StoryViewModel by viewModels({ requireParentFragment() })
    /**
     * Shared with every fragment in the activity; the play card flow reports the page id to it.
     */
    private val storyPagerViewModel: StoryPagerViewModel by activityViewModels()

    internal val scopeId by ArgDataSourceIdProperty(this)
    internal val storyId by ArgStoryIdProperty(this)
    internal val pageId by ArgPageIdProperty(this)

    /**
     * Resolved lazily on first use, since scopeId reads the fragment arguments, which are only
     * available after construction.
     */
    private val scope by lazy {
        (ComponentHolder.getComponent() as DaggerAppComponent).getScopeManager().getOrCreateComponent(scopeId, false)
    }

    /**
     * Scoped to this fragment, while storyViewModel comes from the parent fragment and
     * storyPagerViewModel from the activity, so each page gets its own VideoViewModel built from
     * shared pager state.
     */
    internal val videoViewModel: VideoViewModel by viewModels({ this }, factoryProducer = {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                with(VideoViewModel) { modelFactory.create(dataSource, storyViewModel, storyPagerViewModel, storyId, pageId, scope) } as T
        }
    })
    /**
     * Lazy, so the parent's StoryViewModel is looked up only when the factory first needs the data
     * source, in onCreate.
     */
    private val dataSource: StorytellerDataSource by lazy {
        storyViewModel.pagerViewModel.dataSource
    }
    /**
     * Resolved once from scope and reused on every view creation.
     */
    private val theme: ListViewThemeResolver by lazy {
        scope.getThemeResolver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container; bind() maps the layout's views into the
        // binding.
        binding = VideoPageBinding.bind(inflater.inflate(R.layout.storyteller_fragment_video, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoViewModel.playCardBitmap.onEach { bitmap ->
            if (bitmap != null) {
                // The page id is reported only once a play card bitmap exists; a null bitmap only
                // hides the image.
                storyPagerViewModel.emitPageId(videoViewModel.pageId)
            }

            binding.storytellerVideoPagePlaycardImage.apply {
                setImageBitmap(bitmap)
                visibility = if (bitmap != null) View.VISIBLE else View.GONE
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Null URIs are skipped, so the player is prepared only once a URI is known and again each
        // time it changes.
        videoViewModel.currentUri.filterNotNull().onEach {
            // The first rendered frame updates playback and hides the play card.
            storytellerPlayer.setFirstFrameListener(HidePlaycardLambda(this@StoryVideoPageFragment))
            // The trailing lambda does nothing; first-frame handling goes through the listener set
            // just above.
            storytellerPlayer.prepare(it, binding.storytellerVideoPagePlayerView) { }
            // The debug binder is rebound for every URI, using the player that createPlayer()
            // returns.
            debugTools.bindPlayer(binding.storytellerVideoPagePlayerView, storytellerPlayer.createPlayer())
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The progress bar follows buffering directly; onClick sets the flag true so progress
        // shows during a retry.
        videoViewModel.isBufferingFlow.onEach {
            binding.storytellerContentProgressBar.apply {
                visibility = if (it) View.VISIBLE else View.GONE
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The refresh button is visible only while the view model reports an error, and onClick
        // sets that flag back to false.
        videoViewModel.hasErrorFlow.onEach {
            binding.storytellerStoryFragmentRefreshBtn.apply {
                visibility = if (it) View.VISIBLE else View.GONE
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Theme icon and tint are applied on every view creation, matching the active theme for
        // the current context.
        binding.storytellerStoryFragmentRefreshBtn.setImageDrawable(theme.getActiveTheme(requireContext()).player.icons.refresh)
        binding.storytellerContentProgressBar.setTint(theme.getActiveTheme(requireContext()).colors.primary)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing, the view model is never created here and is not
        // registered as a lifecycle observer.
        if (requireActivity().isFinishing) {
            return
        }
        // Accessing videoViewModel here first creates it, so the argument-based scope, the
        // dataSource and the injected factory are all resolved at this point.
        lifecycle.addObserver(videoViewModel)
    }

    override fun onResume() {
        super.onResume()

        // onResume follows onViewCreated, so binding is already set when the listener is
        // installed.
        binding.storytellerStoryFragmentRefreshBtn.setOnClickListener(
            object : View.OnClickListener {
                // Held per listener, so a new listener installed on each resume starts with no
                // click history.
                private var lastClickTime = 0L

                override fun onClick(v: View) {
                    // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
                    // With the throttle at zero the first click passes, a click 400 ms later is
                    // dropped, and one 1200 ms later is handled.
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // Ignore clicks arriving within a second of the last handled one
                    if (elapsedRealtime - lastClickTime < 1000L) {
                        return
                    }
                    this@StoryVideoPageFragment.onClick(videoViewModel)
                    // Updated only after a handled click, so dropped clicks do not extend the
                    // one-second window.
                    lastClickTime = elapsedRealtime
                }
            },
        )
    }

    private fun onClick(model: VideoViewModel) {
        // Hides the refresh button and shows the progress bar before playback is retried.
        model.hasErrorFlow.value = false
        model.isBufferingFlow.value = true
        val player = model.storytellerPlayer
        val isPlaying = model.isPlaybackActive.value
        model.storytellerPlayer.playbackError.value
        // Retries with the current playback-active state, so a paused page stays paused after
        // refresh.
        player.recreatePlayer(isPlaying)
    }

    /**
     * The image and poll pages use these same delegates; getValue ignores thisRef and reads from
     * the fragment given to the constructor.
     */
    class ArgDataSourceIdProperty(private val fragment: Fragment) : ReadOnlyProperty<Fragment, String> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): String {
            // Each delegate reads its argument on every access; a missing argument or bundle makes
            // the cast to String throw rather than return null.
            @Suppress("DEPRECATION")
            return fragment.arguments?.get("ARG_DATA_SOURCE_ID") as String
        }
    }

    /**
     * Reads ARG_STORY_ID the same way; a non-String value under that key also makes the cast
     * throw.
     */
    class ArgStoryIdProperty(private val fragment: Fragment) : ReadOnlyProperty<Fragment, String> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): String {
            @Suppress("DEPRECATION")
            return fragment.arguments?.get("ARG_STORY_ID") as String
        }
    }

    /**
     * Reads ARG_PAGE_ID; the play card flow reports videoViewModel.pageId to the pager, not this
     * delegate's value.
     */
    class ArgPageIdProperty(private val fragment: Fragment) : ReadOnlyProperty<Fragment, String> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): String {
            @Suppress("DEPRECATION")
            return fragment.arguments?.get("ARG_PAGE_ID") as String
        }
    }

    companion object
}
