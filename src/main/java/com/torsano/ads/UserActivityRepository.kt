/*
 * Fetches one user's activity and keeps it in userActivity; as a singleton, all injectors share
 * this value.
 */
package com.torsano.ads

import com.torsano.api.StorytellerApi
import com.torsano.data.stories.UserActivityDto

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.suspendCoroutine

@Singleton
class UserActivityRepository @Inject internal constructor(private val apiService: StorytellerApi) {
    var userActivity: UserActivityDto? = null

    suspend fun fetchUserActivity(userId: String) {
        // Suspends until UserActivityCallback resumes; an error propagates and keeps the previous
        // userActivity.
        userActivity = suspendCoroutine { continuation ->
            apiService.getUserActivity(userId).enqueue(UserActivityCallback(continuation))
        }
    }
}
