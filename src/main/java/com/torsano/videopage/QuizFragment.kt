/*
 * Shows one quiz page inside a story pager, either a question with four answers or a final
 * summary. Construction injects dependencies; the quiz view model is then built from the parent
 * fragment's StoryViewModel, its data source and a ClipScope retained for the data source id.
 * onCreateView wraps the engagement layout in a QuizOverlayView, and onViewCreated inflates the
 * summary or question layout into the overlay container, binds its views by hand and hands that
 * binding to the overlay before the first render. Flows from the view model then drive visibility,
 * the background image and re-renders for as long as the view lives. While resumed, the fragment
 * is listed among the story pager controller's navigation interceptors.
 */
package com.torsano.videopage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.torsano.R
import com.torsano.databinding.EngagementFragmentBinding
import com.torsano.databinding.QuizAnswerBinding
import com.torsano.databinding.QuizQuestionBinding
import com.torsano.databinding.QuizSummaryBinding
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.factories.ClipScope
import com.torsano.launch.BackHandler
import com.torsano.launch.StoryPagerController
import com.torsano.launch.StorytellerDataSource
import com.torsano.launch.StorytellerScopeManager
import com.torsano.quizoverlay.QuizOverlayView
import com.torsano.theme.ListViewThemeResolver
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.QuizViewModel
import com.torsano.ui.pager.pages.QuizViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class QuizFragment : Fragment(), BackHandler {


    // Injections
    @Inject
    lateinit var datasourceManager:StorytellerScopeManager
    @Inject
    lateinit var modelFactory: QuizViewModel.QuizViewModelFactory

    init {
        (ComponentHolder.getComponent() as DaggerAppComponent).inject(this@QuizFragment)
    }
    // Bindings
    lateinit var bindng: EngagementFragmentBinding
    /**
     * Assigned in onCreateView and read in onViewCreated, which receives the summary or question
     * binding through it.
     */
    lateinit var quizUI: QuizOverlayView

    // Argument delegates
    private val storyId: String by StoryIdArgumentReader(this)
    private val pageId: String by PageIdArgumentReader(this)
    private val playbackMode: String by PlaybackModeArgument(this)
    private val dataSourceId: String by DataSourceIdArgumentReader(this)

    // Story view model is scoped to the parent fragment
    val storyViewModel: StoryViewModel by run {
        // Both the view model store and the factory come from the parent fragment, so this
        // fragment must be nested. requireParentFragment throws otherwise, at the first access of
        // storyViewModel, not at construction.
        val ownerProducer = { requireParentFragment() }
        createViewModelLazy(
            StoryViewModel::class,
            ProducerViewModelStoreProvider(ownerProducer),
            factoryProducer = ProducerViewModelFactoryProvider(ownerProducer, this@QuizFragment)
        )
    }

    /**
     * Evaluated once per fragment instance, on first use of scope. The result is only ever read
     * back through the scope getter.
     */
    val datasourceLazy: Lazy<Any> = lazy {
        datasourceManager.retainComponent(dataSourceId)
    }

    /**
     * The data source comes from the parent's pager view model, so this also forces
     * storyViewModel.
     */
    val dataSourceLazy: Lazy<StorytellerDataSource> = lazy {
        storyViewModel.pagerViewModel.dataSource
    }

    /**
     * Theme resolver from the clip scope, passed to QuizOverlayView in onCreateView.
     */
    val progressLazy: Lazy<ListViewThemeResolver> = lazy {
        scope.getThemeResolver()
    }

    /**
     * Controller whose navigationInterceptors list gets this fragment added in onResume and
     * removed in onPause.
     */
    val navigationInterceptorLazy: Lazy<StoryPagerController> = lazy{
        scope.storyPagerController()
    }
    // Quiz view model is scoped to this fragment.
    val quizViewModel:QuizViewModel by
    createViewModelLazy(QuizViewModel::class, ViewModelStoreOwnerProvider(FragmentHolder(this@QuizFragment)), factoryProducer = {
        // The factory does most of the work of the assisted injection.
        val factory = modelFactory
        val story = storyId
        val page = pageId
        val mode = playbackMode
        val storyModel = storyViewModel
        val dataSource = dataSourceLazy.value
        val clipScope = scope

        QuizViewModelFactory(
            factory,
            dataSource,
            storyModel,
            story,
            page,
            mode,
            clipScope)
    })

    /**
     * Casts on every read; a ClassCastException follows if the retained component is not a
     * ClipScope.
     */
    val scope: ClipScope
        get() {
            return datasourceLazy.value as ClipScope
        }

    /**
     * The first read of quizViewModel happens here and runs its factory, which in turn resolves
     * the parent's StoryViewModel, the data source and the retained ClipScope.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        bindng = EngagementFragmentBinding.inflate(inflater, container)

        // The view model observes the fragment lifecycle, not the view's. A view rebuilt from the
        // back stack adds the same observer again, which the lifecycle registry ignores.
        lifecycle.addObserver(quizViewModel)

        // Overlay coroutines run in the view lifecycle scope, so they stop when the view is
        // destroyed.
        quizUI = QuizOverlayView(bindng, quizViewModel, progressLazy.value, viewLifecycleOwner.lifecycleScope)
        quizUI.onContinueListener = {
            storyViewModel.shareStory()
        }
        return bindng.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflates the summary or the question layout into the overlay host
        val ui = quizUI
        // The summary flag picks the layout, and with it which of the two bindings the overlay
        // receives.
        if (quizViewModel.summary) {
            // Inflated with attachToRoot false and added on the next line, so the layout params
            // come from the container.
            val root = layoutInflater.inflate(R.layout.storyteller_quiz_ui_summary, bindng.storytellerEngagementOverlayContainer, false)
            bindng.storytellerEngagementOverlayContainer.addView(root)
            // id always holds the last ID looked up, so when a lookup fails and run returns null
            // the exception names that view. For example, a missing share text leaves id at
            // storyteller_quiz_share. Guidelines are only checked for presence and are not kept in
            // the binding.
            var id = R.id.storyteller_guideline_quiz_left
            val summaryBinding = run {
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_guideline_quiz_right
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_final_score
                val finalScore = ViewBindings.findChildViewById<AppCompatTextView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_share
                val share = ViewBindings.findChildViewById<AppCompatTextView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_summary_bottom
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_summary_score_bottom_guideline
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_summary_score_top_guideline
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_summary_share_container
                val shareContainer = ViewBindings.findChildViewById<CardView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_summary_top
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                // The layout root must be a ConstraintLayout, or this cast throws.
                QuizSummaryBinding(root as ConstraintLayout, finalScore, share, shareContainer)
            } ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            ui.summaryBinding = summaryBinding
        } else {
            // Question layout: four answer rows, each an answer view with its own CardView
            // container, plus a footer count and four spaces.
            val root = layoutInflater.inflate(R.layout.storyteller_quiz_ui_text, bindng.storytellerEngagementOverlayContainer, false)
            bindng.storytellerEngagementOverlayContainer.addView(root)
            var id = R.id.storyteller_guideline_quiz_answers_bottom
            val textBinding = run {
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_guideline_quiz_left
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_guideline_quiz_right
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_answer_1
                val answer1 = ViewBindings.findChildViewById<View>(root, id) ?: return@run null
                // Each answer view is bound with QuizAnswerBinding right after it is found, before
                // its container is looked up.
                val answer1Binding = QuizAnswerBinding.bind(answer1)
                id = R.id.storyteller_quiz_answer_1_container
                val answer1Container = ViewBindings.findChildViewById<CardView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_answer_2
                val answer2 = ViewBindings.findChildViewById<View>(root, id) ?: return@run null
                val answer2Binding = QuizAnswerBinding.bind(answer2)
                id = R.id.storyteller_quiz_answer_2_container
                val answer2Container = ViewBindings.findChildViewById<CardView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_answer_3
                val answer3 = ViewBindings.findChildViewById<View>(root, id) ?: return@run null
                val answer3Binding = QuizAnswerBinding.bind(answer3)
                id = R.id.storyteller_quiz_answer_3_container
                val answer3Container = ViewBindings.findChildViewById<CardView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_answer_4
                val answer4 = ViewBindings.findChildViewById<View>(root, id) ?: return@run null
                val answer4Binding = QuizAnswerBinding.bind(answer4)
                id = R.id.storyteller_quiz_answer_4_container
                val answer4Container = ViewBindings.findChildViewById<CardView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_footer_bottom
                ViewBindings.findChildViewById<Guideline>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_footer_question_count
                val questionCount = ViewBindings.findChildViewById<AppCompatTextView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_footer_question_count_of
                val questionCountOf = ViewBindings.findChildViewById<AppCompatTextView>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_space_1
                val space1 = ViewBindings.findChildViewById<Space>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_space_2
                val space2 = ViewBindings.findChildViewById<Space>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_space_3
                val space3 = ViewBindings.findChildViewById<Space>(root, id) ?: return@run null
                id = R.id.storyteller_quiz_space_4
                val space4 = ViewBindings.findChildViewById<Space>(root, id) ?: return@run null
                // Argument order must follow the QuizQuestionBinding constructor: root, then four
                // answer and container pairs, the two count texts and four spaces.
                QuizQuestionBinding(
                    root as ConstraintLayout,
                    answer1Binding, answer1Container,
                    answer2Binding, answer2Container,
                    answer3Binding, answer3Container,
                    answer4Binding, answer4Container,
                    questionCount, questionCountOf,
                    space1, space2, space3, space4
                )
            } ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            ui.questionBinding = textBinding
        }
        // First render runs only after summaryBinding or questionBinding is set, because the
        // overlay draws into whichever binding it holds.
        quizUI.renderState()

        // The overlay container stays hidden until the page is ready. Each true value also sends
        // this page's id to the pager view model, so a repeated true sends it again.
        quizViewModel.pageReady.onEach {
            if (it){
                storyViewModel.pagerViewModel.emitPageId(quizViewModel.pageId)
            }
            bindng.storytellerEngagementOverlayContainer.isVisible = it
        }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // Each emitted bitmap replaces the background image.
        quizViewModel.backgroundImage.onEach {
            bindng.storytellerEngagementBackgroundImage.setImageBitmap(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // answeredFlag and selectedAnswer may be null; then no collector starts and only events
        // trigger re-renders. Each emission redraws the whole overlay from the view model's state.
        quizViewModel.answeredFlag?.onEach {
            quizUI.renderState()
        }?.launchIn(viewLifecycleOwner.lifecycleScope)

        quizViewModel.selectedAnswer?.onEach {
            quizUI.renderState()
        }?.launchIn(viewLifecycleOwner.lifecycleScope)

        quizViewModel.events.onEach {
            quizUI.renderState()
        }.launchIn(viewLifecycleOwner.lifecycleScope)

    }

    override fun onPageReset() {

    }

    /**
     * A back press on an unanswered question submits a timeout answer and is consumed (true). Once
     * the question is answered, or on the summary, it returns false.
     */
    override fun onBackPressed(): Boolean {
        if (!quizViewModel.isAnswered && !quizViewModel.summary){
            quizViewModel.submitTimeoutAnswer()
            return true
        }
        return false
    }

    /**
     * Removal here pairs with the add in onResume, so the fragment is listed only while resumed
     * and never left registered after it pauses.
     */
    override fun onPause() {
        super.onPause()
        navigationInterceptorLazy.value.navigationInterceptors.remove(this@QuizFragment)

    }

    override fun onResume() {
        super.onResume()
        navigationInterceptorLazy.value.navigationInterceptors.add(this@QuizFragment)
    }

    companion object

}
