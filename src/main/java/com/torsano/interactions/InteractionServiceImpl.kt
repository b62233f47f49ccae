/*
 * Implements ActivityTracker on top of InteractionRepository. The queue getters expose the
 * repository's deques directly, recordEvent filters events and enqueues them, and session changes
 * write through to the repository.
 */
package com.torsano.interactions

import com.torsano.Storyteller
import com.torsano.domain.entities.InteractionSession
import com.torsano.domain.entities.TrackingActivity
import com.torsano.domain.entities.UserActivity
import com.torsano.error.RecordableEvent
import java.util.concurrent.BlockingQueue
import javax.inject.Inject

class InteractionServiceImpl @Inject constructor(private val repo: InteractionRepository) :
    ActivityTracker {

    override fun getSession(): InteractionSession = repo.session

    override fun setSession(value: InteractionSession) {
        repo.session = value
    }

    override fun getTrackingQueue(): BlockingQueue<TrackingActivity> = repo.trackingActivities

    override fun getUserActivityQueue(): BlockingQueue<UserActivity> = repo.userActivities

    /**
     * Drops everything queued but not yet taken by a consumer.
     */
    override fun flush() {
        repo.trackingActivities.clear()
        repo.userActivities.clear()
    }

    /**
     * Activities of any other RecordableEvent subtype are ignored without error.
     */
    override fun recordEvent(activity: RecordableEvent) {
        when (activity) {
            is UserActivity -> {
                // With event tracking disabled only the listed event types are kept, marked as redacted.
                val sanitizedEvent = if (Storyteller.isEventTrackingEnabled()) {
                    activity
                } else {
                    activity
                        .takeIf { TrackedEventTypes.TRACKED_EVENT_TYPES.contains(it.type) }
                        ?.copy(redacted = true)
                }

                if (sanitizedEvent != null)
                    // localData is stripped from every queued copy. Example: with tracking
                    // disabled, an event whose type is not listed yields null from takeIf and is
                    // discarded.
                    repo.userActivities.add(sanitizedEvent.copy(localData = null))
            }
            is TrackingActivity -> repo.trackingActivities.add(activity)
        }
    }

    /**
     * Both start() and stop() reset the session to EMPTY rather than creating a new one.
     */
    override fun start() {
        repo.session = InteractionSession.EMPTY
    }

    override fun stop() {
        repo.session = InteractionSession.EMPTY
    }
}
