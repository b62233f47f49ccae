/*
 * Holds a static set of seven UserActivity event types, built once by Kotlin's setOf, which keeps
 * insertion order and returns a read-only set.
 */
package com.torsano.interactions;

import com.torsano.domain.entities.UserActivity;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class TrackedEventTypes {
   public static final Set<UserActivity.EventType> TRACKED_EVENT_TYPES = SetsKt.setOf(new UserActivity.EventType[]{UserActivity.EventType.QUIZ_QUESTION_ANSWER, UserActivity.EventType.OPENED_CLIP, UserActivity.EventType.OPENED_PAGE, UserActivity.EventType.VOTED_POLL, UserActivity.EventType.LIKED_CLIP, UserActivity.EventType.UNLIKED_CLIP, UserActivity.EventType.SHARE_BUTTON_TAPPED});
}
