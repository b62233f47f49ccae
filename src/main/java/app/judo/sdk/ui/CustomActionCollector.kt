/*
 * Turns internal custom-action activations from an untyped flow into public
 * CustomActionActivationEvent values. It publishes them on the current environment's event bus and
 * adds the fragment's activity.
 */
package app.judo.sdk.ui

import app.judo.sdk.api.events.Event
import app.judo.sdk.core.controllers.current
import app.judo.sdk.core.environment.Environment

import kotlinx.coroutines.flow.FlowCollector

internal class CustomActionCollector(
    private val fragment: ExperienceFragment
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Other values are ignored, and the smart cast lets the fields below be copied across.
        if (value is Event.CustomActionActivationInternal) {
            // activity is read at emit time, so it is null if the fragment is detached.
            Environment.current.eventBus.publish(
                Event.CustomActionActivationEvent(
                    node = value.node,
                    screen = value.screen,
                    experience = value.experience,
                    metadata = value.metadata,
                    data = value.data,
                    urlParameters = value.urlParameters,
                    userInfo = value.userInfo,
                    activity = fragment.activity
                )
            )
        }
    }
}
