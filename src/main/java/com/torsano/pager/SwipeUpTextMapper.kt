/*
 * Returns the page's swipeUpText when showSwipeUp is true, otherwise null.
 */
package com.torsano.pager

import com.torsano.domain.entities.pages.Page

internal class SwipeUpTextMapper {

    suspend operator fun invoke(showSwipeUp: Boolean, page: Page): String? {
        return if (showSwipeUp) page.swipeUpText else null
    }
}
