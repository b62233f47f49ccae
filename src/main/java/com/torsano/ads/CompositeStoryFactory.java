/*
 * Dagger factory that builds a new ReadStatusRepository on every get call, taking one object from
 * each of three providers.
 */
package com.torsano.ads;

import com.torsano.prefs.UserStatusHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompositeStoryFactory implements Factory {

    public final Provider<UserStatusHolder> settings;

    public final Provider<StoryPrefs> preferences;

    public final Provider<CounterStore> session;

    @Override
    public final Object get() {
        // Java evaluates the arguments left to right, so the three providers are asked in this
        // order. A provider that creates fresh objects yields new ones per call.
        return new ReadStatusRepository(settings.get(), preferences.get(), session.get());
    }

    public CompositeStoryFactory(
            Provider<UserStatusHolder> settings, Provider<StoryPrefs> preferences, Provider<CounterStore> session) {
        this.settings = settings;
        this.preferences = preferences;
        this.session = session;
    }
}
