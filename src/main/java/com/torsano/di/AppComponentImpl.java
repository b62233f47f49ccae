/*
 * Builds and serves a scoped object graph on top of a DaggerAppComponent parent. The constructor
 * stores the parent, then initialize fills every Provider field, wrapping most factories in
 * DoubleCheck so each binding yields one instance per AppComponentImpl. Factories receive provider
 * references rather than instances, so nothing is created until an accessor calls get(); that
 * first call builds the object and its whole dependency chain. The ClipScope accessors only read
 * these providers, and several return the same cached object under two names, while
 * getStatusFlushUseCase makes a fresh object on every call.
 */
package com.torsano.di;

import com.torsano.activity.StoriesPresenter;
import com.torsano.theme.ListViewThemeResolver;

import com.torsano.activity.AnalyticsFactory;
import com.torsano.activity.ClipSessionTracker;
import com.torsano.activity.PageAnalytics;
import com.torsano.activity.PageEvents;
import com.torsano.activity.PlaybackEvents;
import com.torsano.activity.PlaybackTrackerFactory;
import com.torsano.activity.StoryAnalytics;
import com.torsano.ads.AdsRepository;
import com.torsano.ads.LoaderFactory;
import com.torsano.ads.PageStateFactory;
import com.torsano.ads.PollRepository;
import com.torsano.ads.ClipFeedRepositoryFactory;
import com.torsano.ads.ServiceFactory;
import com.torsano.ads.StoryDtoRepository;
import com.torsano.ads.StoryListStateHolder;
import com.torsano.ads.StoryListStateHolderImpl_Factory;
import com.torsano.ads.StoryLoader;
import com.torsano.ads.TrackerFactory;
import com.torsano.ads.ViewerFactory;
import com.torsano.callbacks.DismissEvents;
import com.torsano.callbacks.StoryFeedEvents;
import com.torsano.callbacks.ViewerEvents;
import com.torsano.factories.ActivityTrackerFactory;
import com.torsano.factories.ClipListViewModelFactory;
import com.torsano.factories.ClipScope;
import com.torsano.factories.ContentRouterFactory;
import com.torsano.factories.DataSourceStringFactory;
import com.torsano.factories.DismissEventsFactory;
import com.torsano.factories.MainViewModelFactory;
import com.torsano.factories.NavigatorFactory;
import com.torsano.factories.PixelTrackerFactory;
import com.torsano.factories.SessionControllerFactory;
import com.torsano.factories.StoryFeedEventsFactory;
import com.torsano.factories.UserActivityUploaderFactory;
import com.torsano.factories.ViewerEventsFactory;
import com.torsano.home2.InitialPageResolver;
import com.torsano.home2.InitialPageResolverFactory;
import com.torsano.home2.SharingTextBuilder;
import com.torsano.home2.SharingTextBuilderFactory;
import com.torsano.home2.StoryReadStatusSorter;
import com.torsano.home2.StoryReadStatusSorterFactory;
import com.torsano.clip.ClipFeedRepository;
import com.torsano.clip.GraphFactory;
import com.torsano.launch.ClipListViewModel;
import com.torsano.launch.StoryPagerController;
import com.torsano.launch.StoriesDataModel;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.injection.MediaLoader;
import com.torsano.injection.StoryComponentFactory;
import com.torsano.pager.LegacyProcessor;
import com.torsano.pager.LegacyProcessor_Factory;
import com.torsano.theme.InstanceFactory;
import com.torsano.wiring.InteractionTrackingUseCase;
import com.torsano.wiring.InteractionTrackingUseCaseFactory;
import com.torsano.wiring.InteractionUseCaseFactory;
import com.torsano.wiring.PageStatusUseCaseFactory;
import com.torsano.wiring.PollAnswerTrackingUseCase;
import com.torsano.wiring.PollAnswerTrackingUseCaseFactory;
import com.torsano.wiring.QuizAnswerTrackingUseCaseFactory;
import com.torsano.wiring.SavePollAnswerUseCaseFactory;
import com.torsano.wiring.SaveQuizAnswerUseCaseFactory;
import com.torsano.wiring.StatusFlushUseCase;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppComponentImpl implements ClipScope {
   /**
    * Every Provider field stays null until initialize runs from the constructor; the fields are
    * public and non-final, so a reassignment after construction changes what the accessors return.
    */
   public Provider<String> sessionToken;
   public Provider<MediaLoader> mediaLoader;
   public Provider<LegacyProcessor> dispatchers;
   public Provider<PageEvents> storyRepository;
   public Provider<StoryAnalytics> analyticsTracker;
   public Provider<StoriesPresenter> contentFetcher;
   public Provider<StoryFeedEvents> appScope;
   public Provider<ViewerEvents> preferencesStore;
   public Provider<DismissEvents> logger;
   public Provider<StoryListStateHolder> jsonParser;
   public Provider<StoryDtoRepository> networkInterceptor;
   public Provider<PollRepository> httpClient;
   public Provider<StoryLoader> storyRemoteSource;
   public Provider<AdsRepository> localStorage;
   public Provider<ClipFeedRepository> imageLoader;
   public Provider<ListViewThemeResolver> eventBus;
   /**
    * sessionStore, sessionState and sessionStarter are plain factories with no DoubleCheck around
    * them; they are only passed as inputs to other factories inside initialize.
    */
   public InteractionUseCaseFactory sessionStore;
   public PageStatusUseCaseFactory sessionState;
   public Provider<InteractionTrackingUseCase> sessionManager;
   public Provider<InitialPageResolver> clipPlayer;
   public Provider<StoryReadStatusSorter> userProfile;
   public SavePollAnswerUseCaseFactory sessionStarter;
   public Provider<PageAnalytics> trackingService;
   public Provider<PollAnswerTrackingUseCase> sessionController;
   public Provider<StoriesDataModel> mainViewModel;
   public Provider<ClipListViewModel> authRepository;
   public Provider<PlaybackEvents> eventTracker;
   public Provider<ClipSessionTracker> eventUploader;
   public Provider<StoryPagerController> navigator;
   public Provider<StorytellerDataSource> contentRouter;
   public Provider<SharingTextBuilder> imageCache;
   /**
    * Source of the app-wide providers (API, logging, state store, session and others) that most
    * factories in initialize read from.
    */
   public final DaggerAppComponent parentComponent;

   @Override
   public final StatusFlushUseCase getStatusFlushUseCase() {
      // Unlike the other accessors, this builds a new StatusFlushUseCase on each call; only the
      // store it wraps comes from the parent's provider.
      return new StatusFlushUseCase(parentComponent.storyStateStoreProvider.get());
   }

   // Builds the scoped providers; each DoubleCheck caches the instance it creates.
   public final void initialize() {
      // These four bindings reuse shared factory singletons, and DoubleCheck on top makes each
      // get() return one object for this component.
      this.appScope = DoubleCheck.provider(StoryFeedEventsFactory.InstanceHolder.INSTANCE);
      this.preferencesStore = DoubleCheck.provider(ViewerEventsFactory.InstanceHolder.INSTANCE);
      this.logger = DoubleCheck.provider(DismissEventsFactory.InstanceHolder.INSTANCE);
      this.jsonParser = DoubleCheck.provider(StoryListStateHolderImpl_Factory.InstanceHolder.INSTANCE);
      this.networkInterceptor = DoubleCheck.provider(new ViewerFactory(this.parentComponent.storytellerApiProvider));
      this.httpClient = DoubleCheck.provider(new LoaderFactory(this.parentComponent.storytellerApiProvider));
      // Kept as a local because only PageStateFactory on the next lines consumes it.
      Provider tracker = DoubleCheck.provider(new TrackerFactory(this.parentComponent.storytellerApiProvider));
      DaggerAppComponent parent = this.parentComponent;
      // Factories copy the provider references they are given, so jsonParser, appScope,
      // networkInterceptor, httpClient and tracker must already be assigned here; a field still
      // null at this point would be captured as null and fail on first use.
      this.storyRemoteSource = DoubleCheck.provider(new PageStateFactory(parent.loggingServiceProvider, this.jsonParser, parent.storyStateStoreProvider, this.appScope, this.networkInterceptor, this.httpClient, tracker, parent.sessionProvider, parent.storySyncSinkProvider));
      this.localStorage = DoubleCheck.provider(new ServiceFactory(parent.storytellerApiProvider, parent.loggingServiceProvider));
      // Local for the same reason as tracker: GraphFactory on the next line is its only consumer.
      Provider reader = DoubleCheck.provider(new ClipFeedRepositoryFactory(parent.storytellerApiProvider));
      this.imageLoader = DoubleCheck.provider(new GraphFactory(parent.loggingServiceProvider, this.jsonParser, reader, parent.storySyncSinkProvider, this.appScope));
      this.eventBus = DoubleCheck.provider(InstanceFactory.EventBusHolder.INSTANCE);
      // sessionStore and sessionState must exist before sessionManager two lines down, which takes
      // both as inputs.
      this.sessionStore = new InteractionUseCaseFactory(parent.activityTrackerProvider);
      this.sessionState = new PageStatusUseCaseFactory(parent.storyStateStoreProvider);
      this.sessionManager = DoubleCheck.provider(new InteractionTrackingUseCaseFactory(this.sessionStore, parent.loggingServiceProvider, this.sessionState));
      this.clipPlayer = DoubleCheck.provider(InitialPageResolverFactory.SingletonHolder.instance);
      this.userProfile = DoubleCheck.provider(StoryReadStatusSorterFactory.SingletonHolder.instance);
      this.sessionStarter = new SavePollAnswerUseCaseFactory(parent.storyStateStoreProvider);
      // trackingService feeds sessionController on the next line and contentFetcher at the end, so
      // it has to be assigned before both.
      this.trackingService = DoubleCheck.provider(new PixelTrackerFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      this.sessionController = DoubleCheck.provider(new PollAnswerTrackingUseCaseFactory(this.sessionStarter, this.trackingService));
      // stateSource feeds stateTracking, which is only consumed by MainViewModelFactory; neither
      // is kept as a field.
      Provider stateSource = DoubleCheck.provider(new SaveQuizAnswerUseCaseFactory(parent.storyStateStoreProvider));
      Provider stateTracking = DoubleCheck.provider(new QuizAnswerTrackingUseCaseFactory(stateSource, this.trackingService));
      // Cached once, so navigator, contentRouter and imageCache all receive the same view model
      // instance.
      this.mainViewModel = DoubleCheck.provider(new MainViewModelFactory(this.sessionManager, this.clipPlayer, this.userProfile, this.sessionController, stateTracking, parent.appScopeProvider));
      this.authRepository = DoubleCheck.provider(new ClipListViewModelFactory(parent.appScopeProvider));
      // Built from the same four inputs as trackingService, storyRepository and analyticsTracker,
      // but through its own factory, so each is a separate cached object.
      this.eventTracker = DoubleCheck.provider(new ActivityTrackerFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      this.eventUploader = DoubleCheck.provider(new PlaybackTrackerFactory(this.eventTracker));
      this.navigator = DoubleCheck.provider(new NavigatorFactory(this.mainViewModel));
      // Takes sixteen providers, eleven of this component's fields and five from the parent; every
      // one is assigned on an earlier line, which makes this line the last point any of them may
      // be created.
      this.contentRouter = DoubleCheck.provider(new ContentRouterFactory(this.appScope, this.preferencesStore, this.logger, parent.storyStateStoreProvider, parent.loggingServiceProvider, this.storyRemoteSource, this.localStorage, parent.sessionProvider, this.imageLoader, parent.storyPreloaderProvider, parent.playbackControllerProvider, this.eventBus, this.mainViewModel, this.authRepository, this.eventUploader, this.navigator));
      this.imageCache = DoubleCheck.provider(new SharingTextBuilderFactory(parent.sessionProvider, this.mainViewModel));
      // Depends on contentRouter, so it must come after it; mediaLoader on the next line needs
      // both this and imageCache.
      this.sessionToken = DoubleCheck.provider(new DataSourceStringFactory(this.contentRouter));
      this.mediaLoader = DoubleCheck.provider(new StoryComponentFactory(parent.contextFactory, parent.loggingServiceProvider, this.imageCache, this.sessionToken));
      // Has no inputs, so its position in the sequence does not matter.
      this.dispatchers = DoubleCheck.provider(LegacyProcessor_Factory.InstanceHolder.instance);
      this.storyRepository = DoubleCheck.provider(new UserActivityUploaderFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      this.analyticsTracker = DoubleCheck.provider(new SessionControllerFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      // Assigned last because it needs navigator, trackingService, analyticsTracker and
      // contentRouter, all set above.
      this.contentFetcher = DoubleCheck.provider(new AnalyticsFactory(this.navigator, this.trackingService, this.analyticsTracker, this.contentRouter));
   }

   public AppComponentImpl(DaggerAppComponent parentComponent) {
      this.parentComponent = parentComponent;
      this.initialize();
   }

   @Override
   public final StoriesDataModel getMainViewModel() {
      // The first call builds the view model and everything it depends on; later calls return that
      // same instance.
      return mainViewModel.get();
   }

   @Override
   public final LegacyProcessor getDispatchers() {
      return dispatchers.get();
   }

   @Override
   public final MediaLoader getMediaLoader() {
      return mediaLoader.get();
   }

   @Override
   public final StorytellerDataSource getContentRouter() {
      return contentRouter.get();
   }

   @Override
   public final StoriesPresenter getContentFetcher() {
      return contentFetcher.get();
   }

   @Override
   public final StoriesPresenter storiesPresenter() {
      // Same cached instance as getContentFetcher.
      return contentFetcher.get();
   }

   @Override
   public final ListViewThemeResolver getThemeResolver() {
      // Asks the cached contentRouter for its theme holder rather than reading the eventBus
      // provider directly, so this call can trigger building contentRouter and all sixteen of its
      // inputs.
      return contentRouter.get().getThemeHolder();
   }

   @Override
   public final StoryPagerController storyPagerController() {
      // Same navigator instance as pagerController.
      return navigator.get();
   }

   @Override
   public final DismissEvents dismissEvents() {
      return logger.get();
   }

   @Override
   public final ViewerEvents appEvents() {
      return preferencesStore.get();
   }

   @Override
   public final ClipSessionTracker sessionTracker() {
      return eventUploader.get();
   }

   @Override
   public final PageEvents pageEvents() {
      return storyRepository.get();
   }

   @Override
   public final PageEvents providePageEvents() {
      // Same cached instance as pageEvents.
      return storyRepository.get();
   }

   @Override
   public final StoryAnalytics provideStoryAnalytics() {
      return analyticsTracker.get();
   }

   @Override
   public final StorytellerDataSource getSettings() {
      // Returns the same object as getContentRouter.
      return contentRouter.get();
   }

   @Override
   public final CoroutineScope getCoroutineScope() {
      // The scope belongs to the cached contentRouter, so callers share one scope per component.
      return contentRouter.get().getDataSourceScope();
   }

   @Override
   public final StoryPagerController pagerController() {
      // Same navigator instance as storyPagerController.
      return navigator.get();
   }
}
