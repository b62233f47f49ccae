/*
 * fromValue maps integers to styles; fromValue(5), or any unmatched value, gives AUTO.
 */
package com.torsano.domain.entities

enum class StorytellerListViewStyle(val value: Int) {
    AUTO(0),
    LIGHT(1),
    DARK(2);

    companion object {
        fun fromValue(value: Int): StorytellerListViewStyle = values().firstOrNull { it.value == value } ?: AUTO
    }
}
