/*
 * Base activity for a full-screen story player: subclasses supply the pager, cover image, progress
 * bar, binding and the suspend steps that load and prepare a story, while this class runs the
 * lifecycle around them. onCreate sets an OK result, closes the screen on any refresh event from
 * the data source, sets the layout, postpones the enter transition, starts loadStory(null) and
 * builds the pager. onResume requests transient audio focus and launches prepareStory. onDestroy
 * releases player ownership, abandons focus and removes the data-source scope. The intent must
 * carry the scope id and the playback mode, or the getters that read them throw.
 */
package com.torsano.pager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.squareup.picasso.Picasso
import com.torsano.R
import com.torsano.Storyteller
import com.torsano.callbacks.ActivityBase
import com.torsano.callbacks.applyEdgeToEdge
import com.torsano.callbacks.isAboveApi25
import com.torsano.callbacks.setTint
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerDataSource
import com.torsano.launch.StorytellerScopeManager
import com.torsano.player.IgnoreViewGroupAction
import com.torsano.player.applyDefaultRoundedOutline
import com.torsano.prefs.UserState
import com.torsano.theme.ListViewThemeResolver
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * EXTRA_IS_OPENED_FROM_LIST holds an int ordinal of StoryPlaybackMode, read by playbackMode, not a
 * boolean.
 */
private const val EXTRA_IS_OPENED_FROM_LIST = "EXTRA_IS_OPENED_FROM_LIST"
private const val EXTRA_ANIMATED = "EXTRA_ANIMATED"
private const val EXTRA_DATA_SOURCE_SCOPE_ID = "EXTRA_DATA_SOURCE_SCOPE_ID"
/**
 * Passed as the unused side of overridePendingTransition in start and finish.
 */
private const val STORYTELLER_ANIM_NONE = -1
/**
 * Request code that start passes to startActivityForResult.
 */
private const val STORY_REQUEST_CODE = 0x1BD3

abstract class BaseStoryActivity<T> : ActivityBase {

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    @Inject
    lateinit var userState: UserState

    @Inject
    lateinit var storytellerDatasourceManager: StorytellerScopeManager

    /**
     * Retains the scope component for dataSourceScopeId on first access; it is lazy because the
     * intent can only be read once the activity exists.
     */
    val component: ClipScope by lazy { storytellerDatasourceManager.retainComponent(dataSourceScopeId) }

    /**
     * SINGLE_STORY takes the app-wide content router, and every other mode takes the router of
     * this screen's scope. onCreate touches this first, when it subscribes to refreshEvents.
     */
    val storyDataSource: StorytellerDataSource by lazy {
        if (playbackMode == StoryPlaybackMode.SINGLE_STORY) {
            ComponentHolder.appComponent.contentRouter
        } else {
            storytellerDatasourceManager.getComponent(dataSourceScopeId).contentRouter
        }
    }

    protected val emptyLabel: String by lazy { playerHolder.imgEmptyText() }
    protected val emptyText: String by lazy { playerHolder.imgEmptyText() }
    /**
     * Throws if the intent has no extras at all.
     */
    protected val animate: Boolean by lazy { intent.extras!!.getBoolean(EXTRA_ANIMATED) }

    var audioManager: AudioManager? = null

    /** The job that prepares the story on resume; kept so a later resume does not prepare again. */
    private var playbackJob: Job? = null
    /**
     * Built when the activity is constructed, and null where isAboveApi25 is false, in which case
     * both focus calls are skipped. onResume requests this same object, and onDestroy abandons it.
     */
    val audioFocusRequest: AudioFocusRequest? =
        if (isAboveApi25) {
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).run {
                val audioAttributes = AudioAttributes.Builder().run {
                    setUsage(AudioAttributes.USAGE_MEDIA)
                    setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    build()
                }
                setAudioAttributes(audioAttributes)
                build()
            }
        } else {
            null
        }

    abstract val viewPager: ViewPager2
    abstract val coverImage: ImageView
    abstract val progressBar: ProgressBar
    abstract fun createPagerAdapter(): ListCallback<T>
    abstract fun inflateBinding(): ViewBinding

    /**
     * The coroutine lives in lifecycleScope, so it is cancelled on destroy. The cover is shown and
     * onReady runs only after loadStory returns.
     */
    fun loadAndShow(id: Uri?, onReady: () -> Unit) {
        lifecycleScope.launch {
            loadStory(id)
            coverImage.isVisible = true
            onReady()
        }
    }

    abstract suspend fun loadStory(id: Uri?)

    open fun setupPager() {
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1
        val transitionDuration =
            viewPager.context.resources.getInteger(R.integer.storyteller_viewPager_transitionDuration)
        // Swaps the pager's scroller by reflection to apply the transition duration; failures are ignored
        try {
            // If the field is absent or can't be set, the exception is swallowed and the pager
            // keeps its default scroller.
            val scrollerField = ViewPager2::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scrollerField.set(
                viewPager,
                FixedDurationScroller(viewPager.context, DecelerateInterpolator(), false, transitionDuration)
            )
        } catch (e: Exception) {
        }
        // Throws ClassCastException if the subclass's adapter is not a FragmentStateAdapter.
        viewPager.adapter = createPagerAdapter() as FragmentStateAdapter
    }

    /**
     * Skips the implode transition that the finish override adds.
     */
    fun finishWithoutAnimation() {
        super.finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(STORYTELLER_ANIM_NONE, R.anim.storyteller_implode)
    }

    companion object {
        /**
         * Without animation, FLAG_ACTIVITY_NO_ANIMATION suppresses the opening transition. With
         * animation, the explode transition is set right after the launch call.
         */
        fun start(context: Activity, storyIntent: Intent, animated: Boolean) {
            if (!animated) {
                storyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            context.startActivityForResult(storyIntent, STORY_REQUEST_CODE)
            if (animated) {
                context.overridePendingTransition(R.anim.storyteller_explode, STORYTELLER_ANIM_NONE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is set before the finishing check, so the caller gets OK even when the
        // activity ends at once.
        setResult(Activity.RESULT_OK)
        if (isFinishing) {
            return
        }

        // Any refresh event closes the player; collection stops with lifecycleScope.
        storyDataSource.refreshEvents.onEach { finish() }
            .launchIn(lifecycleScope)
        val binding = inflateBinding()
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        coverImage.applyDefaultRoundedOutline()
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // onDestroy calls supportStartPostponedEnterTransition, so the transition does not stay
        // postponed.
        supportPostponeEnterTransition()
        // Runs asynchronously, so setupPager below runs before loading finishes.
        lifecycleScope.launch { loadStory(null) }
        applyEdgeToEdge(binding.root)

        setupPager()
        progressBar.setTint(componentFactory.getActiveTheme(this).colors.primary)
    }

    /**
     * Read afresh on each access and throws IllegalStateException when missing; component,
     * storyDataSource and onDestroy all depend on it.
     */
    val dataSourceScopeId: String
        get() = intent.extras?.getString(EXTRA_DATA_SOURCE_SCOPE_ID) ?: error("scope id can't be null")

    @Inject
    lateinit var fastPicasso: Picasso

    final override fun onStart() {
        super.onStart()

        loggingService.info("${javaClass.simpleName}: Lifecycle onStart pagerAdapter ${this.pagerAdapter}")
        Storyteller.isPlayerVisible = true
    }

    final override fun onResume() {
        super.onResume()
        loggingService.info("${javaClass.simpleName}: Lifecycle onResume")
        // Transient focus is requested again on every resume.
        if (audioFocusRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.requestAudioFocus(audioFocusRequest)
        }
        inflateBinding().root.setBackgroundColor(Color.BLACK)

        // Captured before playbackJob is replaced, so the check sees the previous job.
        val wasActive = playbackJob?.isActive ?: false
        playbackJob = lifecycleScope.launch {
            if (!wasActive) {
                prepareStory()
            }
        }
    }

    abstract suspend fun prepareStory()

    override fun onStop() {
        super.onStop()
        loggingService.info("${javaClass.simpleName}: Lifecycle onStop")
        Storyteller.isPlayerVisible = false
    }

    final override fun onDestroy() {
        supportStartPostponedEnterTransition()
        viewPager.setOnTouchListener(null)

        (ComponentHolder.getComponent() as DaggerAppComponent).basePlayerProvider.get().releaseOwnership(this, IgnoreViewGroupAction)

        // super.onDestroy runs before focus is abandoned and the scope is removed.
        super.onDestroy()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
            audioManager?.abandonAudioFocusRequest(audioFocusRequest)
        }
        // Drops the scope that component retained for this id.
        storytellerDatasourceManager.removeScopes(dataSourceScopeId)
    }

    val componentFactory: ListViewThemeResolver by lazy { ListViewThemeResolver() }

    /**
     * Null when there is no adapter or it is not a ListCallback; T is not checked at runtime.
     */
    val pagerAdapter: ListCallback<T>?
        get() = viewPager.adapter as? ListCallback<T>

    val playbackMode: StoryPlaybackMode
        get() = intent.extras?.getInt(EXTRA_IS_OPENED_FROM_LIST)
            ?.let {
                // An ordinal out of range throws ArrayIndexOutOfBoundsException; for example, 0
                // gives the first StoryPlaybackMode constant.
                StoryPlaybackMode.values()[it]
            } ?: error("story playbackCantBe null")

    /**
     * Resolved through component, so first use also retains the scope.
     */
    private val playerHolder: LegacyProcessor by lazy { component.dispatchers }
}
