/*
 * Caches the first 2 MiB of story and ad videos through ExoPlayer's CacheWriter and builds the
 * media sources that play them. playStory and preparePlayback both reach cacheVideoUri, which runs
 * each download in a coroutine and records URIs in one of two capped lists so that each is fetched
 * once. Only playStory's path raises a PriorityTaskManager priority. The progress listener calls
 * proceed at 90% cached, and releasePriority drops the priority when the job ends.
 */
package com.torsano.player2

import android.net.Uri
import com.torsano.ads.StoryStateStore
import com.torsano.config.LoggingService
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.util.PriorityTaskManager
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VideoPreloadService @Inject constructor(
    private val downloadFactory: CacheDataSource.Factory,
    private val playbackFactory: CacheDataSource.Factory,
    private val scope: CoroutineScope,
    private val loggingService: LoggingService,
    private val taskManager: PriorityTaskManager,
    private val statusRepo: StoryStateStore
) : PlaybackController {

    /**
     * Ads and story videos are tracked apart, so the same URI can appear in both lists.
     * Copy-on-write lists let concurrent coroutines check and change them without locking.
     */
    private val cachedUris = CopyOnWriteArrayList<Uri>()
    private val adCachedUris = CopyOnWriteArrayList<Uri>()

    override fun playStory(story: Story) {
        // preload first unread page if it's a video
        story.getFirstUnreadPage(statusRepo)
            ?.takeIf {
                with(Page) { it.containsVideo() }
            }?.let { page ->
                loggingService.info("Story: ${story.title} - preloading initial page video ${page.uri}")
                // The elvis branch also logs the not-a-video message when there is no unread page
                // at all.
                cacheVideoUri(page.uri, false, true)
            } ?: loggingService.info("Story: ${story.title} - initial page is not a video")
    }

    override fun preparePlayback(videoUri: Uri, isAd: Boolean) {
        cacheVideoUri(videoUri, isAd, false)
    }

    override fun createMediaSource2(url: String): MediaSource {
        val mediaItem = MediaItem.fromUri(url)
        // A failing load is retried at least three times before the error is reported. Reads go
        // through playbackFactory, the same factory that non-priority preloads write with.
        val errorHandler = DefaultLoadErrorHandlingPolicy(3)
        return ProgressiveMediaSource.Factory(playbackFactory).setLoadErrorHandlingPolicy(errorHandler).createMediaSource(mediaItem)
    }

    private fun cacheVideoUri(videoUri: Uri, isAd: Boolean, usePriority: Boolean) {
        scope.launch {
            // Only bytes 0 to 2 * 1024 * 1024 = 2,097,152 are cached.
            val dataSpec = DataSpec.Builder()
                .setUri(videoUri)
                .setPosition(0)
                .setLength((2 * 1024 * 1024).toLong())
                .build()

            val urisToUse = if (isAd) adCachedUris else cachedUris

            // skip the ones we've already done
            if (urisToUse.contains(videoUri)) {
                loggingService.info("cached${if(isAd) " ad" else ""} $videoUri, do nothing", "VideoPreloadService")
                return@launch
            }

            // limit this cache to 100 entries only
            if (urisToUse.size > 99) {
                val removed = urisToUse.removeFirst()
                loggingService.info("cache limit reached! removing oldest entry $removed", "VideoPreloadService")
            }

            // start the job in the background
            try {
                cacheVideo(usePriority, dataSpec, urisToUse, isAd)
            } catch (ex: Exception) {
                // Invalid HTTP response codes end the job silently, and any other exception is
                // logged. The finally block releases the priority whether or not the download
                // succeeded.
                if (ex !is HttpDataSource.InvalidResponseCodeException) {
                    loggingService.error("cache job error $usePriority $ex", ex, "VideoPreloadService")
                }
            } finally {
                releasePriority(usePriority)
            }
        }
    }

    fun cacheVideo(usePriority: Boolean, dataSpec: DataSpec, urisToUse: MutableList<Uri>, isAd: Boolean) {
        loggingService.info("caching${if(isAd) " ad" else ""} video ${dataSpec.uri}", "VideoPreloadService")

        if (usePriority) taskManager.add(PRIORITY) // set DOWNLOAD Priority

        // The URI is recorded before the download starts, so a URI whose download then throws is
        // still skipped by later calls.
        urisToUse.add(dataSpec.uri)

        // Prioritised downloads use downloadFactory and the rest use playbackFactory. cache()
        // blocks the coroutine until the range is written or fails.
        val dataSource = (if (usePriority) downloadFactory else playbackFactory).createDataSource()
        // Create a data source from the chosen factory
        val cacheWriter = CacheWriter(
            dataSource,
            dataSpec,
            null,
            CacheProgressListener(dataSpec.uri, usePriority, isAd)
        )

        // Perform the download (this will write to the cache)
        cacheWriter.cache()
    }

    fun releasePriority(usePriority: Boolean) {
        if (usePriority) taskManager.remove(PRIORITY) // remove DOWNLOAD Priority
    }

    private inner class CacheProgressListener(
        private val videoUri: Uri,
        private val usePriority: Boolean,
        private val isAd: Boolean
    ) : CacheWriter.ProgressListener {
        /**
         * This flag makes proceed run at most once per download.
         */
        private var proceeded = false
        override fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long) {
            if (requestLength <= bytesCached) { // Download finished caching
                loggingService.info("caching${if(isAd) " ad" else ""} video Done $videoUri ", "VideoPreloadService")
            } else if (usePriority && !proceeded) { // Start download next AFTER 90% of this one is downloaded
                // For the 2,097,152-byte range this passes at 1,887,437 cached bytes, since 0.9 ×
                // 2,097,152 = 1,887,436.8.
                if ((bytesCached * 1.0 / requestLength) >= 0.9) {
                    proceeded = true
                    // Let other, lower-priority IO operations to proceed.
                    taskManager.proceed(PRIORITY)
                    loggingService.info("caching proceed next $videoUri ", "VideoPreloadService")
                }
            }
        }
    }

    companion object {
        private const val PRIORITY = -1000
    }
}
