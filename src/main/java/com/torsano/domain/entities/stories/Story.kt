/*
 * Models a story shown in a feed, built either from a story DTO with its pages or from an ad DTO,
 * and able to cross Android parcels. Companion values supply a shared empty story, fresh spacer
 * stories and placeholder lists, which the isPlaceholder and isSpacer checks recognize by id
 * substring. getFirstUnreadPage consults a StoryStateStore to pick a starting page, and
 * writeToParcel and the creator must keep the same field order.
 */
package com.torsano.domain.entities.stories

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.torsano.ads.StoryStateStore
import com.torsano.domain.entities.pages.Page
import com.torsano.remote.dtos.AdDto
import com.torsano.remote.dtos.ReadStatus
import com.torsano.remote.dtos.StoryCategory
import com.torsano.remote.dtos.StoryDto
import com.torsano.callbacks.uriFromString
import java.util.UUID

data class Story(
    val id: String,
    val title: String,
    val profilePictureUri: Uri,
    val readStatus: ReadStatus,
    val pageCount: Int,
    val isAd: Boolean = false,
    private val timestamp: String = "",
    val thumbnailUri: Uri = Uri.EMPTY,
    val pages: List<Page>,
    val categories: List<StoryCategory>,
    val adId: String? = null,
    val adIndex: Int? = null,
    val isLive: Boolean
) : Parcelable {

    /**
     * EMPTY is built once, so its random id is the same for every use within the process.
     */
    companion object {
        // create an empty story object
        val EMPTY = Story(
            id = UUID.randomUUID().toString(),
            title = "",
            profilePictureUri = Uri.EMPTY,
            readStatus = ReadStatus.UNREAD,
            pageCount = 0,
            pages = emptyList(),
            categories = emptyList(),
            isLive = false
        )

        /**
         * A getter rather than a stored value, so each access yields a new story with a distinct
         * random id carrying the prefix that isSpacer looks for.
         */
        val SPACER: Story
            get() = Story(
                id = "STORY_SPACER_" + UUID.randomUUID().toString(),
                title = "",
                profilePictureUri = Uri.EMPTY,
                readStatus = ReadStatus.UNREAD,
                pageCount = 0,
                pages = emptyList(),
                categories = emptyList(),
                isLive = false
            )

        @JvmField
        val CREATOR: Parcelable.Creator<Story> = object : Parcelable.Creator<Story> {
            override fun createFromParcel(parcel: Parcel): Story {
                // Arguments are read positionally in writeToParcel's order; the page and category
                // lists are read as a count followed by that many entries, and adIndex as a
                // presence flag followed by the value only when the flag is nonzero.
                return Story(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable(Story::class.java.classLoader)!!,
                    ReadStatus.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readParcelable(Story::class.java.classLoader)!!,
                    (0 until parcel.readInt()).map { Page.CREATOR.createFromParcel(parcel) },
                    (0 until parcel.readInt()).map { StoryCategory.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Story?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies EMPTY with ids such as "placeholder 0" and "placeholder 1", which isPlaceholder
         * then matches.
         */
        internal fun placeholders(count: Int): List<Story> {
            return ArrayList<Story>().apply {
                for (i in 0..count) {
                    add(EMPTY.copy(id = "placeholder ${i}"))
                }
            }
        }
    }

    val categoryNames: List<String>
        get() = categories.map { it.name }

    val pageIds: List<String>
        get() = pages.map { it.id }

    /**
     * Matches the substring case-insensitively, so any id containing it counts, not only ids from
     * placeholders.
     */
    val isPlaceholder: Boolean
        get() = id.contains("placeholder", ignoreCase = true)

    val isRead: Boolean
        get() = readStatus == ReadStatus.READ

    val isSpacer: Boolean
        get() = id.contains("STORY_SPACER_", ignoreCase = true)

    /**
     * An ad becomes an unread one-page story whose single page is built from the same DTO.
     */
    constructor(adDto: AdDto) : this(
        id = adDto.id,
        title = adDto.title,
        profilePictureUri = adDto.profilePictureUrl.uriFromString,
        readStatus = ReadStatus.UNREAD,
        pageCount = 1,
        isAd = true,
        pages = listOf(Page(adDto)),
        categories = adDto.categories,
        adId = adDto.adId,
        adIndex = adDto.adIndex,
        isLive = false
    )

    /**
     * pageCount comes from the DTO's page list rather than the pages argument, and a missing
     * isLive is treated as false.
     */
    constructor(storyDto: StoryDto, pages: List<Page>) : this(
        id = storyDto.id,
        title = storyDto.title,
        profilePictureUri = storyDto.profilePictureUrl.uriFromString,
        readStatus = ReadStatus.UNREAD,
        pageCount = storyDto.pageDtos.size,
        timestamp = storyDto.timestamp,
        thumbnailUri = storyDto.thumbnailUrl.uriFromString,
        pages = pages,
        categories = storyDto.categories,
        isLive = storyDto.isLive ?: false
    )

    /**
     * Returns the first page whose id is absent from the store's ids; when every page is present
     * it falls back to the first page, and it returns null only when pages is empty.
     */
    internal fun getFirstUnreadPage(statusRepo: StoryStateStore): Page? {
        val storyIds = statusRepo.getStoryIds()
        val unreadPages = pages.filter { !storyIds.contains(it.id) }

        if (!unreadPages.isEmpty()) {
            return unreadPages.first()
        }

        return pages.firstOrNull()
    }

    internal fun getPage(id: String): Page? {
        return pages.firstOrNull { it.id == id }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(title)
            writeParcelable(profilePictureUri, flags)
            writeString(readStatus.name)
            writeInt(pageCount)
            writeInt(if (isAd) 1 else 0)
            writeString(timestamp)
            writeParcelable(thumbnailUri, flags)
            writeInt(pages.size)
            pages.forEach { it.writeToParcel(this, flags) }
            writeInt(categories.size)
            categories.forEach { it.writeToParcel(this, flags) }
            writeString(adId)
            // presence flag, followed by the value when present
            if (adIndex == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(adIndex)
            }
            writeInt(if (isLive) 1 else 0)
        }
    }
}
