/*
 * Declares shared story and page state. It covers sets of story and clip ids, id-keyed string, int
 * and boolean maps, and page counts. It also declares filters that take lists of stories or pages
 * and return lists.
 */
package com.torsano.ads;

import com.torsano.domain.entities.pages.Page;
import com.torsano.domain.entities.stories.Story;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface StoryStateStore {
    void clearAll();

    void reset();

    Map<String, Integer> getPageCounts();

    void setStoryValue(String id, String value);

    Set<String> getStoryIds();

    Map<String, String> getStoryValues();

    Map<String, Integer> getIntCounts();

    Map<String, Boolean> getBooleanFlags();

    void addStoryId(String storyId);

    void addClipId(String clipId);

    Set<String> getClipIds();

    List<Story> filterStories(List<Story> stories);

    List<Page> filterPages(List<Page> pages);
}
