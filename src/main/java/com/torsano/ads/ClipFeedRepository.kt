/*
 * Holds the last fetched clip feed. The feed is loaded either by category or by encoded collection
 * id. Each fetch suspends until its callback resumes, then replaces clipFeed.
 */
package com.torsano.ads

import com.torsano.api.StorytellerApi
import com.torsano.remote.dtos.ClipFeedDto
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

class ClipFeedRepository @Inject constructor(
  internal val authorizedApi: StorytellerApi,
  ) {
  /**
   * Starts empty. A fetch that throws never reaches the assignment, so the previous feed stays.
   */
  var clipFeed: ClipFeedDto = ClipFeedDto.EMPTY

  suspend fun fetchClipFeed(category: String) {
    clipFeed = suspendCoroutine { continuation ->
      val call = authorizedApi.getClipsByCategory(category)
      call.enqueue(ClipFeedCallback(continuation = continuation))
    }
  }

  suspend fun fetchClipFeedFallback(encodedCollectionId: String) {
    clipFeed = suspendCoroutine { continuation ->
      val call = authorizedApi.getCollectionClips(collectionId = encodedCollectionId)
      call.enqueue(ClipFeedRetryCallback(continuation = continuation))
    }
  }
}
