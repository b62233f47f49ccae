/*
 * Concrete story adapter that keeps all binding and diffing from its base class and enables stable
 * ids, so row identity follows the story ids.
 */
package com.torsano.ui.list

import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme

internal class ClipListAdapter(
        cellType: StorytellerListViewCellType,
        uiStyle: StorytellerListViewStyle,
        uiTheme: UiTheme
) : BaseStorytellerListAdapter(cellType, uiStyle, uiTheme) {
  init {
    setHasStableIds(true)
  }
}
