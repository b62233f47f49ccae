/*
 * Wraps an error callback in a function that, when called, runs that callback on the launcher's
 * main dispatcher in the activity's lifecycle scope.
 */
package com.torsano.launch

import android.app.Activity
import com.torsano.clip.lifecycleScopeOf
import com.torsano.domain.entities.Error
import kotlinx.coroutines.launch

class ErrorLaunchHandler(
    private val activity: Activity,
    private val launcher: StoryLauncher,
    private val onError: (Error) -> Unit
) : (Error) -> Unit {
    override fun invoke(error: Error) {
        activity.lifecycleScopeOf().launch(launcher.mainDispatcher) { onError(error) }
    }
}
