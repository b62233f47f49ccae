/*
 * Loads experiences by URL through two caches, a concurrent map and one JSON file per URL under
 * the cache directory. retrieve falls back to a cached copy on network failures other than 404;
 * sync refreshes every experience the account lists.
 */
package app.judo.sdk.core.implementations

import app.judo.sdk.BuildConfig
import app.judo.sdk.api.errors.ExperienceError
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Image
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.core.services.ImageService
import com.squareup.moshi.JsonClass
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches experiences from their URLs and keeps the last copy of each, in memory and in the
 * cache folder, for later opens and for syncs.
 */
class ExperienceRepository(private val environment: Environment) {
    private val memory = ConcurrentHashMap<String, Experience>()
    private val folder = File(environment.context.cacheDir, "judo-experiences")

    @JsonClass(generateAdapter = false)
    data class SyncResponse(val experiences: List<String>)

    /** Returns the experience at url: the cached copy unless ignoreCache, else the network's (the cached copy if that fails). */
    fun retrieve(url: String, ignoreCache: Boolean): Experience {
        if (!ignoreCache) cached(url)?.let { return it }
        val json = try {
            environment.call(url)
        } catch (e: HttpStatusException) {
            // A 404 means the experience is gone, so a cached copy is not returned.
            if (e.code == 404) throw ExperienceError.NotFound(url)
            cached(url)?.let { return it } ?: throw ExperienceError.NetworkError(e)
        } catch (e: IOException) {
            cached(url)?.let { return it } ?: throw ExperienceError.NetworkError(e)
        }
        // Parsing comes first, so malformed or unsupported JSON never replaces the stored copy.
        val experience = parse(json)
        memory[url] = experience
        folder.mkdirs()
        // The raw JSON is written, under the name fileFor gives, so cached can parse it again when
        // memory is empty.
        fileFor(url).writeText(json)
        return experience
    }

    fun cached(url: String): Experience? =
        memory[url] ?: fileFor(url).takeIf { it.exists() }?.let { file ->
            try {
                // A disk hit is promoted to memory so later calls skip the file.
                parse(file.readText()).also { memory[url] = it }
            } catch (e: ExperienceError) {
                null
            }
        }

    fun parse(json: String): Experience {
        val experience = try {
            // Any failure, including a null result for the JSON literal null, becomes
            // MalformedExperienceError.
            environment.moshi.adapter(Experience::class.java).fromJson(json)
                ?: throw IOException("empty experience")
        } catch (e: Exception) {
            throw ExperienceError.MalformedExperienceError(e)
        }
        // A missing version is accepted; only a present one that differs from API_VERSION is
        // refused.
        if (experience.version != null && experience.version != BuildConfig.API_VERSION) {
            throw ExperienceError.UnsupportedVersion(experience.version)
        }
        return experience
    }

    /** Fetches the list of the account's experiences and refreshes each; returns the URLs synced. */
    fun sync(prefetchAssets: Boolean): List<String> {
        val body = environment.call("${environment.baseURL}/sync")
        val urls = environment.moshi.adapter(SyncResponse::class.java).fromJson(body)?.experiences ?: emptyList()
        // Keeps the URLs that refreshed; a failing experience is left out without stopping the
        // rest.
        return urls.filter { url ->
            try {
                val experience = retrieve(url, ignoreCache = true)
                if (prefetchAssets) {
                    // Image downloads are started but not awaited, so sync can return before they
                    // finish.
                    experience.nodes.filterIsInstance<Image>().forEach {
                        environment.imageService.getImageAsync(ImageService.Request(it.imageURL))
                    }
                }
                true
            } catch (e: ExperienceError) {
                false
            }
        }
    }

    /**
     * Encoding turns the URL into one file name, e.g. "a/b?c" becomes "a%2Fb%3Fc.json".
     */
    private fun fileFor(url: String) = File(folder, URLEncoder.encode(url, "UTF-8") + ".json")
}
