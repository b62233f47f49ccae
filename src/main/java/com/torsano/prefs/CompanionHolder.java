/*
 * Holds a single static Companion instance of a nested class that has no members.
 */
package com.torsano.prefs;

import org.jetbrains.annotations.NotNull;

public final class CompanionHolder {
  @NotNull
  public static final CompanionHolder.Companion Companion = new CompanionHolder.Companion();

  public static final class Companion {
  }
}
