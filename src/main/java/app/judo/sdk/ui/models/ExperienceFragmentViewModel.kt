/*
 * Loads an experience by URL and publishes its progress as two parallel states: a tree form for
 * internal use and a fragment form for the screen. After a load, screen requests arriving on
 * messages re-publish the loaded experience at the requested screen; requests before that are
 * dropped. Node actions go out on actions, and custom ones are also published to the event bus.
 * Screen views fan out to callbacks, the bus and the ingest service. baseDataContext reads the URL
 * stored by load, so its parameters are empty until load has been called.
 */
package app.judo.sdk.ui.models

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.judo.sdk.api.errors.ExperienceError
import app.judo.sdk.api.events.Event
import app.judo.sdk.api.models.Action
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.Screen
import app.judo.sdk.core.controllers.current
import app.judo.sdk.core.data.ExperienceTree
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.ui.models.messages.GetExperienceForScreenRequest
import app.judo.sdk.ui.state.ExperienceFragmentState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the experience of an [app.judo.sdk.ui.ExperienceFragment] and carries its screens'
 * requests and node actions.
 */
class ExperienceFragmentViewModel : ViewModel() {
    /**
     * Set in step with fragmentState by load, but in tree form for internal readers.
     */
    internal val experienceState = MutableStateFlow<ExperienceState>(ExperienceState.Empty)
    val fragmentState = MutableStateFlow<ExperienceFragmentState>(ExperienceFragmentState.Empty)

    /** Actions of the nodes shown, for the fragment to run. */
    val actions = MutableSharedFlow<Any?>(extraBufferCapacity = 16)

    /** Requests of the screens, such as [GetExperienceForScreenRequest]. */
    val messages = MutableSharedFlow<Any?>(extraBufferCapacity = 16)

    /** [Event.ActionReceived] events from the event bus. */
    val actionReceivedEvents = MutableSharedFlow<Event>(extraBufferCapacity = 16)

    /** The experience and the id of each screen to show, in order. */
    val screens: Flow<Pair<Experience, String?>> =
        ExperienceFragmentViewModelSpecialInlinedMapClosure(ExperienceFragmentViewModelSpecialInlinedFilterIsInstanceClosure(fragmentState))

    /**
     * The last experience that loaded; a later failed load leaves it in place.
     */
    var experience: Experience? = null
        private set
    private var url: String? = null

    init {
        viewModelScope.launch {
            // Each request re-emits Retrieved with the already loaded experience, so switching
            // screens never fetches again.
            ExperienceFragmentViewModelSubscribeToExperienceRequestsInlinedFilterIsInstanceClosure(messages).collect { request ->
                val experience = experience ?: return@collect
                fragmentState.value = ExperienceFragmentState.Retrieved(experience, (request as GetExperienceForScreenRequest).screenID)
            }
        }
        viewModelScope.launch {
            // Relays the event bus into actionReceivedEvents for as long as the view model's scope
            // is alive.
            ExperienceFragmentViewModelSubscribeToActionReceivedEventsInlinedFilterIsInstanceClosure(Environment.current.eventBus.events)
                .collect { actionReceivedEvents.emit(it as Event) }
        }
    }

    fun load(url: String, ignoreCache: Boolean, screenID: String?) {
        // A repeat call for a URL that already loaded is ignored, even with ignoreCache set; a
        // call while the same URL is still loading, or after it failed, fetches again.
        if (this.url == url && experience != null) return
        this.url = url
        viewModelScope.launch {
            experienceState.value = ExperienceState.Loading
            fragmentState.value = ExperienceFragmentState.Loading
            try {
                // Only ExperienceError is caught and turned into Error states; other exceptions
                // are not handled here.
                val experience = withContext(Dispatchers.IO) { Environment.current.experienceRepository.retrieve(url, ignoreCache) }
                // Stored before the states change, so collectors reacting to Retrieved can already
                // read it and screen requests get served.
                this@ExperienceFragmentViewModel.experience = experience
                experienceState.value = ExperienceState.RetrievedTree(ExperienceTree(experience), screenID)
                fragmentState.value = ExperienceFragmentState.Retrieved(experience, screenID)
            } catch (e: ExperienceError) {
                experienceState.value = ExperienceState.Error(e)
                fragmentState.value = ExperienceFragmentState.Error(e)
            }
        }
    }

    /** The data every node of the experience can read: the link's query parameters and the user. */
    fun baseDataContext(): Map<String, Any?> {
        val uri = url?.let { Uri.parse(it) }
        // Each parameter name maps to its first value: for "?team=a&team=b" this gives {team=a}.
        // Without a URL the map is empty.
        val parameters = uri?.queryParameterNames?.associateWith { uri.getQueryParameter(it) }.orEmpty()
        return mapOf("url" to parameters, "user" to mapOf("id" to Environment.current.userStore.userID))
    }

    fun nodeActionPerformed(action: Action, node: Node, screen: Screen) {
        // Before an experience has loaded, actions are dropped entirely, not even emitted.
        val experience = experience ?: return
        if (action is Action.Custom) {
            Environment.current.eventBus.publish(
                Event.CustomActionActivationInternal(
                    node = node,
                    screen = screen,
                    experience = experience,
                    metadata = node.metadata?.properties,
                    data = null,
                    urlParameters = @Suppress("UNCHECKED_CAST") (baseDataContext()["url"] as Map<String, String>),
                    userInfo = emptyMap(),
                )
            )
        }
        // tryEmit never suspends. When a collector falls 16 actions behind, it returns false and
        // this action is lost; with no collector, it reaches no one.
        actions.tryEmit(action)
    }

    fun screenViewed(screen: Screen, experience: Experience) {
        val environment = Environment.current
        val event = Event.ScreenViewed(screen, experience)
        // Callbacks run first, then the bus, then the ingest service, all with the experience
        // passed in rather than the stored one.
        environment.screenViewedCallbacks.forEach { it.screenViewed(event) }
        environment.eventBus.publish(event)
        environment.ingestService.screen(screen, experience)
    }
}
