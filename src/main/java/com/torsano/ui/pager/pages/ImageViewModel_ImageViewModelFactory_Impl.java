/*
 * Builds an ImageViewModel for one image page. The caller's data source, story view model, two
 * string ids and scope pass straight through, followed by the loader and repository from the
 * injected holder. The holder is set once in the constructor and nothing is cached between calls,
 * so each create() returns a new view model.
 */
package com.torsano.ui.pager.pages;

import com.torsano.factories.ClipScope;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.videopage.PicassoRepositoryProviders;

/**
 * Builds ImageViewModel: five runtime arguments followed by two injected values, image loader
 * first, then story repository.
 */
public final class ImageViewModel_ImageViewModelFactory_Impl implements ImageViewModel.ImageViewModelFactory {
    public final PicassoRepositoryProviders dependencies;

    public ImageViewModel_ImageViewModelFactory_Impl(PicassoRepositoryProviders picassoRepositoryProviders) {
        this.dependencies = picassoRepositoryProviders;
    }

    @Override
    public final ImageViewModel create(StorytellerDataSource storytellerDataSource, StoryViewModel storyViewModel, String pageId, String storyId, ClipScope clipScope) {
        // Argument order matches create() exactly; the injected providers are read only at this
        // point.
        return new ImageViewModel(storytellerDataSource, storyViewModel, pageId, storyId, clipScope, dependencies.picassoProvider.get(), dependencies.storyRepositoryProvider.get());
    }
}
