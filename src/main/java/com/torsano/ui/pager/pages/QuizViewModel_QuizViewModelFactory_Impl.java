/*
 * Builds a QuizViewModel for one quiz page. It takes the caller's data source, story view model,
 * page and story ids, answer id and scope, then adds the loader and repository from the injected
 * holder. The holder is stored once at construction, and its two providers are read anew inside
 * each create() call.
 */
package com.torsano.ui.pager.pages;

import com.torsano.factories.ClipScope;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.videopage.PicassoRepositoryFactoryProviders;

/**
 * Builds QuizViewModel; answerId is accepted before clipScope but passed after it.
 */
public final class QuizViewModel_QuizViewModelFactory_Impl implements QuizViewModel.QuizViewModelFactory {
    public final PicassoRepositoryFactoryProviders dependencies;

    public QuizViewModel_QuizViewModelFactory_Impl(PicassoRepositoryFactoryProviders picassoRepositoryFactoryProviders) {
        this.dependencies = picassoRepositoryFactoryProviders;
    }

    @Override
    public final QuizViewModel create(StorytellerDataSource storytellerDataSource, StoryViewModel storyViewModel, String pageId, String storyId, String answerId, ClipScope clipScope) {
        // The view model expects clipScope before answerId, the reverse of create().
        return new QuizViewModel(storytellerDataSource, storyViewModel, pageId, storyId, clipScope, answerId, dependencies.picassoProvider.get(), dependencies.storyRepositoryProvider.get());
    }
}
