/*
 * Moves queued user activities and tracking pixel requests off the device on two background daemon
 * threads. Both threads are built in the constructor but run only once start() is called. The
 * activity thread waits for a network, then either naps or pulls a batch of up to 100 activities
 * and posts it through sendActivities, pushing the batch back onto the queue if posting throws.
 * The pixel thread waits for a network, takes one tracking activity at a time and fires a GET to
 * its pixel URL.
 */
package com.torsano.daemon

import android.content.Context
import com.torsano.Storyteller
import com.torsano.api.StorytellerApi
import com.torsano.config.LoggingService
import com.torsano.domain.entities.UserActivity
import com.torsano.interactions.ActivityTracker
import com.torsano.interactions.TrackedEventTypes
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class InteractionsDaemon @Inject constructor(
    interactionService: ActivityTracker,
    private val authorizedApiService: StorytellerApi,
    private val okHttpClient: OkHttpClient,
    private val loggingService: LoggingService,
    context: Context
) {

    private val userActivityQueue = interactionService.userActivityQueue
    private val trackingActivityQueue = interactionService.trackingQueue

    /**
     * Set only by start(); both thread loops read it before each pass.
     */
    private val running = AtomicBoolean()
    /**
     * Time of the last batch attempt, successful or not. start() seeds it, so the first flush
     * waits for the 5000 ms window or a full queue.
     */
    internal var lastFlushTime: Long = 0L
        private set
    /**
     * Reused batch buffer touched only by the activity thread; it is emptied after every send
     * attempt.
     */
    private val pendingActivities = ArrayList<UserActivity>(100)
    private val networkMonitor = NetworkConnectivityMonitor(context, loggingService)
    private val userActivityThread: Thread
    private val trackingPixelThread: Thread

    init {
        userActivityThread = thread(start = false, isDaemon = true, name = "userActivityDaemon", priority = Thread.MAX_PRIORITY) {
            while (running.get()) {
                networkMonitor.awaitConnection()
                val sinceLastFlush = System.currentTimeMillis() - lastFlushTime
                val queueSize = userActivityQueue.size
                // Example: 40 queued and 3000 ms since the last flush naps for 500 ms. 40 queued
                // after 6000 ms, or 100 queued at any time, sends a batch.
                if (queueSize < 100 && sinceLastFlush < 5000) {
                    loggingService.verbose("Taking nap 500", "InteractionsDaemon")
                    Thread.sleep(500)
                } else {
                    pendingActivities.add(userActivityQueue.take()) // blocks until an activity is available
                    loggingService.verbose("Waking up!!", "InteractionsDaemon")
                    // Drain the queue up to a batch of 100
                    userActivityQueue.drainTo(pendingActivities, 100 - pendingActivities.size)
                    // Send activities, re-queueing them on failure
                    loggingService.verbose("Draining " + pendingActivities.size, "InteractionsDaemon")
                    try {
                        sendActivities(pendingActivities)
                        pendingActivities.clear()
                    } catch (e: Exception) {
                        loggingService.error("Error when sending activities", e, "InteractionsDaemon")
                        // Don't drop the events, push to end of queue
                        userActivityQueue.addAll(pendingActivities)
                    } finally {
                        // clear the batch and update last flush time
                        pendingActivities.clear()
                        lastFlushTime = System.currentTimeMillis()
                    }
                }
            }
        }

        trackingPixelThread = thread(start = false, isDaemon = true, name = "trackingPixelDaemon") {
            while (running.get()) {
                try {
                    networkMonitor.awaitConnection()
                    val url = trackingActivityQueue.take().trackingPixelUrl
                    // close() releases the response. A failed request, including one with an
                    // unparsable URL, lands in the catch below, and that pixel is dropped rather
                    // than re-queued.
                    okHttpClient.newCall(Request.Builder().url(url).get().build()).execute().close()
                } catch (e: Exception) {
                    loggingService.error("tracking pixel request failed", e, "InteractionsDaemon")
                }
            }
        }
    }

    fun start() {
        // compareAndSet turns repeat calls into no-ops, which matters because a Thread can be
        // started only once.
        if (running.compareAndSet(false, true)) {
            userActivityThread.start()
            trackingPixelThread.start()
            lastFlushTime = System.currentTimeMillis()
        }
    }

    /**
     * Send the batch of interaction activities to our api; with event tracking disabled only the
     * listed event types are sent, marked as redacted
     */
    private fun sendActivities(interactions: List<UserActivity>) {
        val activities = if (Storyteller.isEventTrackingEnabled()) {
            interactions
        } else {
            // Example: in a batch of three where only one type is in TRACKED_EVENT_TYPES, one
            // redacted copy is sent. If none match, an empty list is still posted.
            interactions.mapNotNull { activity ->
                activity
                    .takeIf { TrackedEventTypes.TRACKED_EVENT_TYPES.contains(it.type) }
                    ?.copy(redacted = true)
            }
        }
        val response = authorizedApiService.recordActivities(activities).execute()
        // A rejected response throws IllegalStateException, which the activity loop catches so it
        // can re-queue the batch.
        check(response.isSuccessful) { "Activity batch was not accepted by the server" }
    }

    companion object
}
