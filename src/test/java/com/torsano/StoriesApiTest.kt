/*
 * Checks the SDK's Retrofit API, an activity-flush daemon and the clip launcher against
 * StoriesBackend, a local HTTP backend started for each test. setUp writes settings and three
 * stories in two categories, starts the backend and points the static
 * StorytellerRequestInterceptor.baseUrl at it; tearDown closes it. The api helper wires
 * preferences, the request interceptor, an OkHttp client and Retrofit through the SDK's factories,
 * and stores the API key as the token when one is given. The clip test instead wires a client
 * whose interceptor answers every call with 204, so its requests never reach the backend.
 */
package com.torsano

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.torsano.ads.StoryCollectionCache
import com.torsano.ads.StoryListStateHolder
import com.torsano.api.StorytellerApi
import com.torsano.binding.StorytellerRequestInterceptor
import com.torsano.callbacks.StoryFeedEvents
import com.torsano.clip.ClipFeedRepository
import com.torsano.clip.StoryClipLauncher
import com.torsano.config.ConfigFactory
import com.torsano.config.LoggingService
import com.torsano.daemon.InteractionsDaemon
import com.torsano.di.OkHttpClientFactory
import com.torsano.di2.AuthorizedApiServiceFactory
import com.torsano.di2.JsonFactory
import com.torsano.di2.RetrofitFactory
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.ads.ClientStory
import com.torsano.interactions.InteractionRepository
import com.torsano.interactions.InteractionServiceImpl
import com.torsano.prefs.AppPreferences
import com.torsano.transition.ViewState
import com.torsano.ui.list.StoryListData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK's network layer (settings, story lists, activity upload) against the stories backend
 * replacement on 127.0.0.1, built the way the SDK graph builds it.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesApiTest {

    /**
     * Built with the same key that the api helper stores as the token in most tests; the test with
     * no key expects a 401.
     */
    private val backend = StoriesBackend("test-key")

    @Before
    fun setUp() {
        backend.write("settings.json", """{"shareMethod":"shareLink","adsFrom":"storyteller","sharingInstructions":{}}""")
        // Two stories share the team category. Their sortOrder values (1 for the early story, 2
        // for the late one) run opposite to their order in the file, so a result in file order
        // fails the sort test. The league story must not come back for setOf("team").
        backend.write(
            "stories.json",
            """[
              {"id":"s-late","title":"Late story","profilePictureUrl":"","initialPage":0,"timestamp":"2026-01-02T00:00:00Z",
               "thumbnailUrl":"","sortOrder":2,"categories":[{"name":"Team","externalId":"team","externalIds":[],"isCurrentlyActive":true}],
               "pages":[{"id":"p2","type":"image","url":"","showSwipeUpUi":false,"skippable":true,"duration":5}]},
              {"id":"s-other","title":"Other category","profilePictureUrl":"","initialPage":0,"timestamp":"2026-01-01T00:00:00Z",
               "thumbnailUrl":"","sortOrder":0,"categories":[{"name":"League","externalId":"league","externalIds":[],"isCurrentlyActive":true}],
               "pages":[]},
              {"id":"s-early","title":"Early story","profilePictureUrl":"","initialPage":0,"timestamp":"2026-01-01T00:00:00Z",
               "thumbnailUrl":"","sortOrder":1,"categories":[{"name":"Team","externalId":"team","externalIds":[],"isCurrentlyActive":true}],
               "pages":[{"id":"p1","type":"video","url":"","showSwipeUpUi":false,"skippable":true,"duration":10}]}
            ]"""
        )
        backend.start()
        // baseUrl is static, so each test sets it after starting its own backend and before any
        // api() call.
        StorytellerRequestInterceptor.baseUrl = backend.baseUrl
    }

    @After
    fun tearDown() {
        backend.close()
    }

    /**
     * Builds the API service the way the SDK's graph does, with each factory given lambdas over
     * local objects. A null key skips setToken, which the 401 test relies on.
     */
    private fun api(apiKey: String?): StorytellerApi {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val json = JsonFactory.JsonHolder.INSTANCE.get()
        val prefs = AppPreferences(context, json)
        if (apiKey != null) prefs.setToken(apiKey)
        val interceptor = StorytellerRequestInterceptor(prefs, ConfigFactory.InstanceHolder.INSTANCE.get())
        val client = OkHttpClientFactory({ OkHttpClient.Builder() }, { interceptor }).get()
        val retrofit = RetrofitFactory({ prefs }, { client }, { json }).get()
        return AuthorizedApiServiceFactory { retrofit }.get()
    }

    @Test
    fun storiesOfTheListsCategoriesComeInSortOrder() {
        val stories = api("test-key").getDefaultStories(setOf("team")).execute().body()!!

        assertEquals(listOf("Early story", "Late story"), stories.map { it.title })
        assertEquals(listOf("p1"), stories[0].pageDtos.map { it.id })
    }

    @Test
    fun settingsAreReadFromTheBackend() {
        val settings = api("test-key").getDefaultSettings().execute().body()!!

        // The settings file's adsFrom value "storyteller" must come back as the adConfig constant
        // named STORYTELLER.
        assertEquals("STORYTELLER", settings.adConfig.name)
    }

    @Test
    fun postedActivitiesComeBackAsTheUsersReadPages() {
        val api = api("test-key")
        val posted = api.recordActivities(
            listOf(UserActivity(type = UserActivity.EventType.OPENED_PAGE, userId = "viewer-1", storyId = "s-early", pageId = "p1"))
        ).execute()

        assertTrue(posted.isSuccessful)
        assertTrue(backend.recordedActivities().single().contains("OPENED_PAGE"))
        // The OPENED_PAGE activity posted for p1 must come back as the viewer's read pages through
        // a separate GET.
        assertEquals(listOf("p1"), api.getUserActivity("viewer-1").execute().body()!!.readPages)
    }

    @Test
    fun aBatchTheBackendDoesNotTakeIsQueuedAgain() {
        val repo = InteractionRepository()
        val daemon = InteractionsDaemon(
            InteractionServiceImpl(repo), api("test-key"), OkHttpClient(), object : LoggingService() {},
            ApplicationProvider.getApplicationContext()
        )
        val activity = UserActivity(type = UserActivity.EventType.OPENED_PAGE, userId = "viewer-1", pageId = "p1")
        repo.userActivities.add(activity)
        // Closing the backend before the daemon starts makes the upload fail, so the daemon has to
        // return the activity to the repository.
        backend.close()
        daemon.start()
        val started = daemon.lastFlushTime
        // Polls up to 100 times at 100 ms, about ten seconds, until lastFlushTime changes, which
        // marks one finished flush attempt. If it never changes, the loop simply ends and the
        // assertion still runs.
        for (i in 0 until 100) if (daemon.lastFlushTime == started) Thread.sleep(100)

        // After the failed flush, the queue must hold exactly the one activity again, neither
        // dropped nor added twice.
        assertEquals(listOf(activity), repo.userActivities.toList())
    }

    @Test
    fun aClipFetchAnsweredWithNoClipReachesOnError() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val json = JsonFactory.JsonHolder.INSTANCE.get()
        // An application interceptor that never calls chain.proceed answers each request itself
        // with an empty 204 body, so Retrofit sees a success with no content.
        val noContent = OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("No Content")
                .body("".toResponseBody()).build()
        }.build()
        val api = AuthorizedApiServiceFactory { RetrofitFactory({ AppPreferences(context, json) }, { noContent }, { json }).get() }.get()
        val clips = ClipFeedRepository(
            object : LoggingService() {},
            object : StoryListStateHolder() {
                override fun getStoryListState() = MutableStateFlow(StoryListData.DEFAULT)
            },
            com.torsano.ads.ClipFeedRepository(api), StoryCollectionCache(),
            object : StoryFeedEvents {
                override val events = emptyFlow<StoryFeedEvents.StoryFeedEvent>()
                override fun refresh() {}
                override fun getClientAds(requestStories: List<ClientStory>, requestCategories: List<String>,
                    onComplete: (Map<String, ClientAd>) -> Unit, onError: () -> Unit) {}
                override fun fetchStoriesComplete(success: Boolean, error: Error?, dataCount: Int) {}
            }
        )
        val opened = mutableListOf<String?>()
        val errors = mutableListOf<Error>()

        // Opens clip c-gone through the 204 client. The success callback must never run, and the
        // error callback must receive ContentNotFoundError exactly once.
        runBlocking { StoryClipLauncher("clips", clips, {}, ViewState()).openClip(context, "c-gone", { id, _ -> opened += id }, { errors += it }, false) }

        assertEquals(emptyList<String?>(), opened)
        assertEquals(listOf<Error>(Error.ContentNotFoundError), errors)
    }

    @Test
    fun withoutAnApiKeyTheBackendRefuses() {
        val response = api(null).getDefaultStories(setOf("team")).execute()

        assertFalse(response.isSuccessful)
        // The 401 shows the backend rejects calls when no token was set in preferences.
        assertEquals(401, response.code())
    }
}
