/*
 * Maps each home cell type onto the list cell type of the same name; the exhaustive when must grow
 * with any new constant.
 */
package com.torsano.mapping

import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.remote.dtos.StorytellerHomeCellType

fun StorytellerHomeCellType.toListViewCellType() : StorytellerListViewCellType {
    return when (this) {
        StorytellerHomeCellType.ROUND -> StorytellerListViewCellType.ROUND
        StorytellerHomeCellType.SQUARE -> StorytellerListViewCellType.SQUARE
    }
}
