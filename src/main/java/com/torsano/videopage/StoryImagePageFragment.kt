/*
 * Shows one image page of a story inside a parent story fragment. The fragment injects itself at
 * construction and takes its data source from the parent's StoryViewModel. Its scope, story and
 * page ids come from its arguments. These all feed a fragment-scoped ImageViewModel built through
 * the injected factory. That view model observes the fragment's lifecycle, and the view is a plain
 * image view that the view model's picasso fills from the page URI.
 */
package com.torsano.videopage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.launch.StorytellerDataSource
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.ImageViewModel
import javax.inject.Inject

/**
 * The image page of a story: the page's image full size; the view model runs the page timer once
 * the image has loaded.
 */
class StoryImagePageFragment : Fragment() {

    @Inject
    lateinit var imageViewModelFactory: ImageViewModel.ImageViewModelFactory

    /**
     * Runs during construction, so imageViewModelFactory is set before imageViewModel's factory is
     * first asked for a view model.
     */
    init {
        (ComponentHolder.getComponent() as DaggerAppComponent).injectStoryImagePageFragment(this)
    }

    /**
     * Shared with the parent fragment, so all pages of one story see the same StoryViewModel;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val storyViewModel: StoryViewModel by viewModels({ requireParentFragment() })

    /**
     * These delegates read the fragment arguments under the same keys the video page uses.
     */
    internal val scopeId by StoryVideoPageFragment.ArgDataSourceIdProperty(this)
    internal val storyId by StoryVideoPageFragment.ArgStoryIdProperty(this)
    internal val pageId by StoryVideoPageFragment.ArgPageIdProperty(this)

    /**
     * Resolved on first access, after the arguments exist, and kept for the rest of the fragment's
     * life.
     */
    private val scope by lazy {
        (ComponentHolder.getComponent() as DaggerAppComponent).getScopeManager().getOrCreateComponent(scopeId, false)
    }

    private val dataSource: StorytellerDataSource by lazy {
        storyViewModel.pagerViewModel.dataSource
    }

    /**
     * Created on first access through the anonymous factory, which ignores modelClass and returns
     * whatever the injected factory builds.
     */
    internal val imageViewModel: ImageViewModel by viewModels({ this }, factoryProducer = {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                imageViewModelFactory.create(dataSource, storyViewModel, storyId, pageId, scope) as T
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is finishing, this early return leaves imageViewModel untouched, so no
        // view model is created or observed here.
        if (requireActivity().isFinishing) {
            return
        }
        lifecycle.addObserver(imageViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Built in code with no layout file; it fills its parent and centre-crops the image.
        return AppCompatImageView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds because onCreateView returns an AppCompatImageView.
        imageViewModel.picasso.load(imageViewModel.page.uri).into(view as ImageView)
    }
}
