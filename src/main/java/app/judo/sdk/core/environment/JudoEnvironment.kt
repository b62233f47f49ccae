/*
 * Wires the concrete services into one environment. Properties initialise top to bottom and the
 * services below receive this while it is still being built, so anything a constructor reads from
 * it, such as context for the repository's cache folder, must be assigned above it.
 */
package app.judo.sdk.core.environment

import android.content.Context
import app.judo.sdk.api.events.ScreenViewedCallback
import app.judo.sdk.core.data.buildMoshi
import app.judo.sdk.core.events.EventBus
import app.judo.sdk.core.implementations.ExperienceRepository
import app.judo.sdk.core.implementations.ImageServiceImpl
import app.judo.sdk.core.implementations.IngestServiceImpl
import app.judo.sdk.core.implementations.PushServiceImpl
import app.judo.sdk.core.implementations.UserStore
import app.judo.sdk.core.services.ImageService
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The environment [app.judo.sdk.api.Judo.initialize] sets up. The API domain is a host (with an
 * optional port), reached over https, or a full base URL such as http://127.0.0.1:8080.
 */
class JudoEnvironment(
    context: Context,
    override val accessToken: String,
    apiDomain: String,
) : Environment {
    /**
     * The application context, so keeping it does not hold an activity alive.
     */
    override val context: Context = context.applicationContext
    /**
     * Without "://" the domain gets https prepended; trailing slashes are trimmed so paths like
     * "/sync" append without a doubled slash.
     */
    override val baseURL: String = (if ("://" in apiDomain) apiDomain else "https://$apiDomain").trimEnd('/')
    override val moshi: Moshi = buildMoshi()
    override val httpClient: OkHttpClient = OkHttpClient()
    override val eventBus = EventBus()
    /**
     * A SupervisorJob, so one failed child coroutine does not cancel the rest.
     */
    override val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    override val userStore = UserStore(this.context)
    override val experienceRepository = ExperienceRepository(this)
    override val imageService: ImageService = ImageServiceImpl(this)
    override val ingestService = IngestServiceImpl(this)
    override val pushService = PushServiceImpl(this)
    override val screenViewedCallbacks: MutableList<ScreenViewedCallback> = CopyOnWriteArrayList()
}
