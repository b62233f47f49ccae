/*
 * Bundles four Dagger providers, for Picasso, playback control, image loading and a base player,
 * in final fields assigned once. Nothing is resolved here, and names like repository or viewModel
 * go by position, not by type.
 */
package com.torsano.pager;

import com.squareup.picasso.Picasso;
import com.torsano.callbacks.ImageLoader;
import com.torsano.player.BasePlayer;
import com.torsano.player2.PlaybackController;

import javax.inject.Provider;

public final class FourProviderHolder {

    public final Provider<Picasso> picasso;

    public final Provider<PlaybackController> repository;

    public final Provider<ImageLoader> viewModel;

    public final Provider<BasePlayer> loader;

    public FourProviderHolder(
            Provider<Picasso> picasso, Provider<PlaybackController> repository, Provider<ImageLoader> viewModel, Provider<BasePlayer> loader) {
        this.picasso = picasso;
        this.repository = repository;
        this.viewModel = viewModel;
        this.loader = loader;
    }
}
