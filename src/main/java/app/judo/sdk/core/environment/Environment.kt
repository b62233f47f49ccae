/*
 * Bundles the shared services every SDK component reaches through one object: Android context,
 * access token, base URL, JSON, HTTP client, event bus, coroutine scope, user storage, and the
 * experience, image, ingest and push services. The empty companion exists so current can be
 * declared as an extension on it; reading current before an environment is set throws.
 */
package app.judo.sdk.core.environment

import android.content.Context
import app.judo.sdk.api.events.ScreenViewedCallback
import app.judo.sdk.core.events.EventBus
import app.judo.sdk.core.implementations.ExperienceRepository
import app.judo.sdk.core.implementations.IngestServiceImpl
import app.judo.sdk.core.implementations.PushServiceImpl
import app.judo.sdk.core.implementations.UserStore
import app.judo.sdk.core.services.ImageService
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * The SDK's service locator; [app.judo.sdk.core.controllers.current] is the one in use.
 */
interface Environment {
    val context: Context
    val accessToken: String
    /** Base URL of the API, from the domain the app passes to initialize. */
    val baseURL: String
    val moshi: Moshi
    val httpClient: OkHttpClient
    val eventBus: EventBus
    val scope: CoroutineScope
    val experienceRepository: ExperienceRepository
    val imageService: ImageService
    val ingestService: IngestServiceImpl
    val pushService: PushServiceImpl
    val userStore: UserStore
    val screenViewedCallbacks: MutableList<ScreenViewedCallback>

    companion object
}
