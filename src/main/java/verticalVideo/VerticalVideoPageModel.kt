/*
 * Wraps one XML node that describes a vertical-video page and resolves its display fields once, in
 * init, by falling back from the node's own children to its embedded MediaItem. Getters such as
 * getType, getTitle and getMoreUrl read the node on each call instead. prefetchVideos may later
 * swap contentUrl for a local file URI, which getVideoUrl then returns. Read state is kept as rows
 * of a local SQLite table named entry: setRead inserts rows and broadcasts isReadBroadcastAction,
 * while isRead and the per-item wrappers look those rows up by isReadId.
 */
package verticalVideo

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.model.SocialShareData
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.NodeFactory
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import verticalVideo.carousel.Stories

/**
 * index is used only as the Id attribute in toStory; defaultDurationMilis is used only when the
 * Duration child is missing or empty.
 */
class VerticalVideoPageModel(val index: Int = 0, val node: Node, defaultDurationMilis: Int) {
    val resourceMajor: String?
    val resourceMinor: String?

    val mediaItem: MediaItem

    val social: SocialShareData
    val isReadId: String?
    val lastUpdated: String?
    val swipeText: String
    val durationMilis: MutableLiveData<Int>
    val progressMilis: MutableLiveData<Int>
    val thumbnailUrl: String?
    var contentUrl: String?
    val imageUrl: String

    init {
        resourceMajor = node.getTextForChild("ResourceMajor")
        resourceMinor = node.getTextForChild("ResourceMinor")
        mediaItem = MediaItem(node.getChildWithName("MediaItem"))
        // Without a Social child, the MediaItem's social data is used, and it is marked not
        // shareable unless the MediaItem element itself has a Social child.
        social = if (node.hasChildWithName("Social")) {
            SocialShareData(node.getChildWithName("Social"))
        } else {
            var x = mediaItem.social
            if (!(node.hasChildWithName("MediaItem") && node.getChildWithName(
                    "MediaItem"
                ).hasChildWithName("Social"))
            ) {
                x.isShareable = false
            }
            x
        }
        isReadId = node.getAttributeWithName("Uuid")
        // UpdateTime wins; CreateTime is used only when UpdateTime is null or empty.
        lastUpdated = node.getTextForChild("UpdateTime").let {
            if (it.isNullOrEmpty()) {
                node.getTextForChild("CreateTime")
            } else it
        }
        swipeText = node.getTextForChild("SwipeText") ?: "Swipe to Read"
        durationMilis = MutableLiveData(
            node.getTextForChild("Duration").let {
                if (it.isNullOrEmpty()) {
                    defaultDurationMilis
                } else {
                    (it.toInt())
                }
            }
        )
        progressMilis = MutableLiveData(0)
        thumbnailUrl = node.getTextForChild("ThumbnailUrl")
        // contentUrl is a var because prefetchVideos replaces it with a local file URI after a
        // successful download.
        contentUrl = if (!TextUtils.isEmpty(
                node.getTextForChild("ContentUrl")
            )
        ) {
            node.getTextForChild("ContentUrl")
        } else if (!TextUtils.isEmpty(mediaItem.url)) {
            mediaItem.url
        } else {
            null
        }
        // This takes the first non-empty candidate in a fixed order; for example, an empty
        // fullImageUrl and a set imageURL yield imageURL. contentUrl is read here before any
        // prefetch, so imageUrl always keeps the remote value.
        val imageUrl2: String? =
            if (!TextUtils.isEmpty(mediaItem.fullImageUrl)) {
                mediaItem.fullImageUrl
            } else if (!TextUtils.isEmpty(mediaItem.imageURL)) {
                mediaItem.imageURL
            } else if (!TextUtils.isEmpty(mediaItem.thumbUrl)) {
                mediaItem.thumbUrl
            } else if (!TextUtils.isEmpty(mediaItem.url)) {
                mediaItem.url
            } else if (!thumbnailUrl.isNullOrBlank()) {
                thumbnailUrl
            } else {
                contentUrl ?: ""
            }
        imageUrl = imageUrl2 ?: ""
    }

    /**
     * A dot in the text selects the pattern with milliseconds; otherwise the seconds-only pattern
     * is parsed as UTC. Any failure, including a null lastUpdated hitting !!, returns the current
     * time, so isRead then requires a record newer than now.
     */
    fun getLastUpdatedDate(): Date {
        try {
            return if (lastUpdated!!.contains('.')) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'zzz")
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
            }.parse(lastUpdated)
        } catch (_: Exception) {
            return Date()
        }
    }

    /**
     * Only the upper-case and title-case spellings are matched; any other value, such as "video",
     * falls through to the MediaItem's type.
     */
    fun getType(): MediaItem.Type {
        val vvtype = node.getAttributeWithName("Type")
        if (vvtype != null) {
            when (vvtype) {
                "NEWS", "News" -> return MediaItem.Type.NEWS
                "IMAGE", "Image" -> return MediaItem.Type.PHOTOS
                "VIDEO", "Video" -> return MediaItem.Type.VIDEO
            }
        }
        return mediaItem.type
    }

    fun getMoreUrl(): String? {
        // Only a null SwipeUrl falls back; an empty string is returned as is, unlike the Caption
        // check in getTitle.
        return when (val url = node.getTextForChild("SwipeUrl")) {
            null -> {
                mediaItem.url
            }
            else -> url
        }
    }

    fun getVideoUrl(): String? {
        return contentUrl
    }

    fun getTitle(): String? {
        return node.getTextForChild("Caption").let {
            if (it.isNullOrEmpty()) {
                mediaItem.title
            } else {
                it
            }
        }

    }

    fun getDescription(): String? {
        return mediaItem.description
    }

    // Downloads MP4 video content to a temp file and points contentUrl at the local copy.
    fun prefetchVideos(): Job {
        // Runs on the IO dispatcher, so the connection and copy execute off the main thread.
        return GlobalScope.launch(Dispatchers.IO) {
            // getType is checked so that only VIDEO pages are downloaded.
            if (this@VerticalVideoPageModel.contentUrl != null && this@VerticalVideoPageModel.getType() == MediaItem.Type.VIDEO) {
                try {
                    val connection = URL(contentUrl).openConnection() as HttpURLConnection
                    connection.instanceFollowRedirects = true
                    connection.requestMethod = "GET"
                    connection.connect()
                    // The header must equal "video/mp4" exactly; a value carrying parameters
                    // returns early and leaves contentUrl remote.
                    if (!connection.headerFields.containsKey("content-type") || connection.getHeaderField("content-type") != "video/mp4")
                        return@launch
                    val file = File.createTempFile("temp", ".mp4")
                    file.outputStream().use { out ->
                        val input = connection.inputStream
                        input.copyTo(out)
                        input.close()
                    }
                    // Set only after the full copy succeeds, so a failed download keeps the remote
                    // URL.
                    contentUrl = Uri.fromFile(file).toString()
                } catch (e: Exception) {
                    Log.e("VerticalVideo", "failed to prefetch " + contentUrl, e)
                }
            }
        }
    }

    /**
     * Values are escaped before being embedded in XML, and a null value appears as the text
     * "null". isReadId must be non-null here.
     */
    fun toStory(uuid: String): Stories.Story {
        // Title and PublishDate are left empty; StoryUrl is built from the caller's uuid together
        // with isReadId.
        val storyXml =
            """
            <Story Id="$index" Uuid="${htmlEncode(isReadId.toString())}">
                <Title></Title>
                <ResourceMajor>${htmlEncode(resourceMajor.toString())}</ResourceMajor>
                <ResourceMinor>${htmlEncode(resourceMinor.toString())}</ResourceMinor>
                <ThumbnailUrl>${htmlEncode(imageUrl)}</ThumbnailUrl>
                <PublishDate></PublishDate>
                <UpdateTime>${htmlEncode(lastUpdated.toString())}</UpdateTime>
                <StoryUrl>${
                htmlEncode(
                    VerticalVideoResolver.makeYcUrl(
                        uuid,
                        isReadId!!
                    ).toStringUrl()
                )
            }</StoryUrl>
            </Story>
        """.trimIndent()
        return Stories.Story(
            NodeFactory.nodeFromString(storyXml)!!,
            mediaItem.thumbUrl.let { it -> (listOf<String>().toCollection(ArrayList())) })
    }


    /**
     * The read check runs on the IO dispatcher through
     * VerticalVideoPageModelGetItemIsReadAsyncClosure, which receives the callback, this model and
     * the context.
     */
    fun getItemIsReadAsync(c: Context, callback: (Boolean) -> Unit): Job {
        return GlobalScope.launch(
            Dispatchers.IO,
            block = VerticalVideoPageModelGetItemIsReadAsyncClosure(callback, this, c)
        )
    }

    /**
     * An item counts as read only if a stored read time is later than its last update. For
     * example, isread 900 against lastUpdated 1000 is unread, so updating content resets read
     * state.
     */
    suspend fun getItemIsRead(c: Context): Boolean {
        return VerticalVideoPageModel.isRead(c, isReadId!!, getLastUpdatedDate())
    }

    fun setItemAsRead(c: Context): Job {
        return VerticalVideoPageModel.setRead(c, isReadId!!)
    }

    companion object {

        val isReadBroadcastAction: String = "verticalVideo.ISREADUPDATED"

        /**
         * & is replaced first so the entities added by the later replacements are not escaped
         * again; for example, "<" becomes "&lt;", not "&amp;lt;".
         */
        private fun htmlEncode(s: String): String {
            return s
                .replace("&", "&amp;")
                .replace(">", "&gt;")
                .replace("<", "&lt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;")
        }

        suspend fun isRead(c: Context, uuid: String, lastUpdated: Date): Boolean {
            // An empty uuid returns false without opening the database.
            if (TextUtils.isEmpty(uuid)) {
                return false
            }
            val helper = ViewedMediaDbHelper(c)
            val sqLiteDatabase = helper.writableDatabase
            val cursor = sqLiteDatabase.rawQuery(
                "Select * from entry where mediaid = ? and isread > " + lastUpdated.time,
                arrayOf(uuid)
            )
            val result = cursor.count > 0
            cursor.close()
            return result
        }

        /**
         * Each call inserts a new row stamped with the current milliseconds, so repeated calls add
         * duplicate rows, which isRead tolerates. An empty uuid returns before anything is
         * inserted or broadcast.
         */
        fun setRead(c: Context, uuid: String): Job {
            return GlobalScope.launch(Dispatchers.IO) {
                if (TextUtils.isEmpty(uuid)) {
                    return@launch
                }
                val helper = ViewedMediaDbHelper(c)
                val sqLiteDatabase = helper.writableDatabase
                val cv = ContentValues()
                cv.put("mediaid", uuid)
                cv.put("isread", Date().time.toString())
                sqLiteDatabase.insert("entry", null, cv)
                sqLiteDatabase.close()
                // The broadcast is posted on the main dispatcher only after the insert and close
                // have run, so receivers that re-query see the new row.
                launch(Dispatchers.Main) {
                    c.sendBroadcast(Intent(isReadBroadcastAction))
                }
            }
        }
    }
}
