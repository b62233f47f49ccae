/*
 * Each mode carries its string form in mode.
 */
package com.torsano.domain.entities

/**
 * How a player was opened; sent between screens by ordinal.
 */
enum class StoryPlaybackMode(val mode: String) {
    LIST("list"),
    SINGLE_STORY("singleStory"),
    CLIP("clip"),
}
