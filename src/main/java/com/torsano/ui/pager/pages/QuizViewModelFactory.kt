/*
 * Adapts QuizViewModel.QuizViewModelFactory to ViewModelProvider.Factory by holding the data
 * source, parent StoryViewModel, story, page and session ids and ClipScope, and passing them to
 * quizCreator on each create call.
 */
package com.torsano.ui.pager.pages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerDataSource
import com.torsano.ui.pager.StoryViewModel

internal class QuizViewModelFactory(
    private val quizCreator: QuizViewModel.QuizViewModelFactory,
    private val repository: StorytellerDataSource,
    private val storyViewModel: StoryViewModel,
    private val storyId: String,
    private val pageId: String,
    private val sessionId: String,
    private val storyConfig: ClipScope
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked; the result is cast to T, so callers must request the type
        // that quizCreator returns.
        return quizCreator.create(
            repository,
            storyViewModel,
            storyId,
            pageId,
            sessionId,
            storyConfig
        ) as T
    }
}
