package com.torsano.activity

import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story

class StoryViewState(val story: Story, val page: Page, val reason: OpenedReason) {
    // True when either the story or the page is the empty placeholder instance.
    val placeholder: Boolean = (story == Story.EMPTY || page == Page.EMPTY)

    /** Set once StoriesPresenter.closeStory has tracked this session's close, so it is tracked once. */
    var closeTracked: Boolean = false

    /**
     * Equality is by value over story, page and reason, so two states built separately for the
     * same page and reason compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryViewState) return false

        if (story != other.story) return false
        if (page != other.page) return false
        if (reason != other.reason) return false

        return true
    }

    /**
     * This combines the same three fields as equals, using the usual multiply-by-31 scheme, so
     * equal states always hash alike. Change both methods together.
     */
    override fun hashCode(): Int {
        var result = story.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        // The page number is one-based: indexOf gives 0 for the first page, shown as "#1". A page
        // not found in the story gives -1, shown as "#0".
        return "${story.title}; page #${story.pages.indexOf(page) + 1}; $reason"
    }
}
