/*
 * Keeps one mutable state flow of story list data, seeded with the default, and hands that same
 * flow to every caller.
 */
package com.torsano.ads;

import com.torsano.ui.list.StoryListData;

import javax.inject.Inject;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Implementation of story list state holder.
 */
public final class StoryListStateHolderImpl extends StoryListStateHolder {

    @Inject
    public StoryListStateHolderImpl() {
    }

    /**
     * The field is public and not final, so if it is replaced, callers that already fetched the
     * flow keep the old one.
     */
    public MutableStateFlow<StoryListData> state = StateFlowKt.MutableStateFlow(StoryListData.Companion.getDEFAULT());

    @Override
    public final MutableStateFlow<StoryListData> getStoryListState() {
        return this.state;
    }
}
