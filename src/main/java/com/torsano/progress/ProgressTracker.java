/*
 * Abstract holder of a duration, an elapsed time and a finish callback; progress is elapsed
 * divided by duration.
 */
package com.torsano.progress;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Tracks elapsed time against a duration and reports the progress.
 */
public abstract class ProgressTracker {

    public long duration;
    public long elapsed;
    public Function0<Unit> onFinished;

    public final float getProgress() {
        // A negative elapsed or a non-positive duration gives 0 rather than a negative or infinite
        // result; for example, elapsed 250 with duration 1000 gives 0.25, and an elapsed time past
        // the duration gives more than 1.
        if (elapsed < 0 || duration <= 0) {
            return 0;
        } else {
            return (float)elapsed / (float)duration;
        }
    }

    public final void setDuration(long value) {
        this.duration = value;
    }

    public final void setCallback(Function0<Unit> value) {
        this.onFinished = value;
    }

    public final void reset() {
        // Only elapsed is cleared; the duration and the callback stay as they were.
        this.elapsed = 0L;
    }

}
