/*
 * Declares a store of story ids marked as bookmarks, clearable at once.
 */
package com.torsano.ads;

public interface Bookmarks {
    void addBookmark(String storyId);

    boolean isBookmarked(String storyId);

    void clearAll();
}
