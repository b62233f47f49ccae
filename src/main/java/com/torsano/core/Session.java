/*
 * Session contract as Java sees it: refresh reports through two callbacks, refreshSuspend is the
 * suspend form with the continuation as its last parameter, and isLoggedIn and getSettings read
 * the current state.
 */
package com.torsano.core;

import com.torsano.data.settings.Settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Session contract with callback and suspend refresh variants.
 */
public abstract interface Session {

  public abstract void refresh(@NotNull Function0<Unit> onSuccess,
      @NotNull Function1<? super com.torsano.domain.entities.Error, Unit> onError);

  /**
   * Kotlin suspend function seen from Java: it may return a suspension marker instead of
   * completing, so the result is Object.
   */
  @Nullable
  public abstract Object refreshSuspend(
      @NotNull Function0<Unit> onSuccess,
      @NotNull Function1<? super com.torsano.domain.entities.Error, Unit> onError,
      @NotNull Continuation<? super Unit> continuation);

  public abstract boolean isLoggedIn();

  /**
   * Not annotated, so Java callers should expect null, since the Kotlin implementation returns a
   * nullable value.
   */
  public abstract Settings getSettings();
}
