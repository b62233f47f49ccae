/*
 * Dagger factory that assembles a StoryLoader from nine providers: logging, list state, story
 * state store, feed events, the story, poll and trivia repositories, session and sync sink. Each
 * get call asks every provider once, left to right, and passes the results straight to the
 * constructor, so no instance is kept between calls.
 */
package com.torsano.ads;

import com.torsano.callbacks.StoryFeedEvents;
import com.torsano.config.LoggingService;
import com.torsano.core.Session;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageStateFactory implements Factory {

    public final Provider<LoggingService> settings;

    public final Provider<StoryListStateHolder> stateHolder;

    public final Provider<StoryStateStore> pageState;

    public final Provider<StoryFeedEvents> session;

    public final Provider<StoryDtoRepository> navigator;

    public final Provider<PollRepository> reader;

    public final Provider<TriviaQuizRepository> writer;

    public final Provider<Session> analytics;

    public final Provider<StorySyncSink> sync;

    @Override
    public final Object get() {
        // The argument order here must follow StoryLoader's constructor. Field names such as
        // reader, writer or navigator go by position and do not describe the types they hold.
        return new StoryLoader(
                settings.get(), stateHolder.get(), pageState.get(), session.get(), navigator.get(), reader.get(), writer.get(), analytics.get(), sync.get());
    }

    public PageStateFactory(
            Provider<LoggingService> settings, Provider<StoryListStateHolder> stateHolder, Provider<StoryStateStore> pageState, Provider<StoryFeedEvents> session, Provider<StoryDtoRepository> navigator, Provider<PollRepository> reader, Provider<TriviaQuizRepository> writer, Provider<Session> analytics, Provider<StorySyncSink> sync) {
        this.settings = settings;
        this.stateHolder = stateHolder;
        this.pageState = pageState;
        this.session = session;
        this.navigator = navigator;
        this.reader = reader;
        this.writer = writer;
        this.analytics = analytics;
        this.sync = sync;
    }
}
