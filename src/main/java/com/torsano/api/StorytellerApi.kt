/*
 * Declares the Retrofit endpoints of the storyteller backend. These cover reads of stories, clips,
 * polls, trivia quizzes, ads, home collections, settings and user activity, plus one bulk upload
 * of activities. Each method returns an unexecuted Call that the caller runs either synchronously
 * or asynchronously. Paths start with a slash, so they resolve against the root of the base URL's
 * host and ignore any path in the base URL.
 */
package com.torsano.api

import com.torsano.data.stories.UserActivityDto
import com.torsano.domain.entities.UserActivity
import com.torsano.remote.dtos.AdDto
import com.torsano.remote.dtos.ClipDto
import com.torsano.remote.dtos.ClipFeedDto
import com.torsano.remote.dtos.PollDto
import com.torsano.remote.dtos.SettingsDto
import com.torsano.remote.dtos.StoryDto
import com.torsano.remote.dtos.StorytellerHomeCollectionDto
import com.torsano.remote.dtos.TriviaQuizDto

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface StorytellerApi {

    @GET("/api/app/triviaQuizzes")
    fun getTriviaQuizzes(@Query("engagementUnits") ids: Set<String>): Call<List<TriviaQuizDto>>

    @GET("/api/app/interstitialad/ads")
    fun getInterstitialAds(): Call<List<AdDto>>

    @GET("/api/app/story/stories/{storyId}")
    fun getStory(@Path("storyId") storyId: String): Call<StoryDto>

    @GET("/api/app/story/stories/pages/{pageId}/story")
    fun getStoryByPageId(@Path("pageId") pageId: String): Call<StoryDto>

    @GET("/api/app/story/stories/default")
    fun getDefaultStories(@Query("categories") category: Set<String>): Call<List<StoryDto>>

    @GET("/api/app/polls")
    fun getPolls(@Query("engagementUnits") ids: Set<String>): Call<List<PollDto>>

    @GET("/api/app/clips/clips")
    fun getClipsByCategory(@Query("category") category: String): Call<ClipFeedDto>

    @GET("/api/app/clips/{clipId}")
    fun getClip(@Path("clipId") clipId: String): Call<ClipDto>

    /**
     * Returns the same feed type as the category lookup but selects clips by collection id.
     */
    @GET("/api/app/clips/{collectionId}/clips")
    fun getCollectionClips(@Path("collectionId") collectionId: String): Call<ClipFeedDto>

    @GET("/api/app/story/{collectionId}/stories")
    fun getCollectionStories(@Path("collectionId") collectionId: String): Call<List<StoryDto>>

    @GET("/api/app/home/{collectionId}")
    fun getHomeCollection(@Path("collectionId") collectionId: String): Call<StorytellerHomeCollectionDto>

    /**
     * The list is serialized as the request body by the configured converter; the response body is
     * ignored through Void.
     */
    @POST("/api/app/activity/recordActivity/bulk")
    fun recordActivities(@Body userActivity: List<UserActivity>): Call<Void?>

    @GET("/api/app/settings/settings/default")
    fun getDefaultSettings(): Call<SettingsDto>

    /**
     * Sits outside the /api/app prefix, and its path segment is the external user id.
     */
    @GET("/api/UserActivity/{externalUserId}")
    fun getUserActivity(@Path("externalUserId") userId: String): Call<UserActivityDto>
}
