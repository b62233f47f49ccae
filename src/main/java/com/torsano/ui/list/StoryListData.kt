/*
 * Holds the stories a list shows and whether its scroll position should be kept, plus a default
 * filled with placeholder stories.
 */
package com.torsano.ui.list

import android.content.Context
import com.torsano.R
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.domain.entities.stories.Story

data class StoryListData(
    val stories: List<Story>,
    val shouldKeepScrollPosition: Boolean,
) {
    companion object {

        /**
         * Resolved from the component holder on every read, so it needs a component that is a
         * DaggerAppComponent.
         */
        private val context: Context
            get() = (ComponentHolder.getComponent() as DaggerAppComponent).context()

        /**
         * Built once when the companion first loads, so the placeholder count is read from
         * resources at that moment.
         */
        val DEFAULT = StoryListData(
            stories = Story.placeholders(context.resources.getInteger(R.integer.storyteller_list_placeholder_count)),
            shouldKeepScrollPosition = false,
        )
    }
}
