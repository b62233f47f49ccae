/*
 * Sealed set of states for an experience: nothing requested, loading, failed with an error, or
 * retrieved as a tree.
 */
package app.judo.sdk.ui.models

import app.judo.sdk.api.errors.ExperienceError
import app.judo.sdk.core.data.ExperienceTree

internal sealed class ExperienceState {
    object Empty: ExperienceState()

    object Loading: ExperienceState()

    data class Error(val error: ExperienceError): ExperienceState()

    data class RetrievedTree(val experienceTree: ExperienceTree, val screenId: String? = null): ExperienceState()
}
