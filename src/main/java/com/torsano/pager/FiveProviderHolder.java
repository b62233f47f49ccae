/*
 * Bundles five Dagger providers, for Picasso, image loading, downloads, logging and story events,
 * in public final fields that the constructor sets once. It resolves none of them itself; whoever
 * reads a field calls get when it needs the object.
 */
package com.torsano.pager;

import com.squareup.picasso.Picasso;
import com.torsano.callbacks.ImageLoader;
import com.torsano.config.LoggingService;
import com.torsano.player2.StoryListener;
import com.torsano.utils.DownloadService;

import javax.inject.Provider;

public final class FiveProviderHolder {

    public final Provider<Picasso> picasso;

    public final Provider<ImageLoader> store;

    /**
     * Field names such as cache or loader do not match the types they hold.
     */
    public final Provider<DownloadService> cache;

    public final Provider<LoggingService> loader;

    public final Provider<StoryListener> tracker;

    public FiveProviderHolder(
            Provider<Picasso> picasso, Provider<ImageLoader> store, Provider<DownloadService> cache, Provider<LoggingService> loader, Provider<StoryListener> tracker) {
        this.picasso = picasso;
        this.store = store;
        this.cache = cache;
        this.loader = loader;
        this.tracker = tracker;
    }
}
