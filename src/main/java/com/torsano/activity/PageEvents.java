/*
 * Declares callbacks for page and clip-player events. Page-scoped methods take the story and the
 * page, some also with an int index, while player events take only the clip, a tag collection and
 * a message object.
 */
package com.torsano.activity;

import com.torsano.clip2.Clip;
import com.torsano.domain.entities.pages.Page;
import com.torsano.domain.entities.stories.Story;

import java.util.Collection;

/**
 * Page and player events to be tracked.
 */
public interface PageEvents {
    void trackPageView(Page page, Story story, Collection<String> tags, Object message);
    void trackPageIndex(Story story, int from, Page page);
    void trackPageFlag(Story story, int from, Page page, boolean value);
    void trackPageTime(Story story, int from, Page page, long time, boolean value);
    void trackPlayerEvent(Clip clip, Collection<String> tags, Object message);
    void trackPageError(Page page, Story story, Collection<String> tags, Object message);
    void trackPageSkip(Story story, int from, Page page);
}
