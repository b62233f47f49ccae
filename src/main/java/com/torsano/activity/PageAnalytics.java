/*
 * Declares the page-level analytics contract. Each method receives the story with its position and
 * the page with its position, then details specific to the event such as reasons, playback mode
 * and action-type lists. How events are recorded is left to implementations, and the interface
 * fixes no order of calls.
 */
package com.torsano.activity;

import com.torsano.domain.entities.ClosedReason;
import com.torsano.domain.entities.OpenedReason;
import com.torsano.domain.entities.StoryPlaybackMode;
import com.torsano.domain.entities.pages.Page;
import com.torsano.domain.entities.stories.Story;

import java.util.List;

public interface PageAnalytics {
    /**
     * Closed and opened events take a reason enum and a String source, while most of the later
     * methods end with a page-type String instead.
     */
    void trackPageClosed(Story story, int storyPosition, Page page, int pagePosition, int progress, float value, ClosedReason reason, StoryPlaybackMode type, List<String> actionTypeMap, String from);
    void trackPageOpened(Story story, int storyPosition, Page page, int pagePosition, OpenedReason reason, List<String> actionTypeMap, String from, StoryPlaybackMode type);
    /**
     * The from parameter here is a boxed Integer, so unlike the int positions it can be null.
     */
    void trackPageAction(Story story, int storyPosition, Page page, int pagePosition, String value, String title, String description, Integer from, String to, List<String> actionTypeMap, String pageTypeMap);
    void trackPageShare(Story story, int storyPosition, Page page, int pagePosition, String value, String title, String description, String shareType, String pageType, List<String> actionTypeMap, String pageTypeMap);
    void trackPageLink(Story story, int storyPosition, Page page, int pagePosition, String value, String shareType, List<String> actionTypeMap, String pageTypeMap);
    void trackPageTap(Story story, int storyPosition, Page page, int pagePosition, String value, List<String> actionTypeMap, String pageTypeMap);
    void trackPageView(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap);
    void trackPageSwipe(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap, StoryPlaybackMode value);
    /**
     * The only method with an isGlance flag; it takes an OpenedReason like trackPageOpened, but
     * the playback mode comes before the action list.
     */
    void trackPageStart(Story story, int storyPosition, boolean isGlance, Page page, int pagePosition, OpenedReason reason, StoryPlaybackMode type, List<String> actionTypeMap, String value);
    /**
     * Next, previous, retry, skip, mute and unmute all share trackPageSwipe's parameter list,
     * which ends with the page-type String and a StoryPlaybackMode.
     */
    void trackPageNext(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap, StoryPlaybackMode type);
    void trackPagePrevious(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap, StoryPlaybackMode playbackMode);
    void trackPageRetry(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap, StoryPlaybackMode playbackMode);
    void trackPageSkipAlt(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap, StoryPlaybackMode playbackMode);
    void trackPageMute(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap, StoryPlaybackMode playbackMode);
    void trackPageUnmute(Story story, int storyPosition, Page page, int pagePosition, List<String> actionTypeMap, String pageTypeMap, StoryPlaybackMode playbackMode);

}
