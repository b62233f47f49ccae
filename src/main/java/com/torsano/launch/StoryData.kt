/*
 * Bundles a story with a mutable flow of its active page.
 */
package com.torsano.launch

import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.MutableStateFlow

internal data class StoryData(
    val story: Story,
    val activePage: MutableStateFlow<Page>
) {
    companion object {
        /**
         * Created once, so every use shares the same mutable page flow.
         */
        val EMPTY = StoryData(Story.EMPTY, MutableStateFlow(Page.EMPTY))
    }
}
