package com.torsano.transition;

import android.view.View;

import androidx.annotation.Nullable;

import com.torsano.clip2.Clip;
import com.torsano.domain.entities.stories.Story;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to a view together with its story and clip.
 */
public final class ViewState {
    @Nullable
    public Clip playerState;

    @Nullable
    public Story story;

    @Nullable
    public WeakReference<View> viewRef;

    /**
     * True only when a reference is set and its view has not been collected.
     */
    public final boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Clears the story and clip but keeps the view reference.
     */
    public final void clear() {
        playerState = null;
        story = null;
    }

    public ViewState() {

    }
}
