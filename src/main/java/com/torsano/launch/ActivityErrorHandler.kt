/*
 * Runs the error callback in a coroutine launched on the scope from lifecycleScopeOf with the data
 * source's main dispatcher, not on the caller's thread.
 */
package com.torsano.launch

import android.app.Activity
import com.torsano.clip.lifecycleScopeOf
import com.torsano.domain.entities.Error
import kotlinx.coroutines.launch

internal class ActivityErrorHandler(
  val activity: Activity,
  private val state: StorytellerDataSource,
  private val onError: (Error) -> Unit
) : (Error) -> Unit {
  override fun invoke(error: Error) {
    activity.lifecycleScopeOf().launch(context = state.mainDispatcher) {
      onError(error)
    }
  }
}
