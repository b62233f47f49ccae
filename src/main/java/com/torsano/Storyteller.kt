package com.torsano

import com.torsano.callbacks.addViewHierarchy
import com.torsano.callbacks.clipCollectionDeepLinkRegex
import com.torsano.callbacks.clipsDeepLinkRegex
import com.torsano.callbacks.deepLinkRegex
import com.torsano.callbacks.uriFromString

import android.app.Activity
import android.content.Context
import android.view.View
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.Environment
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.theme.builders.ThemeType
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.domain.entities.theme.builders.UiThemeBuilder
import com.torsano.events.ScreenEvent
import com.torsano.ui.list.StorytellerDelegate
import com.torsano.ui.list.StorytellerListView
import com.torsano.wiring.StoryServiceBundle
import com.torsano.wiring.UserActivitySyncUseCase
import kotlinx.coroutines.launch
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The main entry point for the Storyteller SDK.
 *
 * This object provides the primary interface for managing the Storyteller lifecycle,
 * including initialization, user identification, and core presentation methods.
 *
 * Before using any core functionality like opening stories, you must first call [initialize].
 * After the SDK is initialized, you can present Storyteller content
 * using methods such as [openStory], [openCollection], or [openPage].
 *
 */
class Storyteller {
    companion object {
        /**
         * Returns the current version of the Storyteller Android SDK.
         * This can be useful for debugging or for displaying version information in your app's settings screen.
         */
        val version: String get() = "8.5.7"

        /**
         * A global provider for theme builders (Light/Dark).
         *
         * If a theme is not explicitly assigned in the list view, this provider will be used.
         */
        var theme: UiTheme? = null

        /**
         * Returns the global theme if set, else returns the default Storyteller theme
         */
        internal fun globalUiThemeOrDefault(ctx: Context): UiTheme {
            // With no global theme set, a new light-and-dark default theme is built on every call.
            return theme ?: UiThemeBuilder().apply {
                name = "default"
            }.build(ctx, ThemeType.LIGHT_AND_DARK)
        }

        /**
         * Customizes the hostname for the API domain. This is generally used for testing or in specialized environments.
         *
         * **Example:**
         *
         * ```
         * Storyteller.customInstanceHost = "api.example.com"
         * ```
         *
         * @param value The hostname to override the default API domain. Set to null to use the default.
         */
        var customInstanceHost: String? = null
            set(value) {
                field = value
                // The interceptor is updated at once, so later requests use the new host. Null
                // hands the choice of domain back to the interceptor.
                apiKeyInterceptor.host = value
            }

        /**
         * Each getter resolves its provider on every access, so every use reads whatever the
         * current component supplies. The cast assumes the component is always the generated
         * DaggerAppComponent.
         */
        private val apiKeyInterceptor get() = ((ComponentHolder.getComponent() as DaggerAppComponent).apiKeyInterceptorProvider.get())

        /**
         * A new bundle is built on each access. It clears the prefs, user activity, status,
         * interaction status and activity status stores together.
         */
        private val clearStatusStoresUseCase: StoryServiceBundle
            get() = (ComponentHolder.getComponent() as DaggerAppComponent).run {
                StoryServiceBundle(
                    prefsServiceProvider.get(),
                    userActivityStoreProvider.get(),
                    statusStoreProvider.get(),
                    interactionStatusStoreProvider.get(),
                    activityStatusStoreProvider.get(),
                )
            }

        private val interactionService get() = ((ComponentHolder.getComponent() as DaggerAppComponent).interactionServiceProvider.get())

        internal val prefsService get() = ((ComponentHolder.getComponent() as DaggerAppComponent).prefsServiceProvider.get())

        internal val saveUserActivityStatusUseCase: UserActivitySyncUseCase
            get() = (ComponentHolder.getComponent() as DaggerAppComponent).run {
                UserActivitySyncUseCase(
                    userActivityApiProvider.get(),
                    userActivityStoreProvider.get(),
                    loggingServiceProvider.get(),
                    activityStatusStoreProvider.get(),
                )
            }

        internal val settingsService get() = ((ComponentHolder.getComponent() as DaggerAppComponent).settingsServiceProvider.get())

        private val singleStoryDataSource get() = ((ComponentHolder.getComponent() as DaggerAppComponent).singleStoryDataSourceProvider.get())

        private val storyTellerScope get() = (ComponentHolder.getComponent() as DaggerAppComponent).storytellerScopeProvider.get()

        private val loggingService get() = (ComponentHolder.getComponent() as DaggerAppComponent).loggingService()

        /**
         * Enables or disables internal logging for the SDK. This is useful for debugging and development.
         *
         * **Example:**
         *
         * ```
         * Storyteller.enableLogging = true
         * ```
         *
         * @param value `true` to enable logging, `false` to disable it.
         */
        var enableLogging: Boolean = false
            set(value) {
                field = value
                // The flag is also pushed into the logging service, which resolves the component.
                // Setting it before the component exists would fail.
                loggingService.enabled = value
            }

        var isInitialized: Boolean = false
            private set

        /**
         * A delegate for receiving callbacks about the Storyteller SDK's state and user interactions.
         */
        var storytellerDelegate: StorytellerDelegate? = null

        /**
         * Reports if the Storyteller player is currently open.
         */
        var isPlayerVisible: Boolean = false
            internal set

        /**
         * Tracking starts enabled. The atomic flag lets the enable, disable and read calls happen
         * from any thread.
         */
        private val eventTrackingState = AtomicBoolean(true)

        private fun setUser(userInput: UserInput?) {
            // With no input, the last known user is reused. Only when none exists is a fresh
            // random "default-" id created and saved, so anonymous users keep one stable id across
            // launches.
            val newUserInput = userInput ?: getDefaultUserDetails()
            val prefsUser = prefsService.userInput

            // If the user is the same, just update the details.
            if (prefsUser?.externalId == newUserInput.externalId) {
                prefsService.userInput = newUserInput
            } else {
                // The user has changed. Clear all cached data and state for the previous user.
                prefsService.reset()
                // The interaction service is started before it is flushed, so pending events of
                // the previous user are sent or dropped rather than left for the new user.
                interactionService.start()
                interactionService.flush()
                prefsService.isLoggedIn = false
                clearStatusStoresUseCase.invoke()

                prefsService.userInput = newUserInput
            }
        }

        /**
         * Attempts to sync scroll position for every [StorytellerListView] in this [Activity]'s window.
         */
        fun Activity.activityReentered() {
            val rootView = window.decorView
            // Collects every view in the window's hierarchy
            val allChildren = LinkedHashSet<View>()
            // Views are gathered into a set first. The list views are then filtered out so that
            // each one syncs its scroll position once.
            allChildren.addViewHierarchy(rootView)
            allChildren
                .filterIsInstance<StorytellerListView>()
                .toSet()
                .forEach { storytellerListView ->
                    storytellerListView.syncScrollPosition()
                }
        }


        /**
         * Initializes the Storyteller SDK with your API key and optional user details.
         *
         * You must call this method before using any other Storyteller functions.
         *
         * **Example:**
         * ```
         * Storyteller.initialize(
         * apiKey = "YOUR_API_KEY",
         * userInput = UserInput(externalId = "user-123"),
         * onSuccess = {
         * // SDK is successfully initialized.
         * Log.d("Storyteller", "Initialization successful.")
         * },
         * onFailure = { error ->
         * // Handle initialization failure.
         * Log.e("Storyteller", "Initialization failed: $error")
         * }
         * )
         * ```
         *
         * @param apiKey Your unique Storyteller API key.
         * @param userInput Optional details about the current user. If not provided, the last known user is reused or a default one is generated.
         * @param onSuccess A callback to be executed on successful initialization.
         * @param onFailure A callback to be executed if initialization fails, providing an [Error].
         */
        fun initialize(
            apiKey: String,
            userInput: UserInput? = null,
            onSuccess: () -> Unit = {},
            onFailure: (Error) -> Unit = {},
        ) {
            // The user must be set before settings load, because a user change resets prefs.
            // Setting the token after this keeps it from being wiped by that reset.
            setUser(userInput)
            // The interceptor key is cleared so requests stop using any earlier key. The new key
            // is taken from the stored token instead.
            apiKeyInterceptor.apiKey = null
            prefsService.setToken(apiKey)

            // Loading runs on the SDK scope, so initialize returns at once. The callbacks fire
            // later from the coroutine, not on the calling stack.
            loadSettings(
                onSuccess = {
                    settingsLoaded(
                        onSuccess = onSuccess,
                    )
                },
                onFailure = { e -> settingsNotLoaded(onFailure, e) },
            )
        }


        /**
         * Checks if a given string is a valid Storyteller deep link.
         *
         * **Example:**
         *
         * ```
         * val isStoryTellerLink = Storyteller.isStorytellerDeepLink("storyteller://")
         * ```
         *
         * @param deepLink The deep link string to verify.
         * @return `true` if the string is a valid Storyteller deep link, `false` otherwise.
         */
        fun isStorytellerDeepLink(deepLink: String): Boolean {
            return deepLink.matches(deepLinkRegex) ||
                    deepLink.matches(clipsDeepLinkRegex) ||
                    deepLink.matches(clipCollectionDeepLinkRegex)
        }

        /**
         * Opens Storyteller content from a deep link or universal link.
         *
         * This method handles various Storyteller deep link formats, including those for stories, clips, pages, and collections.
         *
         * **Example:**
         *
         * ```
         * Storyteller.openDeepLink(
         * activity = myActivity,
         * storytellerDeepLink = "storyteller://"
         * ) { error ->
         * // Handle the error.
         * Log.e(" DeepLink ", "Error: $error")
         * }
         * ```
         *
         * @param activity The current `Activity`.
         * @param storytellerDeepLink The Storyteller deep link string.
         * @param onError A callback to handle any errors during the process.
         */
        fun openDeepLink(
            activity: Activity,
            storytellerDeepLink: String,
            onError: (Error) -> Unit = {},
        ) {
            if (!isStorytellerDeepLink(storytellerDeepLink)) {
                onError(Error.InvalidDeepLinkError(storytellerDeepLink))
                return
            }

            // Collection links carry the page id in the second path segment and the collection id
            // in the query string. Blank values become null, so an empty segment or
            // "collectionId=" means "not given".
            if (storytellerDeepLink.matches(clipCollectionDeepLinkRegex)) {
                val (pageId, collectionId) = storytellerDeepLink.uriFromString.let {
                    // An https universal link has one extra leading path segment before the
                    // Storyteller path, which is why every index shifts by one. A custom-scheme
                    // link has no such segment.
                    val pathOffset = if (it?.scheme == "https") 1 else 0
                    val pageId = it.pathSegments.getOrNull(1 + pathOffset)
                    val collectionId = it.getQueryParameter("collectionId")

                    pageId?.takeIf { it.isNotBlank() } to collectionId?.takeIf { it.isNotBlank() }
                }
                singleStoryDataSource.openDeepLink(
                    activity,
                    pageId,
                    collectionId,
                    onError,
                )
            } else if (storytellerDeepLink.matches(clipsDeepLinkRegex)) {
                val pageId = storytellerDeepLink.uriFromString.let {
                        val pathOffset = if (it?.scheme == "https") 1 else 0
                        it.pathSegments.getOrNull(1 + pathOffset)
                    }

                singleStoryDataSource.openClip(activity, pageId, onError)
            } else {
                // Story or page deep link
                val (collectionId, pageId) = storytellerDeepLink.uriFromString.let {
                        val pathOffset = if (it?.scheme == "https") 1 else 0
                        // Segment 0 is the collection id and segment 1 the page id. With only one
                        // segment, the page id is null and the link opens the list for that
                        // collection.
                        it.pathSegments.getOrNull(0 + pathOffset) to it.pathSegments.getOrNull(1 + pathOffset)
                    }

                // A page id is tried first. Only when it is absent does the link fall back to
                // opening the collection list.
                pageId?.let {
                    singleStoryDataSource.openStory(activity, pageId, onError)
                } ?: run {
                    singleStoryDataSource.openList(activity, collectionId, onError)
                }
            }
        }

        private fun getDefaultUserDetails(): UserInput {
            // Only the default user is saved through saveUserInput. An explicit user reaches prefs
            // through setUser.
            return prefsService.lastUserInput ?: UserInput(externalId = "default-${UUID.randomUUID()}").also {
                prefsService.saveUserInput(it)
            }
        }

        private fun loadSettings(
            onSuccess: () -> Unit,
            onFailure: (Error) -> Unit,
        ) {
            storyTellerScope.launch {
                settingsService.refreshSuspend(onSuccess, onFailure)
            }
        }

        /**
         * Opens a Storyteller collection.
         *
         * **Example:**
         *
         * ```
         * Storyteller.openCollection(
         * activity = myActivity,
         * collectionId = "abc123"
         * )
         * ```
         *
         * @param activity The current `Activity`.
         * @param collectionId The ID of the collection to open.
         * @param clipId Optional ID of a specific clip to open within the collection.
         * @param onError A callback to handle any errors during the process.
         */
        fun openCollection(
            activity: Activity,
            collectionId: String,
            clipId: String? = null,
            onError: (Error) -> Unit = {},
        ) {
            // The optional clip id takes the page-id slot of the collection deep-link path, so it
            // behaves like a collection link.
            singleStoryDataSource.openDeepLink(
                activity,
                clipId,
                collectionId,
                onError,
            )
        }

        /**
         * Opens a Storyteller page.
         *
         * **Example:**
         *
         * ```
         * Storyteller.openPage(activity, pageId = "hero_carousel")
         * ```
         *
         * @param activity The current `Activity`.
         * @param pageId The ID of the page to open.
         * @param onError A callback to handle any errors during the process.
         */
        fun openPage(
            activity: Activity,
            pageId: String? = null,
            onError: (Error) -> Unit = {},
        ) {
            // A page is opened through openStory, with pageId as its argument.
            singleStoryDataSource.openStory(
                activity,
                pageId,
                onError,
            )
        }

        /**
         * Opens a Storyteller story.
         *
         * This method launches the Storyteller player to open a specific story.
         * Call the initialize function first before calling openStory.
         *
         * **Example:**
         *
         * ```
         * Storyteller.openStory(activity, storyId = "trending_fashion")
         * ```
         *
         * @param activity The current `Activity`.
         * @param storyId The ID of the story to open.
         * @param onError A callback to handle any errors during the process.
         */
        fun openStory(
            activity: Activity,
            storyId: String? = null,
            onError: (Error) -> Unit = {},
        ) {
            // A story is opened through openList, with storyId as its argument.
            singleStoryDataSource.openList(
                activity,
                storyId,
                onError,
            )
        }

        private fun saveRemoteUserActivityStore() {
            storyTellerScope.launch {
                saveUserActivityStatusUseCase.syncUserActivity(prefsService.userId)
            }
        }

        internal fun settingsLoaded(
            onSuccess: () -> Unit,
        ) {
            // The flag is raised before the callback runs, so code in onSuccess sees the SDK as
            // initialized. The activity sync is only launched, not awaited.
            isInitialized = true
            saveRemoteUserActivityStore()
            onSuccess()
        }

        internal fun settingsNotLoaded(
            onFailure: (Error) -> Unit,
            e: Error,
        ) {
            // A failed reload also clears the flag. A second initialize that fails therefore
            // leaves the SDK uninitialized, even if an earlier one succeeded.
            isInitialized = false
            onFailure(e)
        }

        /**
         * Disables tracking of user interaction events.
         * To re-enable event tracking, call [enableEventTracking].
         *
         * **Example:**
         *
         * ```
         * Storyteller.disableEventTracking()
         * ```
         */
        fun disableEventTracking() = eventTrackingState.set(false)

        /**
         * Dismisses the currently presented Storyteller player view.
         *
         * **Example:**
         *
         * ```
         * Storyteller.dismissPlayer()
         * ```
         *
         * @param animated `true` to animate the dismissal, `false` otherwise. Defaults to `true`.
         * @param reason An optional reason for the dismissal.
         */
        fun dismissPlayer(
            animated: Boolean = true,
            reason: String? = null,
        ) {
            // The dismissal is emitted as a screen event on the SDK scope. It takes effect only
            // when the open player collects it.
            storyTellerScope.launch {
                (ComponentHolder
                    .getComponent() as DaggerAppComponent)
                    .screenEventBusProvider
                    .get()
                    .events
                    .emit(ScreenEvent.DismissScreen(animated, reason))
            }
        }

        /**
         * Enables tracking of user interaction events.
         * To disable event tracking, call [disableEventTracking].
         *
         * **Example:**
         *
         * ```
         * Storyteller.enableEventTracking()
         * ```
         */
        fun enableEventTracking() = eventTrackingState.set(true)

        /**
         * Returns the current API key used by the SDK.
         *
         * **Example to get the key:**
         *
         * ```
         * val currentKey = Storyteller.currentApiKey
         * ```
         */
        fun getCurrentApiKey() = prefsService.token

        internal fun setCurrentApiKey(value: String) {
            prefsService.setToken(value)
        }

        /**
         * Returns the current environment
         */
        fun getCurrentEnvironment() = prefsService.defaultEnvironment ?: prefsService.environment

        internal fun setCurrentEnvironment(value: Environment) {
            prefsService.setEnvironment(value)
        }

        /**
         * Retrieves the current user's details or their last known details.
         *
         * **Example:**
         *
         * ```
         * val user = Storyteller.getCurrentUser()
         * ```
         *
         */
        fun getCurrentUser() = prefsService.userInput ?: prefsService.lastUserInput

        /**
         * Retrieves the current event tracking state
         *
         * **Example:**
         *
         * ```
         * Storyteller.isEventTrackingEnabled()
         * ```
         */
        fun isEventTrackingEnabled() = eventTrackingState.get()

        internal fun loadLocalSettings(
            onSuccess: () -> Unit,
            onFailure: (Error) -> Unit,
        ) {
            settingsService.refresh(onSuccess, onFailure)
        }
    }
}
