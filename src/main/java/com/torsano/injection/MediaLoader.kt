/*
 * Starts Android share sheets for story pages. shareLink passes an intent the caller has already
 * built to the chooser. shareContent builds a text intent with createShareIntent, switches its
 * type to the media MIME type and attaches the content URI with read permission. Both methods
 * first log the page, story, playback mode and data source id, and both open the chooser through
 * startChooser with the story title.
 */
package com.torsano.injection

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torsano.config.LoggingService
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.home2.SharingTextBuilder

/**
 * Shares a story page of the data source [dataSourceId]: as a link (the share text built from the
 * page's deep link) or as the downloaded media file with the share text.
 */
class MediaLoader(
    private val context: Context,
    val logger: LoggingService,
    sharingTextBuilder: SharingTextBuilder,
    private val dataSourceId: String,
) {

    /** Builds the share text of a page (title, link and the account's sharing instructions). */
    class LinkBuilder(private val sharingTextBuilder: SharingTextBuilder) {
        fun build(storyTitle: String, storyLink: String, page: Page, isEmail: Boolean): String =
            sharingTextBuilder.buildSharingText(storyTitle, storyLink, page, isEmail)
    }

    val linkBuilder = LinkBuilder(sharingTextBuilder)

    /**
     * The page and playback mode are only logged here; shareIntent must already carry whatever is
     * shared.
     */
    fun shareLink(shareIntent: Intent, story: Story, page: Page, playbackMode: StoryPlaybackMode) {
        logger.info("Sharing link of page ${page.id} of story ${story.id} ($playbackMode, $dataSourceId)", "Storyteller")
        startChooser(shareIntent, story.title)
    }

    fun shareContent(story: Story, page: Page, contentUri: Uri, mimeType: String, playbackMode: StoryPlaybackMode) {
        logger.info("Sharing media of page ${page.id} of story ${story.id} ($playbackMode, $dataSourceId)", "Storyteller")
        // setType replaces the text/plain type that createShareIntent set, so the subject and
        // share text travel with the media; the link is page.deepLink, and isEmail is always false
        // on this path.
        val intent = createShareIntent(story.title, linkBuilder.build(story.title, page.deepLink, page, false))
            .setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, contentUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startChooser(intent, story.title)
    }

    private fun startChooser(intent: Intent, title: String) {
        // context can be any Context, and Android requires FLAG_ACTIVITY_NEW_TASK to start an
        // activity from outside an Activity.
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /** A plain-text share of [text] with [title] as the subject. */
        @JvmStatic
        fun createShareIntent(title: String, text: String): Intent =
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
    }
}
