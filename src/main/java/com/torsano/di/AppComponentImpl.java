package com.torsano.di;

import com.torsano.activity.StoriesPresenter;
import com.torsano.theme.ListViewThemeResolver;

import com.torsano.activity.AnalyticsFactory;
import com.torsano.activity.AnalyticsTracker;
import com.torsano.activity.EventTracker;
import com.torsano.activity.EventUploader;
import com.torsano.activity.PlaybackTrackerFactory;
import com.torsano.activity.StoryRepository;
import com.torsano.activity.TrackingService;
import com.torsano.ads.HttpClient;
import com.torsano.ads.LoaderFactory;
import com.torsano.ads.LocalStorage;
import com.torsano.ads.NetworkInterceptor;
import com.torsano.ads.PageStateFactory;
import com.torsano.ads.ReaderFactory;
import com.torsano.ads.ServiceFactory;
import com.torsano.ads.StoryListStateHolder;
import com.torsano.ads.StoryListStateHolderImpl_Factory;
import com.torsano.ads.StoryLoader;
import com.torsano.ads.StoryTrackerFactory;
import com.torsano.ads.ViewerFactory;
import com.torsano.callbacks.AppScope;
import com.torsano.callbacks.AppScopeFactory;
import com.torsano.callbacks.Logger;
import com.torsano.callbacks.LoggerFactory;
import com.torsano.callbacks.PreferencesStore;
import com.torsano.callbacks.PreferencesStoreFactory;
import com.torsano.events.EventBus;
import com.torsano.events.EventBusFactory;
import com.torsano.factories.ActivityTrackerFactory;
import com.torsano.factories.ClipScope;
import com.torsano.factories.DataSourceStringFactory;
import com.torsano.factories.PixelTrackerFactory;
import com.torsano.factories.SessionControllerFactory;
import com.torsano.factories.UserActivityUploaderFactory;
import com.torsano.home2.ClipPlayer;
import com.torsano.home2.ClipPlayerFactory;
import com.torsano.home2.ImageCache;
import com.torsano.home2.ImageCacheFactory;
import com.torsano.home2.UserProfile;
import com.torsano.home2.UserProfileFactory;
import com.torsano.clip.GraphFactory;
import com.torsano.images.ImageLoader;
import com.torsano.launch.AuthRepository;
import com.torsano.launch.AuthRepositoryFactory;
import com.torsano.launch.ContentRouterFactory;
import com.torsano.launch.MainViewModelFactory;
import com.torsano.launch.Navigator;
import com.torsano.launch.NavigatorFactory;
import com.torsano.launch.StoryPagerViewModel2;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.injection.MediaLoader;
import com.torsano.injection.StoryComponentFactory;
import com.torsano.pager.LegacyProcessor;
import com.torsano.pager.LegacyProcessor_Factory;
import com.torsano.wiring.ControllerFactory;
import com.torsano.wiring.NetworkClient;
import com.torsano.wiring.NetworkClientFactory;
import com.torsano.wiring.SessionController;
import com.torsano.wiring.SessionManager;
import com.torsano.wiring.SessionManagerFactory;
import com.torsano.wiring.SessionRepository;
import com.torsano.wiring.SessionRepositoryFactory;
import com.torsano.wiring.SessionStarterFactory;
import com.torsano.wiring.SessionStateFactory;
import com.torsano.wiring.SessionStoreFactory;
import com.torsano.wiring.StateSourceFactory;
import com.torsano.wiring.StateTrackingFactory;
import com.torsano.wiring.StatusFlushUseCase;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Subcomponent scoped under DaggerAppComponent: it reads shared bindings such as storyStateStore,
 * session and loggingService from the parent and adds its own scoped ones on top.
 */
public final class AppComponentImpl implements ClipScope {
   public Provider<String> sessionToken;
   public Provider<MediaLoader> mediaLoader;
   public Provider<LegacyProcessor> dispatchers;
   public Provider<NetworkClient> networkClient;
   public Provider<SessionRepository> sessionRepository;
   public Provider<StoryRepository> storyRepository;
   public Provider<AnalyticsTracker> analyticsTracker;
   public Provider<StoriesPresenter> contentFetcher;
   public Provider<AppScope> appScope;
   public Provider<PreferencesStore> preferencesStore;
   public Provider<Logger> logger;
   public Provider<StoryListStateHolder> jsonParser;
   public Provider<NetworkInterceptor> networkInterceptor;
   public Provider<HttpClient> httpClient;
   public Provider<StoryLoader> storyRemoteSource;
   public Provider<LocalStorage> localStorage;
   public Provider<ImageLoader> imageLoader;
   public Provider<EventBus> eventBus;
   public SessionStoreFactory sessionStore;
   public SessionStateFactory sessionState;
   public Provider<SessionManager> sessionManager;
   public Provider<ClipPlayer> clipPlayer;
   public Provider<UserProfile> userProfile;
   public SessionStarterFactory sessionStarter;
   public Provider<TrackingService> trackingService;
   public Provider<SessionController> sessionController;
   public Provider<StoryPagerViewModel2> mainViewModel;
   public Provider<AuthRepository> authRepository;
   public Provider<EventTracker> eventTracker;
   public Provider<EventUploader> eventUploader;
   public Provider<Navigator> navigator;
   public Provider<StorytellerDataSource> contentRouter;
   public Provider<ImageCache> imageCache;
   /**
    * Set before initialize runs, since every factory built there reads parent providers through
    * this field.
    */
   public final DaggerAppComponent parentComponent;

   @Override
   public final StatusFlushUseCase getStatusFlushUseCase() {
      // Not scoped: each call builds a new StatusFlushUseCase, though the store it wraps comes
      // from the parent provider.
      return new StatusFlushUseCase(parentComponent.storyStateStoreProvider.get());
   }

   // Builds the scoped providers; each DoubleCheck caches the instance it creates.
   public final void initialize() {
      this.appScope = DoubleCheck.provider(AppScopeFactory.InstanceHolder.INSTANCE);
      this.preferencesStore = DoubleCheck.provider(PreferencesStoreFactory.InstanceHolder.INSTANCE);
      this.logger = DoubleCheck.provider(LoggerFactory.InstanceHolder.INSTANCE);
      this.jsonParser = DoubleCheck.provider(StoryListStateHolderImpl_Factory.InstanceHolder.INSTANCE);
      this.networkInterceptor = DoubleCheck.provider(new ViewerFactory(this.parentComponent.storytellerApiProvider));
      this.httpClient = DoubleCheck.provider(new LoaderFactory(this.parentComponent.storytellerApiProvider));
      // This provider and the reader, stateSource and stateTracking ones are local because nothing
      // outside initialize needs them; the factories that take them keep the only references.
      Provider tracker = DoubleCheck.provider(new StoryTrackerFactory(this.parentComponent.storytellerApiProvider));
      DaggerAppComponent parent = this.parentComponent;
      this.storyRemoteSource = DoubleCheck.provider(new PageStateFactory(parent.loggingServiceProvider, this.jsonParser, parent.storyStateStoreProvider, this.appScope, this.networkInterceptor, this.httpClient, tracker, parent.session2Provider, parent.storySyncSinkProvider));
      this.localStorage = DoubleCheck.provider(new ServiceFactory(parent.storytellerApiProvider, parent.loggingServiceProvider));
      Provider reader = DoubleCheck.provider(new ReaderFactory(parent.storytellerApiProvider));
      this.imageLoader = DoubleCheck.provider(new GraphFactory(parent.loggingServiceProvider, this.jsonParser, reader, parent.storySyncSinkProvider, this.appScope));
      this.eventBus = DoubleCheck.provider(EventBusFactory.InstanceHolder.INSTANCE);
      // sessionStore, sessionState and sessionStarter are plain factories, not DoubleCheck, so
      // whoever consumes them gets a new instance on each get().
      this.sessionStore = new SessionStoreFactory(parent.activityTrackerProvider);
      this.sessionState = new SessionStateFactory(parent.storyStateStoreProvider);
      this.sessionManager = DoubleCheck.provider(new SessionManagerFactory(this.sessionStore, parent.loggingServiceProvider, this.sessionState));
      this.clipPlayer = DoubleCheck.provider(ClipPlayerFactory.InstanceHolder.INSTANCE);
      this.userProfile = DoubleCheck.provider(UserProfileFactory.InstanceHolder.INSTANCE);
      this.sessionStarter = new SessionStarterFactory(parent.storyStateStoreProvider);
      // trackingService, eventTracker, storyRepository and analyticsTracker take the same four
      // inputs but come from different factories and separate DoubleCheck wrappers, so they are
      // distinct cached instances.
      this.trackingService = DoubleCheck.provider(new PixelTrackerFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      this.sessionController = DoubleCheck.provider(new ControllerFactory(this.sessionStarter, this.trackingService));
      Provider stateSource = DoubleCheck.provider(new StateSourceFactory(parent.storyStateStoreProvider));
      Provider stateTracking = DoubleCheck.provider(new StateTrackingFactory(stateSource, this.trackingService));
      // mainViewModel must exist before navigator, contentRouter and imageCache, which all take it
      // as an input.
      this.mainViewModel = DoubleCheck.provider(new MainViewModelFactory(this.sessionManager, this.clipPlayer, this.userProfile, this.sessionController, stateTracking, parent.appScopeProvider));
      this.authRepository = DoubleCheck.provider(new AuthRepositoryFactory(parent.appScopeProvider));
      this.eventTracker = DoubleCheck.provider(new ActivityTrackerFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      this.eventUploader = DoubleCheck.provider(new PlaybackTrackerFactory(this.eventTracker));
      this.navigator = DoubleCheck.provider(new NavigatorFactory(this.mainViewModel));
      // Depends on most of the providers above, so it has to come after them. It must also come
      // before sessionToken and contentFetcher, which are built from it.
      this.contentRouter = DoubleCheck.provider(new ContentRouterFactory(this.appScope, this.preferencesStore, this.logger, parent.storyStateStoreProvider, parent.loggingServiceProvider, this.storyRemoteSource, this.localStorage, parent.session2Provider, this.imageLoader, parent.storyPreloaderProvider, parent.playbackControllerProvider, this.eventBus, this.mainViewModel, this.authRepository, this.eventUploader, this.navigator));
      this.imageCache = DoubleCheck.provider(new ImageCacheFactory(parent.session2Provider, this.mainViewModel));
      // The string is derived from contentRouter and cached once, so later changes in
      // contentRouter do not change it.
      this.sessionToken = DoubleCheck.provider(new DataSourceStringFactory(this.contentRouter));
      // Built last in its chain because it needs both imageCache and sessionToken.
      this.mediaLoader = DoubleCheck.provider(new StoryComponentFactory(parent.contextFactory, parent.loggingServiceProvider, this.imageCache, this.sessionToken));
      this.dispatchers = DoubleCheck.provider(LegacyProcessor_Factory.InstanceHolder.INSTANCE);
      this.networkClient = DoubleCheck.provider(new NetworkClientFactory(parent.counterStoreProvider));
      this.sessionRepository = DoubleCheck.provider(new SessionRepositoryFactory(parent.storyPrefsProvider));
      this.storyRepository = DoubleCheck.provider(new UserActivityUploaderFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      this.analyticsTracker = DoubleCheck.provider(new SessionControllerFactory(parent.userStateProvider, this.preferencesStore, parent.activityTrackerProvider, parent.interactionsDaemonProvider));
      // Needs navigator, trackingService, analyticsTracker and contentRouter, so it stays at the
      // end.
      this.contentFetcher = DoubleCheck.provider(new AnalyticsFactory(this.navigator, this.trackingService, this.analyticsTracker, this.contentRouter));
   }

   /**
    * All providers are wired in the constructor, but each instance is created lazily on its first
    * get().
    */
   public AppComponentImpl(DaggerAppComponent parentComponent) {
      this.parentComponent = parentComponent;
      this.initialize();
   }

   @Override
   public final SessionRepository getSessionRepository() {
      // The getters below return the cached scoped instance, so repeated calls give the same
      // object.
      return sessionRepository.get();
   }

   @Override
   public final StoryPagerViewModel2 getMainViewModel() {
      return mainViewModel.get();
   }

   @Override
   public final AuthRepository getAuthRepository() {
      return authRepository.get();
   }

   @Override
   public final LegacyProcessor getDispatchers() {
      return dispatchers.get();
   }

   @Override
   public final EventBus getEventBus() {
      return eventBus.get();
   }

   @Override
   public final PreferencesStore getPreferencesStore() {
      return preferencesStore.get();
   }

   @Override
   public final EventTracker getEventTracker() {
      return eventTracker.get();
   }

   @Override
   public final NetworkClient getNetworkClient() {
      return networkClient.get();
   }

   @Override
   public final Logger getLogger() {
      return logger.get();
   }

   @Override
   public final Navigator getNavigator() {
      return navigator.get();
   }

   @Override
   public final MediaLoader getMediaLoader() {
      return mediaLoader.get();
   }

   @Override
   public final TrackingService getTrackingService() {
      return trackingService.get();
   }

   @Override
   public final StorytellerDataSource getContentRouter() {
      return contentRouter.get();
   }

   @Override
   public final StoryRepository getStoryRepository() {
      return storyRepository.get();
   }

   @Override
   public final StoriesPresenter getContentFetcher() {
      return contentFetcher.get();
   }

   @Override
   public final EventUploader getEventUploader() {
      return eventUploader.get();
   }

   @Override
   public final AnalyticsTracker getAnalyticsTracker() {
      return analyticsTracker.get();
   }

   @Override
   public final StoriesPresenter storiesPresenter() {
      return contentFetcher.get();
   }

   @Override
   public final ListViewThemeResolver getThemeResolver() {
      return contentRouter.get().getThemeHolder();
   }
}
