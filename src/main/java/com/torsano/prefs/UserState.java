/*
 * Contract for user session state: readiness and activity checks, login status, token, user id,
 * saved user input and the backend environment. It also has lifecycle calls to initialize with a
 * Context and LoggingService, to reset and to clear. Implementations decide where this state is
 * kept.
 */
package com.torsano.prefs;

import android.content.Context;

import com.torsano.config.LoggingService;
import com.torsano.domain.entities.Environment;
import com.torsano.domain.entities.UserInput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface UserState {

  public abstract boolean isReady();

  public abstract boolean isActive();

  /** Whether the SDK runs without its backend; nothing in this build turns that on. */
  default boolean isOffline() {
    // Implementations that do not override this report false.
    return false;
  }

  public abstract void reset();

  public abstract void initialize(@NotNull Context context, @NotNull LoggingService loggingService);

  public abstract void clear();

  public abstract void setEnvironment(@Nullable Environment environment);

  @Nullable
  public abstract UserInput getLastUserInput();

  public abstract void saveUserInput(@NotNull UserInput userInput);

  public abstract void setUserInput(@Nullable UserInput userInput);

  public abstract boolean isLoggedIn();

  public abstract void setLoggedIn(boolean loggedIn);

  @Nullable
  public abstract UserInput getUserInput();

  @Nullable
  public abstract String getUserId();

  @Nullable
  public abstract String getToken();

  /**
   * setToken takes a non-null token, but getToken may return null, so a token can be absent until
   * it is first set.
   */
  public abstract void setToken(@NotNull String token);

  @NotNull
  public abstract Environment getEnvironment();

  @NotNull
  public abstract Environment getDefaultEnvironment();
}
