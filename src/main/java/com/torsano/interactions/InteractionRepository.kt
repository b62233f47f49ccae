/*
 * Holds the activity queues and the current session in one shared singleton. Both deques are
 * created without a capacity, so they are unbounded and adds do not block. The session starts as
 * EMPTY.
 */
package com.torsano.interactions

import com.torsano.domain.entities.InteractionSession
import com.torsano.domain.entities.TrackingActivity
import com.torsano.domain.entities.UserActivity
import java.util.concurrent.LinkedBlockingDeque
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InteractionRepository @Inject constructor() {
    val userActivities = LinkedBlockingDeque<UserActivity>()
    val trackingActivities = LinkedBlockingDeque<TrackingActivity>()
    var session: InteractionSession = InteractionSession.EMPTY
}
