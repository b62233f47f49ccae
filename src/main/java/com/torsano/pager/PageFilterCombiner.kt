/*
 * Yields true only for a page that is not a quiz, when the flag is false and the story view model
 * is not an ad. isAd is read again on every call.
 */
package com.torsano.pager

import com.torsano.domain.entities.pages.Page
import com.torsano.remote.dtos.PageType
import com.torsano.ui.pager.StoryViewModel

class PageFilterCombiner(private val storyViewModel: StoryViewModel) {
    fun combine(
        page: Page,
        isCurrentPageFlag: Boolean
    ): Boolean = page.type != PageType.QUIZ && !isCurrentPageFlag && !storyViewModel.isAd
}
