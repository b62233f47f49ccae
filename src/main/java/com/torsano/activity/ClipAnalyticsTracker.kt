/*
 * Turns each playback callback into one UserActivity record and passes it to dispatchActivity,
 * which comes from BaseTracker. Every record carries the clip's id, title, the position the caller
 * passes, categories, collection id and tags made by wrapping each clipCategories entry in
 * CategoryDetail. Each callback then sets its own event type and extra fields. ClipSessionTracker
 * computes positions as list index plus one. On every clip change, ClipChangeHandler calls
 * onPageProgress for the clip being left, then onPagePause or onPageReplay, then onPageOpened for
 * the new clip.
 */
package com.torsano.activity

import com.torsano.clip2.Clip
import com.torsano.domain.entities.CategoryDetail
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.UserActivity
import com.torsano.interactions.ActivityTracker
import com.torsano.callbacks.ViewerEvents
import com.torsano.daemon.InteractionsDaemon
import com.torsano.prefs.UserState

/**
 * The constructor arguments go straight to BaseTracker. PlaybackEvents is the type
 * ClipSessionTracker holds this tracker as, in clipAnalyticsUsecase.
 */
class ClipAnalyticsTracker(
    preferenceService: UserState,
    delegate: ViewerEvents,
    interactionService: ActivityTracker,
    interactionsDaemonController: InteractionsDaemon
) : BaseTracker(preferenceService, delegate, interactionService, interactionsDaemonController),
    PlaybackEvents {
    /**
     * Sends an ACTION_BUTTON_TAPPED record for one of the clip's two actions.
     */
    override fun onPageToggled(
        clip: Clip,
        position: Int,
        isPrimary: Boolean
    ) {

        // isPrimary picks the action whose url and text go into the record; if the chosen action
        // is null, buttonUrl and buttonText are both null.
        val action = if (isPrimary) {
            clip.primaryAction
        } else {
            clip.secondaryAction
        }

        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.ACTION_BUTTON_TAPPED,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                hasClipActions = clip.hasAnyAction,
                buttonUrl = action?.url,
                buttonText = action?.text,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends a RESUMED_CLIP record holding only the common clip fields.
     */
    override fun onPageSkip(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.RESUMED_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends SHARE_BUTTON_TAPPED with the common clip fields; no share method or URL is attached,
     * unlike the SHARE_SUCCESS record from onPageAction.
     */
    override fun onPageRetry(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.SHARE_BUTTON_TAPPED,
                clipTitle = clip.title,
                clipId = clip.id,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends a PAUSED_CLIP record holding only the common clip fields.
     */
    override fun onPageComplete(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.PAUSED_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends a COMPLETED_LOOP record holding only the common clip fields.
     */
    override fun onPageError(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.COMPLETED_LOOP,
                clipTitle = clip.title,
                clipId = clip.id,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends LIKED_CLIP; onPageStart sends the matching UNLIKED_CLIP with the same fields.
     */
    override fun onPageResume(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.LIKED_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends NEXT_CLIP. ClipChangeHandler calls this when isLongWay equals isReverse, for example
     * moving from index 2 to 3 (delta 1, forward) or from 5 to 0 (delta 5, reverse).
     */
    override fun onPagePause(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.NEXT_CLIP,
                clipTitle = clip.title,
                clipId = clip.id,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends PREVIOUS_CLIP. ClipChangeHandler calls this in the other cases, for example moving
     * from index 3 to 2 or from 0 to 5.
     */
    override fun onPageReplay(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.PREVIOUS_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends DISMISSED_CLIP with session counters. ClipSessionTracker.trackClosedEvents passes its
     * navigationCount, its stepCount as totalActions, and the milliseconds since the clip's view
     * started as viewDuration.
     */
    override fun onPageClosed(
        clip: Clip,
        position: Int,
        clipClosedType: ClosedReason?,
        navigationCount: Int,
        totalActions: Int,
        viewDuration: Float
    ) {
        // A null clipClosedType only leaves dismissedReason null; the record is still sent.
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.DISMISSED_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                dismissedReason = clipClosedType?.serializedValue,
                navigationCount = navigationCount,
                totalActions = totalActions,
                viewDuration = viewDuration,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends FINISHED_CLIP for the clip being left when the pager moves to another clip.
     */
    override fun onPageProgress(
        clip: Clip,
        position: Int,
        duration: Int,
        viewDuration: Float
    ) {
        // totalDuration is the clip's duration widened to Long, or null when the clip has none.
        // The duration argument is stored as totalActions, and ClipChangeHandler passes the clip's
        // view count there.
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.FINISHED_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                totalDuration = clip.duration?.toLong(),
                totalActions = duration,
                viewDuration = viewDuration,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends OPENED_CLIP, both for the first clip of a session and after each navigation.
     */
    override fun onPageOpened(
        clip: Clip,
        position: Int,
        openedReason: OpenedReason,
        categories: List<String>
    ) {
        // Categories in the record come from the clip itself. openedReason is sent as its
        // serializedValue, and hasClipActions records whether the clip has any action.
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.OPENED_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                openedReason = openedReason.serializedValue,
                totalDuration = clip.duration?.toLong(),
                hasClipActions = clip.hasAnyAction,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends SHARE_SUCCESS. The clip may be null here, so the id, title and position come from
     * their own arguments.
     */
    override fun onPageAction(
        clip: Clip?,
        clipId: String,
        position: Int?,
        title: String?,
        actionMetadata: String?,
        method: String?
    ) {
        // actionMetadata is sent as shareUrl and method as shareMethod; with a null clip,
        // categories, collectionId and tags are all null.
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.SHARE_SUCCESS,
                clipId = clipId,
                clipTitle = title,
                clipPosition = position,
                shareMethod = method,
                shareUrl = actionMetadata,
                categories = clip?.categories,
                collectionId = clip?.collectionId,
                tags = clip?.clipCategories?.map { CategoryDetail(it) }
            )
        )
    }

    /**
     * Sends an UNLIKED_CLIP record holding only the common clip fields.
     */
    override fun onPageStart(clip: Clip, position: Int) {
        dispatchActivity(
            UserActivity(
                eventType = UserActivity.EventType.UNLIKED_CLIP,
                clipId = clip.id,
                clipTitle = clip.title,
                clipPosition = position,
                categories = clip.categories,
                collectionId = clip.collectionId,
                tags = clip.clipCategories.map { CategoryDetail(it) }
            )
        )
    }
}
