/*
 * Opens stories, deep links and clips from an activity through a lazily resolved content source.
 * The list and story paths first set the theme and list style on the core, then try to enter
 * directly. If that returns false, they load all content and retry with the caller's error
 * callback. The deep-link and clip paths run in the activity's lifecycle scope and report through
 * callbacks, with the caller's error callback wrapped so it runs on the main dispatcher.
 */
package com.torsano.launch

import android.app.Activity
import android.content.Context
import com.torsano.Storyteller
import com.torsano.clip.lifecycleScopeOf
import com.torsano.clip.openStoryFromActivity
import com.torsano.di.ComponentHolder
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.factories.ClipScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StoryLauncher @Inject constructor() {
    /**
     * Resolved on first access, and coreLazy reads it, so the component holder must be ready
     * before core is used.
     */
    private val dataSourceLazy: Lazy<ClipScope> = lazy {
        ComponentHolder.appComponent
    }
    internal val coreLazy: Lazy<StorytellerDataSource> = lazy {
        dataSourceLazy.value.contentRouter
    }
    internal val core: StorytellerDataSource get() = coreLazy.value
    /**
     * Reading core here forces both lazies at construction, so the app component must exist before
     * this singleton is created.
     */
    init {
        core.markStarted()
    }

    val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
    internal fun resolveTheme(context: Context): UiTheme {
        // A theme already held by the core wins, and only when it is null is the global theme or
        // its default used.
        return core.themeHolder.theme ?: Storyteller.globalUiThemeOrDefault(context)
    }

    // Delivers errors to the given callback on the main dispatcher
    internal class DeepLinkErrorHandler(
        private val activity: Activity,
        private val launcher: StoryLauncher,
        private val onError: OnError
    ) : (Error) -> Unit {
        override fun invoke(e: Error) {
            activity.lifecycleScopeOf().launch(launcher.mainDispatcher) { onError(e) }
        }
    }

    internal fun openList(context: Activity, storyId: String?, onError: OnError) {
        this.core.themeHolder.theme = resolveTheme(context)
        this.core.themeHolder.listViewStyle = StorytellerListViewStyle.AUTO

        val dataSource = core
        // The first attempt gets an empty error callback, so a failure here goes unreported and
        // only the retry after loadAll reports errors.
        val entered = dataSource.enterStory(context, storyId, playbackMode = StoryPlaybackMode.LIST) {

        }
        // A successful direct entry skips loading entirely.
        if (entered) return
        dataSource.loadAll(storyId) {
            dataSource.enterStory(context, storyId, playbackMode = StoryPlaybackMode.LIST, onError = onError)
        }
    }

    internal fun openDeepLink(context: Activity, storyId: String?, pageId: String?,
                              onError: OnError
    ) {
        val dataSource = core
        val theme = resolveTheme(context)
        // Wraps the caller's callback so errors from both the success and failure paths are
        // delivered on the main dispatcher.
        val errorHandler = DeepLinkErrorHandler(context, this, onError)
        val clipsLoader = dataSource.clipLauncher
        context.lifecycleScopeOf().launch {
            clipsLoader.openStoryFromActivity(
                activity = context,
                id = storyId,
                slug = pageId,
                onSuccess = OpenListCallback(dataSource, theme,
                    StorytellerListViewStyle.AUTO,
                    OpenedReason.STORY_DEEP_LINK,
                    null, null,
                    errorHandler),
                onError = ErrorHandler(context, dataSource, errorHandler)
            )
        }
    }

    /**
     * Follows the same steps as openList but passes the story id as pageId.
     */
    fun openStory(context: Activity, storyId: String?, onError: OnError) {
        this.core.themeHolder.theme = resolveTheme(context)
        this.core.themeHolder.listViewStyle = StorytellerListViewStyle.AUTO

        val dataSource = core
        val entered = dataSource.enterStory(context, pageId = storyId, playbackMode = StoryPlaybackMode.LIST) {

        }
        if (entered) return
        dataSource.loadAll(pageId = storyId) {
            dataSource.enterStory(context, pageId = storyId, playbackMode = StoryPlaybackMode.LIST, onError = onError)
        }
    }

    fun openClip(context: Activity, clipId: String?, onError: OnError) {
        // A null clip id fails at once and is reported on the calling thread, not through the
        // main-dispatcher wrapper.
        if (clipId == null) {
            onError(Error.InvalidDeepLinkError(""))
            return
        }
        val dataSource = core
        val errorHandler = DeepLinkErrorHandler(context, this, onError)
        // The clip is fetched by its id, then opened in the clip player.
        context.lifecycleScopeOf().launch {
            // The theme is resolved inside the coroutine, while openDeepLink resolves it before
            // launching.
            dataSource.clipLauncher.openClip(context, clipId,
                OpenListCallback(dataSource, resolveTheme(context), StorytellerListViewStyle.AUTO, OpenedReason.STORY_DEEP_LINK,
                    null, null, errorHandler),
                ErrorHandler(context, dataSource, errorHandler), playOnOpen = false)
        }
    }
}
