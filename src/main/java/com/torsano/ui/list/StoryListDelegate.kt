/*
 * Callback through which a list reports a tapped story with its view.
 */
package com.torsano.ui.list

import android.view.View
import com.torsano.domain.entities.stories.Story

internal interface StoryListDelegate {
    fun onStoryClicked(story: Story, itemView: View)
}
