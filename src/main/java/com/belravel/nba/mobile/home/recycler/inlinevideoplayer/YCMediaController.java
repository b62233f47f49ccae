/*
 * Only passes the context to the platform MediaController; all behaviour is the platform's.
 */
package com.belravel.nba.mobile.home.recycler.inlinevideoplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * Playback controls of the app's video views: the platform MediaController, which sits in the
 * content frame of its own floating window until a video view moves it over the video.
 */
public class YCMediaController extends MediaController {

    public YCMediaController(Context context) {
        super(context);
    }
}
