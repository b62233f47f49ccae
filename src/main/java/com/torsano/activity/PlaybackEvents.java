/*
 * Declares listener callbacks for a clip's playback lifecycle. Each callback is keyed by the Clip
 * plus an int position or index, with extra detail such as progress, duration, reason or toggled
 * state.
 */
package com.torsano.activity;

import com.torsano.clip2.Clip;
import com.torsano.domain.entities.ClosedReason;
import com.torsano.domain.entities.OpenedReason;

import java.util.List;

/**
 * Receives playback events of a clip.
 */
public interface PlaybackEvents {
    void onPageStart(Clip clip, int position);
    void onPageProgress(Clip clip, int position, int durationMs, float progress);
    /**
     * Close combines the reason with a duration in milliseconds, a step index and a float
     * progress.
     */
    void onPageClosed(Clip clip, int position, ClosedReason closeReason, int durationMs, int stepIndex, float progress);
    void onPageOpened(Clip clip, int startPositionMs, OpenedReason openedReason, List<String> type);
    void onPageToggled(Clip clip, int position, boolean value);
    /**
     * The only callback without an int argument; the action details arrive as strings plus an
     * Integer that can be null.
     */
    void onPageAction(Clip clip, String actionType, Integer storyAction, String storyActionLabel, String startMs, String actionTime);
    void onPageSkip(Clip clip, int index);
    void onPageRetry(Clip clip, int duration);
    void onPageComplete(Clip clip, int position);
    void onPageError(Clip clip, int position);
    void onPageResume(Clip clip, int position);
    void onPagePause(Clip clip, int position);
    void onPageReplay(Clip clip, int position);
}
