/*
 * Each value pairs an open reason with its serialized string, which differs from the constant
 * name.
 */
package com.torsano.domain.entities

enum class OpenedReason(val serializedValue: String) {
    STORY_TAP("storyTap"),
    STORY_LIST_TAPPED("storyListTapped"),
    STORY_NAVIGATION("storyNavigation"),
    STORY_AUTO_PLAYBACK("storyAutoPlayback"),
    STORY_DEEP_LINK("deeplink"),
    CLIP_LIST_TAPPED("clipListTapped"),
}
