/*
 * Parses a cell style name, given alone or in a map's "cellType" entry, into one of three layouts,
 * and maps each layout to one of the list view's two cell shapes. Unknown or missing input falls
 * back to Square.
 */
package com.alletec.storyteller.viewholder

import com.torsano.domain.entities.StorytellerListViewCellType

enum class CellType {
  Square,
  Circle,
  Clips;

  fun toCellType(): StorytellerListViewCellType {
    return when (this) {
      CellType.Circle -> StorytellerListViewCellType.ROUND
      CellType.Square -> StorytellerListViewCellType.SQUARE
      // Clips has no shape of its own and uses square cells.
      CellType.Clips -> StorytellerListViewCellType.SQUARE
    }
  }

  companion object {
    fun from(value: String?): CellType {
      // Matching ignores case, so "ROUND" and "Circle" both give Circle, and null gives Square.
      return when (value?.lowercase()) {
        "round", "circle" -> Circle
        "square" -> Square
        "clips" -> Clips
        else -> Square
      }
    }

    fun from(data: HashMap<String, String>?): CellType {
      return if (data != null && data.containsKey("cellType")) {
        from(data["cellType"])
      } else Square
    }
  }
}
