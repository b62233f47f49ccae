/*
 * Carries a typed value under a string key and adds nothing to KeyValuePair beyond passing both to
 * its constructor.
 */
package com.belravel.nba.mobile.media.video.data;

import com.belravel.common.android.util.KeyValuePair;

/**
 * A named video filter preset: the name the user gave it and the chosen filter values. Saved as
 * JSON (Gson) in the profile.
 */
public class VideoKeyValuePair<T> extends KeyValuePair<T> {

    public VideoKeyValuePair(String key, T value) {
        super(key, value);
    }
}
