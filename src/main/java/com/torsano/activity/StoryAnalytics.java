/*
 * Declares the story-level analytics contract. Every method identifies the story with a glance id,
 * a feed id and a PageType placement, then adds event details such as an index, a reason, a
 * watched share or a View. Several methods also take lists of TrackingPixel from the remote DTO
 * layer.
 */
package com.torsano.activity;

import android.view.View;

import com.torsano.domain.entities.ClosedReason;
import com.torsano.domain.entities.OpenedReason;
import com.torsano.domain.entities.stories.Story;
import com.torsano.remote.dtos.PageType;
import com.torsano.remote.dtos.TrackingPixel;

import java.util.List;

public interface StoryAnalytics {
    void trackStoryStart(Story story, String glanceId, String feedId, PageType placement, int storyIndex, boolean segmented, String orderType, String pageId, List<String> glanceType, List<TrackingPixel> pageType);
    /**
     * This method and trackStoryOpened are the only ones here that take an android View alongside
     * the story.
     */
    void trackStoryStartWithView(Story story, String glanceId, String feedId, PageType placement, View view, int storyIndex, boolean showFeedSwipeAction, String title, String desc, List<String> pageType);
    /**
     * Closing adds the reason, a float watched percentage and a completed flag to the shared
     * identifiers.
     */
    void trackStoryClosed(Story story, String glanceId, String feedId, PageType placement, ClosedReason reason, float watchedPercentage, int painMap, boolean completed, String pageId, String pageType, List<String> glanceTypeMap);
    void trackStoryOpened(Story story, String glanceId, String feedId, PageType placement, OpenedReason reason, View view, int storyIndex, boolean showFeedSwipeAction, String title, String desc, List<String> actionTypeMap, List<TrackingPixel> pageTypeMap);
    /**
     * Action and end-action take no index and no TrackingPixel list, only a swipe flag, a title, a
     * description and a string list.
     */
    void trackStoryAction(Story story, String glanceId, String feedId, PageType placement, boolean showFeedSwipeAction, String title, String desc, List<String> pageTypeMap);
    void trackStoryEndAction(Story story, String glanceId, String feedId, PageType placement, boolean showFeedSwipeAction, String title, String desc, List<String> pageTypeMap);
    /**
     * End, page change, share, like and report use exactly the same parameter list as
     * trackStoryStart.
     */
    void trackStoryEnd(Story story, String glanceId, String feedId, PageType placement, int storyIndex, boolean segmented, String orderType, String pageId, List<String> glanceTypeMap, List<TrackingPixel> pageTypeMap);
    void trackStoryPageChange(Story story, String glanceId, String feedId, PageType placement, int storyIndex, boolean segmented, String orderType, String pageId, List<String> glanceTypeMap, List<TrackingPixel> pageTypeMap);
    void trackStoryShare(Story story, String glanceId, String feedId, PageType placement, int storyIndex, boolean segmented, String orderType, String pageId, List<String> glanceTypeMap, List<TrackingPixel> pageTypeMap);
    void trackStoryLike(Story story, String glanceId, String feedId, PageType placement, int storyIndex, boolean segmented, String orderType, String pageId, List<String> glanceTypeMap, List<TrackingPixel> pageTypeMap);
    void trackStoryReport(Story story, String glanceId, String feedId, PageType placement, int storyIndex, boolean segmented, String orderType, String pageId, List<String> glanceTypeMap, List<TrackingPixel> pageTypeMap);
}
