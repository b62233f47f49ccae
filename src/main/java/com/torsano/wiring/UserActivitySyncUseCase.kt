/*
 * Fetches a user's activity and rebuilds local state from it. The status store is cleared and
 * refilled with poll answers, read pages and quiz answers, while liked clips are set to true in
 * StoryPrefs. A null user id, a failed fetch or missing activity data leaves local state
 * unchanged.
 */
package com.torsano.wiring

import com.torsano.ads.StoryPrefs
import com.torsano.ads.StoryStateStore
import com.torsano.ads.UserActivityRepository
import com.torsano.config.LoggingService
import javax.inject.Inject

class UserActivitySyncUseCase @Inject constructor(
    private val userActivityDtoRepo: UserActivityRepository,
    private val statusRepo: StoryStateStore,
    private val loggingService: LoggingService,
    private val inMemoryClipLikeService: StoryPrefs
) {
    suspend fun syncUserActivity(userId: String?) {
        if (userId == null) {
            return
        }

        try {
            userActivityDtoRepo.fetchUserActivity(userId)
        } catch (ex: Exception) {
            loggingService.error("Problems with getting user activity data", ex, "Storyteller")
            // Returning here keeps the existing local state instead of clearing it after an error.
            return
        }

        // Reads the activity that the repository holds after fetching; when it is null, nothing is
        // cleared.
        userActivityDtoRepo.userActivity
            ?.let {
                // Clearing first makes the store match the fetched data instead of merging with
                // it.
                statusRepo.clearAll()
                it.pollAnswers?.forEach { id ->
                    statusRepo.addClipId(id)
                }
                it.readPages?.forEach { id ->
                    statusRepo.addStoryId(id)
                }
                // StoryPrefs is not cleared here, so likes stored earlier are kept alongside the
                // fetched ones.
                it.clipLikes?.forEach { id ->
                    inMemoryClipLikeService.setBooleanValue(id, true)
                }
                it.quizAnswers?.forEach { clip ->
                    statusRepo.setStoryValue(clip.questionId, clip.answerId)
                }

                // Called once, after all fetched ids and answers have been written.
                statusRepo.reset()
            }
    }
}
