/*
 * Gives Dagger a new ExoPlayer PriorityTaskManager on each get call, with no inputs.
 */
package com.torsano.di2;

import com.google.android.exoplayer2.util.PriorityTaskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PriorityTaskManagerFactory implements Factory<PriorityTaskManager> {
  public static final class InstanceHolder {
    /**
     * One shared instance of this stateless factory is enough, since each get builds its own
     * manager.
     */
    public static final PriorityTaskManagerFactory INSTANCE = new PriorityTaskManagerFactory();
  }

  @Override
  public PriorityTaskManager get() {
    return Preconditions.checkNotNullFromProvides(new PriorityTaskManager());
  }
}
