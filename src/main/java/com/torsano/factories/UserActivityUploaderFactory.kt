/*
 * Builds a PageEvents by constructing a VideoPlaybackAnalytics from four injected dependencies:
 * user state, viewer events, the activity tracker and the interactions daemon. get() pulls each
 * dependency from its provider and passes them to newInstance, which can also be called directly.
 */
package com.torsano.factories

import com.torsano.activity.PageEvents
import com.torsano.activity.VideoPlaybackAnalytics
import com.torsano.callbacks.ViewerEvents
import com.torsano.daemon.InteractionsDaemon
import com.torsano.interactions.ActivityTracker
import com.torsano.prefs.UserState
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class UserActivityUploaderFactory(
  private val preferenceServiceProvider: Provider<UserState>,
  private val delegateProvider: Provider<ViewerEvents>,
  private val interactionServiceProvider: Provider<ActivityTracker>,
  private val daemonControllerProvider: Provider<InteractionsDaemon>
) : Factory<PageEvents> {
  /**
   * Each call queries every provider again and constructs a new analytics object.
   */
  override fun get(): PageEvents {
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
        PageEvents = Preconditions.checkNotNullFromProvides(VideoPlaybackAnalytics(preferenceService,
        delegate, inteactionsService, interactionsDaemonController))
  }
}
