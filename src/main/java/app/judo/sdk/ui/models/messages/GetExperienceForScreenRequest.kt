package app.judo.sdk.ui.models.messages

/** Asks the experience fragment's model to show the experience at the given screen. */
data class GetExperienceForScreenRequest(val screenID: String)
