/*
 * Wraps the radio Stream that began playing in one immutable field, set by the constructor and
 * returned by getStream.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when a radio stream starts playing.
 */
public class RadioListenStartedEvent {
    public final com.belravel.common.android.radio.Stream stream;

    public RadioListenStartedEvent(com.belravel.common.android.radio.Stream stream) {
        this.stream = stream;
    }

    public com.belravel.common.android.radio.Stream getStream() {
        return stream;
    }
}
