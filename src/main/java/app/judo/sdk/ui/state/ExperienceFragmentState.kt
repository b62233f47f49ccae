/*
 * The fragment's screen state: nothing requested yet, loading, failed with its cause, or loaded
 * with an optional screen to open.
 */
package app.judo.sdk.ui.state

import app.judo.sdk.api.models.Experience

sealed class ExperienceFragmentState {
    object Empty : ExperienceFragmentState()

    object Loading : ExperienceFragmentState()

    data class Error(val cause: Throwable) : ExperienceFragmentState()

    /** A null screenId shows the experience's initial screen. */
    data class Retrieved(val experience: Experience, val screenId: String? = null) : ExperienceFragmentState()
}
