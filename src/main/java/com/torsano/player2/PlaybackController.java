/*
 * Playback contract covering preparation from a URI, story playback and creation of an ExoPlayer
 * MediaSource from a video URL. Implementers supply all behavior.
 */
package com.torsano.player2;

import android.net.Uri;

import com.torsano.domain.entities.stories.Story;
import com.google.android.exoplayer2.source.MediaSource;

import org.jetbrains.annotations.NotNull;

public abstract interface PlaybackController {

  public abstract void preparePlayback(@NotNull Uri uri, boolean flag);

  public abstract void playStory(@NotNull Story story);

  public abstract MediaSource createMediaSource2(String videoUrl);
}
