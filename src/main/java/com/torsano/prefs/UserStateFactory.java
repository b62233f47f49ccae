/*
 * Binds UserState to an AppPreferences built from a Context and a kotlinx Json instance, both
 * resolved from providers on each get call.
 */
package com.torsano.prefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserStateFactory implements Factory<UserState> {

  public final Provider<android.content.Context> contextProvider;

  public final Provider<kotlinx.serialization.json.Json> jsonProvider;

  public UserStateFactory(Provider<android.content.Context> context,
      Provider<kotlinx.serialization.json.Json> jsonProvider) {
    this.contextProvider = context;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public UserState get() {
    // Each call constructs a new AppPreferences rather than reusing an earlier one.
    return new AppPreferences(this.contextProvider.get(), this.jsonProvider.get());
  }

}
