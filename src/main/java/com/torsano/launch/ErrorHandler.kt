/*
 * Wraps onError as a function that, when invoked, launches it in the activity's lifecycleScopeOf()
 * scope on the source's mainDispatcher instead of the caller's context.
 */
package com.torsano.launch

import android.app.Activity
import com.torsano.clip.lifecycleScopeOf
import com.torsano.domain.entities.Error
import kotlinx.coroutines.launch

class ErrorHandler(
    private val activity: Activity,
    private val source: StorytellerDataSource,
    private val onError: (Error) -> Unit
) : (Error) -> Unit {
    override fun invoke(error: Error) {
        activity.lifecycleScopeOf().launch(source.mainDispatcher) {
            onError(error)
        }
    }
}
