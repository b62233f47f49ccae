/*
 * Builds a PlaybackEvents by constructing a ClipAnalyticsTracker from four injected dependencies:
 * user state, viewer events, the activity tracker and the interactions daemon. get() pulls each
 * dependency from its provider and passes them to newInstance, which can also be called directly.
 */
package com.torsano.factories

import com.torsano.activity.ClipAnalyticsTracker
import com.torsano.activity.PlaybackEvents
import com.torsano.callbacks.ViewerEvents
import com.torsano.daemon.InteractionsDaemon
import com.torsano.interactions.ActivityTracker
import com.torsano.prefs.UserState
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class ActivityTrackerFactory(
  private val preferenceServiceProvider: Provider<UserState>,
  private val delegateProvider: Provider<ViewerEvents>,
  private val interactionServiceProvider: Provider<ActivityTracker>,
  private val daemonControllerProvider: Provider<InteractionsDaemon>
) : Factory<PlaybackEvents> {
  /**
   * Each call queries every provider again and constructs a new tracker.
   */
  override fun get(): PlaybackEvents {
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
        PlaybackEvents = Preconditions.checkNotNullFromProvides(ClipAnalyticsTracker(preferenceService,
        delegate, inteactionsService, interactionsDaemonController))
  }
}
