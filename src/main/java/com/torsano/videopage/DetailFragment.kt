package com.torsano.videopage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torsano.databinding.EngagementFragmentBinding
import com.torsano.debug.PlayerViewBinder
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.launch.StorytellerScopeManager
import com.torsano.player.BasePlayer
import com.torsano.ui.pager.pages.PollViewModel
import javax.inject.Inject

/**
 * The poll page of a story: the engagement layout (background image or video and the overlay the
 * poll is drawn in).
 */
class DetailFragment : Fragment() {

    @Inject
    lateinit var scopeManager: StorytellerScopeManager

    @Inject
    lateinit var playerViewBinder: PlayerViewBinder

    @Inject
    lateinit var basePlayer: BasePlayer

    @Inject
    lateinit var pollViewModelFactory: PollViewModel.Factory2

    lateinit var binding: EngagementFragmentBinding

    init {
        (ComponentHolder.getComponent() as DaggerAppComponent).injectDetailFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = EngagementFragmentBinding.inflate(inflater, container)
        return binding.root
    }
}
