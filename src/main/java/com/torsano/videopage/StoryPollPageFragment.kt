/*
 * Shows one poll page of a story: an engagement layout with a thumbnail in the background and the
 * poll in the overlay. The fragment injects itself at construction and shares the parent's
 * StoryViewModel. It reads its ids from the arguments through the video page's delegates and
 * builds a fragment-scoped PollViewModel through a PollViewModelFactory wrapper. Once the view
 * exists, it picks an item layout from the poll's shape and wraps it in a PollView. The overlay
 * stays hidden until the view model reports the page ready; then the page id goes to the pager and
 * the poll is rendered.
 */
package com.torsano.videopage

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.torsano.ads.Bookmarks
import com.torsano.databinding.AnswerPollBinding
import com.torsano.databinding.EngagementFragmentBinding
import com.torsano.databinding.PollBinding
import com.torsano.databinding.PollResultBinding
import com.torsano.debug.PlayerViewBinder
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.launch.StorytellerScopeManager
import com.torsano.player.BasePlayer
import com.torsano.poll.AnswerPollItem
import com.torsano.poll.ImagePollItem
import com.torsano.poll.PollView
import com.torsano.poll.TextPollItem
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.PollViewModel
import com.torsano.ui.pager.pages.PollViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The poll page of a story: the engagement layout (background image or video and the overlay the
 * poll is drawn in).
 */
class StoryPollPageFragment : Fragment() {

    @Inject
    lateinit var scopeManager: StorytellerScopeManager

    @Inject
    lateinit var playerViewBinder: PlayerViewBinder

    @Inject
    lateinit var basePlayer: BasePlayer

    @Inject
    lateinit var pollViewModelFactory: PollViewModel.PollViewModelFactory

    @Inject
    lateinit var inMemoryVoteService: Bookmarks

    lateinit var binding: EngagementFragmentBinding

    lateinit var pollView: PollView

    /**
     * Runs in the constructor, so every injected field above is set before onCreate.
     */
    init {
        (ComponentHolder.getComponent() as DaggerAppComponent).injectStoryPollPageFragment(this)
    }

    private val storyViewModel: StoryViewModel by viewModels({ requireParentFragment() })

    /**
     * Private here, unlike on the image and video pages, but read from the same argument keys on
     * every access.
     */
    private val scopeId by StoryVideoPageFragment.ArgDataSourceIdProperty(this)
    private val storyId by StoryVideoPageFragment.ArgStoryIdProperty(this)
    private val pageId by StoryVideoPageFragment.ArgPageIdProperty(this)

    /**
     * Resolved on first use, which comes after the arguments have been set.
     */
    private val scope by lazy { scopeManager.getOrCreateComponent(scopeId, false) }

    /**
     * The wrapper is given the injected factory plus everything create() needs; the view model
     * itself is built on first access, in onCreate.
     */
    internal val pollViewModel: PollViewModel by viewModels({ this }, factoryProducer = {
        PollViewModelFactory(pollViewModelFactory, storyViewModel.pagerViewModel.dataSource, storyViewModel, storyId, pageId, scope)
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching pollViewModel here creates it, and registering it lets it follow this
        // fragment's lifecycle.
        lifecycle.addObserver(pollViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Stored so onViewCreated can reach the overlay container and the background image.
        binding = EngagementFragmentBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = binding.storytellerEngagementOverlayContainer
        val poll = pollViewModel.poll
        // two answers side by side, image answers, or text answers
        val pollItem = when {
            poll.sideBySideLayout -> AnswerPollItem(AnswerPollBinding.inflate(layoutInflater, host, false))
            // Any answer with an image URI other than Uri.EMPTY picks image answers;
            // sideBySideLayout is checked first and wins even when images exist.
            poll.answers.any { it.imageUri != Uri.EMPTY } ->
                ImagePollItem(PollBinding.inflate(layoutInflater, host, false).apply { questionText.text = poll.question })
            else -> TextPollItem(PollResultBinding.inflate(layoutInflater, host, false).apply { questionText.text = poll.question })
        }
        // PollView draws into host with the chosen item, the view model, the scope's theme and the
        // vote store, and runs its work in the view's lifecycle scope.
        pollView = PollView(host, pollItem, pollViewModel, scope.themeResolver, viewLifecycleOwner.lifecycleScope, inMemoryVoteService)

        // Each new thumbnail replaces the background image; collection stops when the view is
        // destroyed.
        pollViewModel.thumbnail.onEach {
            binding.storytellerEngagementBackgroundImage.setImageBitmap(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // The poll is drawn once its background and option images are in.
        pollViewModel.pageReady.onEach {
            // Every true value emits the page id and renders again; false only hides the overlay,
            // so the overlay is visible exactly while the page is ready.
            if (it) {
                storyViewModel.pagerViewModel.emitPageId(pageId)
                pollView.render()
            }
            host.isVisible = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
