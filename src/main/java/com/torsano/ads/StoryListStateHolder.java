package com.torsano.ads;

import com.torsano.ui.list.StoryListData;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * State holder for story list data.
 */
public abstract class StoryListStateHolder {

    /**
     * Exposes mutable state, so any holder of it can replace the current list data.
     */
    public abstract MutableStateFlow<StoryListData> getStoryListState();
}
