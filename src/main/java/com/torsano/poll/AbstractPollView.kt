/*
 * Holds the state shared by poll views: the host frame, view model, theme resolver, coroutine
 * scope and view host, plus an inflater, a voted flag and two elevations read from resources.
 * Subclasses must assign rootView before anything reads it.
 */
package com.torsano.poll

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.torsano.R
import com.torsano.theme.ListViewThemeResolver
import com.torsano.ui.pager.pages.PollViewModel
import kotlinx.coroutines.CoroutineScope

abstract class AbstractPollView(
    val host: FrameLayout,
    val pollViewModel: PollViewModel,
    val themeHolder: ListViewThemeResolver,
    val viewScope: CoroutineScope,
    val uiMapper: StoryViewHost,
) {
    val context: Context = host.context

    val inflater = LayoutInflater.from(context)

    /**
     * Starts from hasAnswer, and subclasses may overwrite it. PollView does so in its init block.
     */
    var voted = pollViewModel.hasAnswer.value

    protected val votedElevation = context.resources.getDimension(R.dimen.storyteller_poll_container_elevation_voted)

    protected val unvotedElevation = context.resources.getDimension(R.dimen.storyteller_poll_container_elevation_unvoted)

    lateinit var rootView: ConstraintLayout
}
