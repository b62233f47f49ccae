/*
 * Holds one shared comparator that sorts stories by two boolean keys; the second key is consulted
 * only when the first ties.
 */
package com.torsano.ads;

import com.torsano.domain.entities.stories.Story;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparators for story sorting.
 */
public final class StoryComparators {
    
    /**
     * Orders live stories first, then unread stories before read ones.
     */
    public static final Comparator<Story> storyOrder = ComparisonsKt.then(
            new Comparator<Story>() {
                @Override
                public final int compare(Story first, Story second) {
                    // The arguments are swapped. Since false sorts before true, a live story
                    // compares as smaller and comes first.
                    return ComparisonsKt.compareValues(second.isLive(), first.isLive());
                }
            },
            new Comparator<Story>() {
                @Override
                public final int compare(Story first, Story second) {
                    // The arguments are not swapped here, so unread (false) sorts before read. For
                    // example, of two live stories, the unread one goes ahead.
                    return ComparisonsKt.compareValues(first.isRead(), second.isRead());
                }
            }
    );
}
