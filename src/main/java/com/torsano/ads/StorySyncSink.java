/*
 * Declares writes of fetched story and clip DTO lists, each paired with a string id or, for
 * stories, a set of ids.
 */
package com.torsano.ads;

import com.torsano.remote.dtos.ClipDto;
import com.torsano.remote.dtos.StoryDto;

import java.util.List;
import java.util.Set;

public interface StorySyncSink {
    void saveStories(List<StoryDto> stories, String id);

    void saveStoryIds(List<StoryDto> stories, Set<String> ids);

    void saveClips(List<ClipDto> clips, String id);

    void updateClips(List<ClipDto> clips, String id);
}
