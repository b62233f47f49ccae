/*
 * Maps an integer to a cell type; invoke(2), or any other unknown value, falls back to SQUARE.
 */
package com.torsano.domain.entities

enum class StorytellerListViewCellType(val value: Int) {
    SQUARE(0),
    ROUND(1);

    companion object {
        operator fun invoke(value: Int): StorytellerListViewCellType = values().firstOrNull { it.value == value } ?: SQUARE
    }
}
