/*
 * Turns clips into single-page video stories so clips can be shown through the story model. Each
 * clip becomes one Story whose only page plays the clip's video. Read status, counts and swipe-up
 * fields are set to fixed values here rather than taken from the clip.
 */
package com.torsano.clip2

import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.remote.dtos.ActionType
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.ReadStatus
import java.util.UUID

fun List<Clip>.mapToStories(): List<Story> {
    return map { clip ->
        val pageId = UUID.randomUUID().toString()
        Story(
            id = clip.id,
            title = clip.title,
            thumbnailUri = clip.thumbnailUri,
            readStatus = ReadStatus.READ,
            pageCount = 1,
            profilePictureUri = clip.thumbnailUri,
            pages = listOf(
                Page(
                    id = pageId,
                    storyId = clip.id,
                    type = PageType.VIDEO,
                    uri = clip.uri,
                    playCardUri = clip.playcardUri,
                    swipeUpUrl = "",
                    swipeUpText = "",
                    actionType = ActionType.NONE,
                    playStoreId = "",
                    showSwipeUpUi = false,
                    duration = 0,
                    readStatus = ReadStatus.READ,
                    isSkippable = false
                )
            ),
            categories = emptyList(),
            isLive = false
        )
    }.filter { story -> story.pages.any { it.type == PageType.VIDEO } }
}
