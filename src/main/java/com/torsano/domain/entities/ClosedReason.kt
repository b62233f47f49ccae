package com.torsano.domain.entities

/**
 * Enumeration used to capture the reason a Storyteller UI was closed
 */
enum class ClosedReason(val serializedValue: String) {
    // Story closed by the app tapping close button
    CLOSE_BUTTON_TAPPED("closeButtonTapped"),

    // Story closed by tapping the back button
    NAV_BUTTON_TAPPED("backTapped"),

    // Story closed by the user swiping down
    GESTURE("swipedDown"),

    // The user swiped on the final story
    GESTURE_LAST("swipedFinalStory"),

    // The user swiped on the first story
    GESTURE_FIRST("swipedFirstStory"),

    // Story closed as the user completed the final page
    COMPLETED_LAST("completedFinalPage"),

    // Story closed as the user skipped the final page
    SKIPPED_LAST("skippedFinalPage");

    companion object {
        /**
         * Maps a stored string back to its reason, for example "swipedDown" to GESTURE; unknown
         * values give null rather than throwing.
         */
        fun findBySerializedValue(findValue: String): ClosedReason? {
            return values().find { it.serializedValue == findValue }
        }
    }
}
