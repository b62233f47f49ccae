package com.belravel.nba.mobile.media.video.data;

import java.io.Serializable;

/**
 * A named video filter preset: the name the user gave it and the chosen filter values. Saved as
 * JSON (Gson) in the profile.
 */
public class VideoKeyValuePair<T> implements Serializable {

    private String key;
    private T value;

    public VideoKeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
