/*
 * Dagger factory whose get creates a new InteractionRepository on every call; InstanceHolder
 * exposes one shared factory object.
 */
package com.torsano.interactions;

import dagger.internal.Factory;

public final class TrackerImplFactory implements Factory {
  @Override
  public final Object get() {
    return new InteractionRepository();
  }

  public static final class InstanceHolder {
    public static final TrackerImplFactory INSTANCE = new TrackerImplFactory();
  }
}
