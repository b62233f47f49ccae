/*
 * Builds a StoryAnalytics by constructing a StoryEventTracker from four injected dependencies:
 * user state, viewer events, the activity tracker and the interactions daemon. get() pulls each
 * dependency from its provider and passes them to newInstance, which can also be called directly.
 */
package com.torsano.factories

import com.torsano.activity.StoryAnalytics
import com.torsano.activity.StoryEventTracker
import com.torsano.callbacks.ViewerEvents
import com.torsano.daemon.InteractionsDaemon
import com.torsano.interactions.ActivityTracker
import com.torsano.prefs.UserState
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class SessionControllerFactory(
  private val preferenceServiceProvider: Provider<UserState>,
  private val delegateProvider: Provider<ViewerEvents>,
  private val interactionServiceProvider: Provider<ActivityTracker>,
  private val daemonControllerProvider: Provider<InteractionsDaemon>
) : Factory<StoryAnalytics> {
  /**
   * Each call queries every provider again and constructs a new tracker.
   */
  override fun get(): StoryAnalytics {
    return newInstance(preferenceServiceProvider.get(), delegateProvider.get(),
        interactionServiceProvider.get(), daemonControllerProvider.get())
  }

  companion object {
    /**
     * checkNotNullFromProvides throws if the constructed value is null.
     */
    @JvmStatic
    fun newInstance(preferenceService: UserState, delegate: ViewerEvents,
        inteactionsService: ActivityTracker, interactionsDaemonController: InteractionsDaemon):
        StoryAnalytics = Preconditions.checkNotNullFromProvides(StoryEventTracker(preferenceService,
        delegate, inteactionsService, interactionsDaemonController))
  }
}
