/*
 * Loads stories through the Retrofit API and keeps the latest result in stories, replacing it on
 * each load. Each load method enqueues a call and suspends until its callback resumes the
 * coroutine with the response body. A non-success response resumes with an HttpException instead,
 * and a transport failure resumes with its throwable. A single-story load is wrapped in a
 * one-element list, so every route fills the same list-typed field.
 */
package com.torsano.ads

import com.torsano.api.StorytellerApi
import com.torsano.remote.dtos.StoryDto
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class StoryDtoRepository @Inject constructor(
    private val authorizedApiService: StorytellerApi,
) {
    /**
     * Starts empty and becomes null when a successful response has no body. It keeps its previous
     * value when a load throws, because the assignment is then never reached.
     */
    var stories: List<StoryDto>? = listOf()

    suspend fun loadStoriesByCollectionId(collectionId: String) {
        stories =
            suspendCoroutine {
                authorizedApiService.getCollectionStories(collectionId)
                    .enqueue(CollectionIdStoriesCallback(it))
            }
    }

    suspend fun loadStoriesByCollections(collections: Set<String>) {
        stories =
            suspendCoroutine {
                authorizedApiService.getDefaultStories(collections)
                    .enqueue(CollectionStoriesCallback(it))
            }
    }

    suspend fun loadStory(
        storyId: String?,
        pageId: String?,
    ) {
        // The call is built before suspending, so the missing-id exception is thrown without any
        // request being made.
        val storyCall =
            when {
                // When both ids are given, storyId wins and pageId is ignored.
                storyId != null -> authorizedApiService.getStory(storyId)
                pageId != null -> authorizedApiService.getStoryByPageId(pageId)
                else -> throw UnsupportedOperationException("Either storyId or pageId must not be null.")
            }
        // A single story is stored as a one-element list.
        stories = suspendCoroutine { storyCall.enqueue(StoryCallback(it)) }
    }

    /**
     * A 2xx response resumes with the body, which may be null; any other status becomes an
     * HttpException that carries the response.
     */
    class CollectionStoriesCallback(
        private val continuation: Continuation<List<StoryDto>?>,
    ) : Callback<List<StoryDto>> {
        override fun onResponse(
            call: Call<List<StoryDto>>,
            response: Response<List<StoryDto>>,
        ) {
            if (response.isSuccessful) {
                continuation.resume(response.body())
            } else {
                continuation.resumeWithException(HttpException(response))
            }
        }

        /**
         * Transport failures are rethrown in the suspended caller.
         */
        override fun onFailure(
            call: Call<List<StoryDto>>,
            t: Throwable,
        ) = continuation.resumeWithException(t)
    }

    /**
     * Handles responses exactly as CollectionStoriesCallback does, for the collection-id route.
     */
    class CollectionIdStoriesCallback(
        private val continuation: Continuation<List<StoryDto>?>,
    ) : Callback<List<StoryDto>> {
        override fun onResponse(
            call: Call<List<StoryDto>>,
            response: Response<List<StoryDto>>,
        ) {
            if (response.isSuccessful) {
                continuation.resume(response.body())
            } else {
                continuation.resumeWithException(HttpException(response))
            }
        }

        override fun onFailure(
            call: Call<List<StoryDto>>,
            t: Throwable,
        ) = continuation.resumeWithException(t)
    }

    class StoryCallback(
        private val continuation: Continuation<List<StoryDto>?>,
    ) : Callback<StoryDto> {
        override fun onResponse(
            call: Call<StoryDto>,
            response: Response<StoryDto>,
        ) {
            if (response.isSuccessful) {
                // A null body resumes with null rather than an empty list.
                continuation.resume(response.body()?.let { listOf(it) })
            } else {
                continuation.resumeWithException(HttpException(response))
            }
        }

        override fun onFailure(
            call: Call<StoryDto>,
            t: Throwable,
        ) = continuation.resumeWithException(t)
    }
}
