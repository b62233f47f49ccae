/*
 * Contract for reading and replacing a non-null UserStatusStore; implementations must never return
 * null.
 */
package com.torsano.prefs;

import com.torsano.domain.entities.UserStatusStore;

import org.jetbrains.annotations.NotNull;

public abstract interface UserStatusHolder {

  @NotNull
  public abstract UserStatusStore getUserStatus();

  public abstract void setUserStatus(@NotNull UserStatusStore userStatus);
}
