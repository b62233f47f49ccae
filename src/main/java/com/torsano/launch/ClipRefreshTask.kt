/*
 * Emits a refresh signal, then either reloads the whole collection when forceReload is set or
 * refreshes the selected category, falling back to the first category.
 */
package com.torsano.launch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class ClipRefreshTask(
  private val session: StorytellerDataSource,
  private val forceReload: Boolean
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withContext(context = session.mainDispatcher.immediate) {
      session.refreshEvents.emit(value = Unit)
    }
    // Stops here if the caller's scope was cancelled while the signal was being emitted.
    scope.ensureActive()
    // Clip views reload their collection; story views refresh the feed of the selected category.
    if (forceReload) {
      com.torsano.launch.ReloadCollectionJob(session, null).run(scope)
    } else {
      com.torsano.launch.ScopedRefreshJob(session, session.selectedCategory.orEmpty(),
        session.categories.firstOrNull().orEmpty()) {}.run()
    }
  }
}
