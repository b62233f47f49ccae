/*
 * Defines the events passed around while an experience is shown. CustomActionActivationInternal
 * and CustomActionActivationEvent carry the same fields, the public one adding an activity that
 * may be null, so the public event can be built by copying every field of the internal one and
 * attaching the activity.
 */
package app.judo.sdk.api.events

import android.app.Activity
import app.judo.sdk.api.models.Action
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Metadata
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.Screen

/**
 * Sealed, so a when over an Event can cover every kind without an else branch.
 */
sealed class Event {
    /** A screen of an experience was shown. */
    data class ScreenViewed(val screen: Screen, val experience: Experience) : Event()

    /** An action a node ran, handed to the screens that show its experience. */
    data class ActionReceived(val action: Action) : Event()

    /** A custom action ran inside the SDK; the experience fragment republishes it as [CustomActionActivationEvent]. */
    data class CustomActionActivationInternal(
        val node: Node,
        val screen: Screen,
        val experience: Experience,
        val metadata: Map<String, String>?,
        val data: Any?,
        val urlParameters: Map<String, String>,
        val userInfo: Map<String, Any>,
    ) : Event()

    /** A custom action, handed to the app. */
    data class CustomActionActivationEvent(
        val node: Node,
        val screen: Screen,
        val experience: Experience,
        val metadata: Map<String, String>?,
        val data: Any?,
        val urlParameters: Map<String, String>,
        val userInfo: Map<String, Any>,
        val activity: Activity?,
    ) : Event()
}
