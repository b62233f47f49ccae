/*
 * Shows the gesture instructions screen, styled from the active theme, and closes it once the view
 * model reports a destination. start() launches it with a start story id and a data source id as
 * extras. onCreate injects the view model factory, inflates the layout, and applies theme colours,
 * fonts, the button style and the icons. A tap on the container or the start button sends
 * StartPager to the view model. The observer, registered from onStart to onStop, then finishes the
 * activity with an exit animation chosen by the destination.
 */
package com.torsano.ui.onboarding

import com.torsano.callbacks.applyEdgeToEdge
import com.torsano.callbacks.applyTypeface
import com.torsano.callbacks.dpToPx
import com.torsano.callbacks.isTablet
import com.torsano.callbacks.setTextCase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import com.torsano.R
import com.torsano.callbacks.ActivityBase
import com.torsano.factories.ClipScope
import com.torsano.databinding.OnboardingContainerBinding
import com.torsano.databinding.StoryListBinding
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.launch.StorytellerScopeManager
import com.torsano.startpager.OnboardingViewModelFactoryImpl
import com.torsano.startpager.PagerDestination
import com.torsano.startpager.StartPagerViewModel
import com.torsano.theme.ListViewThemeResolver
import javax.inject.Inject

/** Onboarding activity class */
internal class OnboardingActivity :
    ActivityBase(R.layout.storyteller_fragment_onboarding) {

    /**
     * Set by component.inject in onCreate. The view model factory lambda reads it, so viewModel
     * must not be accessed before injection.
     */
    @Inject
    lateinit var viewModelFactory: StartPagerViewModel.StartPagerViewModelFactory

    private lateinit var binding: StoryListBinding

    /**
     * Read lazily from the intent, and both !! throw if the activity was not opened through
     * start() with this extra.
     */
    private val startStoryId: String by lazy {
        intent.extras!!.getString(EXTRA_START_STORY_ID)!!
    }

    /**
     * ViewModelLazy creates the view model on first access and stores it in this activity's
     * ViewModelStore, so later accesses and recreated activities reuse the same instance built
     * from startStoryId.
     */
    private val viewModel: StartPagerViewModel by ViewModelLazy(
        StartPagerViewModel::class,
        ViewModelStoreProvider(this),
        {
            OnboardingViewModelFactoryImpl(viewModelFactory, startStoryId)
        }
    )
    /**
     * Held in a lazy so that onStart passes to observe the same Observer instance that onStop
     * passes to removeObserver; a new lambda each time would never be removed.
     */
    private val viewModelObserver = lazy {
        Observer<PagerDestination> { destination ->
            when (destination) {
                is PagerDestination.StartPager -> {
                    // Leaving for the pager closes the screen without the slide-down animation
                    // used on dismissal.
                    finish()
                    overridePendingTransition(-1, -1)
                }
                is PagerDestination.Dismissed -> {
                    // A dismissal closes the screen and slides it down.
                    finish()
                    overridePendingTransition(
                        -1,
                        R.anim.storyteller_slide_down
                    )
                }
            }
        }
    }

    /**
     * Like startStoryId, this throws unless start() supplied the extra, and onDestroy reads it
     * too.
     */
    private val dataSourceId: String by lazy {
        intent.extras!!.getString(EXTRA_DATA_SOURCE_ID)!!
    }

    private val dataSource: StorytellerScopeManager by lazy {
        (ComponentHolder.getComponent() as DaggerAppComponent).scopeManager()
    }

    /**
     * First read happens through themeProvider in onCreate, which retains the component for
     * dataSourceId at that point.
     */
    private val repository: ClipScope by lazy {
        // The component retained here for dataSourceId is released in onDestroy through
        // removeScopes with the same id.
        dataSource.retainComponent(dataSourceId)
    }

    private val themeProvider: ListViewThemeResolver by lazy {
        repository.contentRouter.themeHolder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is set before anything can
        // create the view model.
        val component = ComponentHolder.getComponent() as DaggerAppComponent
        component.inject(this)

        // Set up transition animation
        overridePendingTransition(
            R.anim.storyteller_slide_up,
            -1
        )

        super.onCreate(savedInstanceState)

        binding = StoryListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.applyEdgeToEdge(binding.root)

        // On phones the window is stretched to fill the screen; on tablets its size is left as it
        // is.
        if (!this.isTablet) {
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        // The container and the button send the same StartPager request, so a tap anywhere leaves
        // the instructions.
        onboardingContainer.root.setOnClickListener {
            viewModel.updateState(PagerDestination.StartPager(viewModel.startStoryId))
        }
        onboardingContainer.storytellerOnboardingStartBtn.setOnClickListener {
            viewModel.updateState(PagerDestination.StartPager(viewModel.startStoryId))
        }

        // Start Pager theme
        val startPagerTheme = themeProvider.getActiveTheme(this)

        // The instructions section of the theme supplies the background, the heading and
        // subheading colours, the button colours and the icons.
        val startPagerTheme_instructions = startPagerTheme.instructions
        onboardingContainer.root.setBackgroundColor(startPagerTheme_instructions.backgroundColor)

        // The heading and subtitle lists match one to one by gesture row; titles get headingColor
        // and subtitles get subheadingColor.
        val headingViews = with(onboardingContainer) {
            listOf(
                storytellerOnboardingTitleView,
                storytellerOnboardingBackGestureTitleView,
                storytellerOnboardingForwardGestureTitleView,
                storytellerOnboardingMoveGestureTitleView,
                storytellerOnboardingPauseGestureTitleView
            )
        }
        val subtitleViews = with(onboardingContainer) {
            listOf(
                storytellerOnboardingSubTitleView,
                storytellerOnboardingBackGestureSubTitleView,
                storytellerOnboardingForwardGestureSubTitleView,
                storytellerOnboardingMoveGestureSubTitleView,
                storytellerOnboardingPauseGestureSubTitleView
            )
        }
        headingViews.forEach {
            it.setTextColor(startPagerTheme_instructions.headingColor)
            it.applyTypeface(startPagerTheme.font)
        }
        subtitleViews.forEach {
            it.setTextColor(startPagerTheme_instructions.subheadingColor)
            it.applyTypeface(startPagerTheme.font)
        }
        // Sets the theme font on all ten text views and on the start button.
        with(onboardingContainer) {
            listOf(
                storytellerOnboardingTitleView,
                storytellerOnboardingBackGestureTitleView,
                storytellerOnboardingForwardGestureTitleView,
                storytellerOnboardingMoveGestureTitleView,
                storytellerOnboardingPauseGestureTitleView,
                storytellerOnboardingSubTitleView,
                storytellerOnboardingBackGestureSubTitleView,
                storytellerOnboardingForwardGestureSubTitleView,
                storytellerOnboardingMoveGestureSubTitleView,
                storytellerOnboardingPauseGestureSubTitleView,
                storytellerOnboardingStartBtn
            )
        }.forEach {
            it.applyTypeface(startPagerTheme.font)
        }

        // Button
        run {
            val buttonTheme = startPagerTheme.buttons
            val container = onboardingContainer

            // cornerRadius is given in dp and converted to pixels for the card-style container
            // around the button.
            val cornerRadius = buttonTheme.cornerRadius.dpToPx(this)
            // Colours come from instructions.button, while the corner radius and text case come
            // from the shared buttons theme.
            val backgroundColor = startPagerTheme_instructions.button.backgroundColor
            val textColor = startPagerTheme_instructions.button.textColor
            val textCase = buttonTheme.textCase

            // The rounding is applied to the container, not to the button itself.
            container.storytellerOnboardingStartBtnContainer.radius = cornerRadius
            val button = container.storytellerOnboardingStartBtn
            button.applyTypeface(startPagerTheme.font)

            button.setBackgroundColor(backgroundColor)
            button.setTextColor(textColor)
            button.setTextCase(textCase)
        }

        // Icons
        val icons = startPagerTheme.instructions.icons
        // Each gesture row gets its own icon from the theme.
        with(onboardingContainer) {
            storytellerOnboardingBackGestureIconView.setImageDrawable(icons.backIcon)
            storytellerOnboardingForwardGestureIconView.setImageDrawable(icons.forwardIcon)
            storytellerOnboardingMoveGestureIconView.setImageDrawable(icons.moveIcon)
            storytellerOnboardingPauseGestureIconView.setImageDrawable(icons.pauseIcon)
        }

    }

    override fun onDestroy() {
        // Releases the scope retained in repository under the same dataSourceId, before the base
        // class tears down.
        dataSource.removeScopes(dataSourceId)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Observing with this activity as owner delivers destinations only while it is started.
        viewModel.state.observe(this, viewModelObserver.value)
    }

    override fun onStop() {
        super.onStop()
        // Removes the exact instance added in onStart, so a restart does not register a second
        // observer.
        viewModel.state.removeObserver(viewModelObserver.value)
    }

    /**
     * Hands the activity's ViewModelStore to ViewModelLazy only when the view model is first
     * needed.
     */
    private class ViewModelStoreProvider(
        private val activity: ComponentActivity
    ) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore = activity.viewModelStore
    }

    /**
     * Reads binding on every access, so it is only usable after onCreate has assigned binding.
     */
    private val onboardingContainer: OnboardingContainerBinding
        get() = binding.storytellerOnboardingContainer

    companion object {
        private const val EXTRA_START_STORY_ID = "EXTRA_START_STORY_ID"
        private const val EXTRA_DATA_SOURCE_ID = "EXTRA_DATA_SOURCE_ID"

        /** Opens the instructions over the player, with the two extras this activity requires. */
        fun start(activity: Activity, startStoryId: String, dataSourceId: String) {
            // Both extras set here are the ones the lazy properties read with !!.
            activity.startActivity(
                Intent(activity, OnboardingActivity::class.java)
                    .putExtra(EXTRA_START_STORY_ID, startStoryId)
                    .putExtra(EXTRA_DATA_SOURCE_ID, dataSourceId)
            )
        }
    }
}
