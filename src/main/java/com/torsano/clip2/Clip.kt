/*
 * Models a playable clip as an immutable value, built either directly or from a ClipDto, with
 * optional call-to-action data. The DTO constructor turns URL strings into Uri values, uses an
 * empty title when the description is null, and takes the DTO's action field when no primary
 * action is set. Action flags are derived once from the two actions. The companion supplies an
 * empty starting list, a blank EMPTY clip, and placeholder copies of it sized by a resource
 * integer.
 */
package com.torsano.clip2

import android.net.Uri
import com.torsano.R
import com.torsano.callbacks.uriFromString
import com.torsano.di.ComponentHolder
import com.torsano.remote.dtos.ActionType
import com.torsano.remote.dtos.ClipActionDto
import com.torsano.remote.dtos.ClipCategory
import com.torsano.remote.dtos.ClipDto
import com.torsano.remote.dtos.ShareMethod

/**
 * Counts default to -1 and texts to empty; the DTO constructor never sets didLike or shareMethod,
 * so DTO clips keep false and LINK.
 */
data class Clip(
    val id: String,
    val playcardUri: Uri,
    val uri: Uri,
    val thumbnailUri: Uri,
    val title: String,
    val likeCountText: String = "",
    val likeCount: Int = -1,
    val didLike: Boolean = false,
    val shareCountText: String = "",
    val shareCount: Int = -1,
    val shareMethod: ShareMethod = ShareMethod.LINK,
    val deepLink: String = "",
    val collectionId: String = "",
    val categories: List<String> = emptyList(),
    val primaryAction: ClipAction? = null,
    val secondaryAction: ClipAction? = null,
    val duration: Int? = null,
    val clipCategories: List<ClipCategory> = emptyList()
) {


    constructor(clipDto: ClipDto) : this(
        id = clipDto.id,
        playcardUri = clipDto.playcardUrl.uriFromString,
        uri = clipDto.url.uriFromString,
        thumbnailUri = clipDto.thumbnailUrl.uriFromString,
        title = clipDto.description ?: "",
        likeCountText = clipDto.likeCountDisplay,
        likeCount = clipDto.likeCount,
        shareCountText = clipDto.shareCountDisplay,
        shareCount = clipDto.shareCount,
        deepLink = clipDto.links.android,
        collectionId = clipDto.collectionId,
        categories = clipDto.categories,
        primaryAction = ClipAction.fromDto(clipDto.primaryAction ?: clipDto.action),
        secondaryAction = ClipAction.fromDto(clipDto.secondaryAction),
        duration = clipDto.duration,
        clipCategories = clipDto.clipCategories
    )

    /**
     * These are body properties, so copy() recomputes them from the copied actions and
     * equals/hashCode ignore them.
     */
    val hasPrimaryAction = primaryAction != null
    val hasSecondaryAction = secondaryAction != null
    val hasBothActions = hasPrimaryAction && hasSecondaryAction
    val hasAnyAction = hasPrimaryAction || hasSecondaryAction

    // Represents a call to action contained within a Clip.
    data class ClipAction(
        val type: ActionType,
        val url: String?,
        val text: String?,
        // Nullable: may be set on some actions and not on some
        val playStoreBundleId: String?
    ) {
        companion object {
            fun fromDto(dto: ClipActionDto?): ClipAction? {
                // A null DTO and one with type NONE both give null, so the has-action flags treat
                // NONE as no action.
                return dto?.takeIf { it.type != ActionType.NONE }?.let {
                    ClipAction(
                        type = it.type,
                        url = it.url,
                        text = it.text,
                        playStoreBundleId = it.playStoreBundleId
                    )
                }
            }
        }
    }

    companion object {
        /** The list a clip pager starts with, before any collection loads. */
        fun defaultClips(): List<Clip> = emptyList()

        val EMPTY = Clip(
            "",
            Uri.EMPTY,
            Uri.EMPTY,
            Uri.EMPTY,
            ""
        )

        fun createPlaceholders(): List<Clip> {
            // Reads through the global component, which must be set up before placeholders are
            // requested.
            val placeholdersCount: Int =
                ComponentHolder.getComponent().contextProvider.resources.getInteger(R.integer.storyteller_list_placeholder_count)
            // The range is inclusive, so a resource value of 5 yields six clips, "placeholder 0"
            // through "placeholder 5".
            return (0..placeholdersCount).map { position ->
                EMPTY.copy(id = "placeholder $position")
            }
        }
    }
}
