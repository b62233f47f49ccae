/*
 * Assembles the object graph and hands its parts to activities, fragments and callers. The
 * constructor keeps the Context and runs initialize, which assigns every provider field once, each
 * factory taking providers assigned earlier in that method. Most providers are DoubleCheck
 * wrappers, so the first get() builds the object and later calls return it; the view-model
 * factories are InstanceFactory wrappers around one object built up front. The inject methods copy
 * these shared objects into activity and fragment members, and the getters return either an
 * instance or the provider itself.
 */
package com.torsano.di;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.torsano.ads.Bookmarks;
import com.torsano.ads.CompositeStoryFactory;
import com.torsano.ads.CounterStore;
import com.torsano.ads.PagesFactory;
import com.torsano.ads.ProgressFactory;
import com.torsano.ads.UserActivityRepositoryFactory;
import com.torsano.ads.SessionStoreFactory;
import com.torsano.ads.StoryPrefs;
import com.torsano.ads.StoryStateStore;
import com.torsano.ads.StorySyncSink;
import com.torsano.ads.UserActivityRepository;
import com.torsano.ads.ViewedFactory;
import com.torsano.api.StorytellerApi;
import com.torsano.di2.RequestInterceptorFactory;
import com.torsano.binding.StorytellerRequestInterceptor;
import com.torsano.di2.ImageLoaderFactory;
import com.torsano.config.ConfigFactory;
import com.torsano.config.LoggingService;
import com.torsano.core.SessionFactory;
import com.torsano.core.Session;
import com.torsano.core.SessionState;
import com.torsano.core.ViewerFactory;
import com.torsano.daemon.InteractionsDaemon;
import com.torsano.daemon.RepositoryFactory;
import com.torsano.debug.PlayerViewBinder;
import com.torsano.debug.DefaultForegroundBinderFactory;
import com.torsano.di2.AuthorizedApiServiceFactory;
import com.torsano.di2.DefaultPicassoFactory;
import com.torsano.di2.DiskCacheFactory;
import com.torsano.di2.DiskLruCacheFactory;
import com.torsano.di2.DownloaderFactory;
import com.torsano.di2.HttpCacheDataSourceFactory;
import com.torsano.di2.HttpDataSourceFactory;
import com.torsano.di2.ImageCacheFactory;
import com.torsano.di2.IoCoroutineScopeFactory;
import com.torsano.di2.JsonFactory;
import com.torsano.di2.MemoryCacheFactory;
import com.torsano.di2.OkHttpClientBuilderFactory;
import com.torsano.di2.PicassoFactory;
import com.torsano.di2.ImageModulePicassoFactory;
import com.torsano.di2.PriorityCacheDataSourceFactory;
import com.torsano.di2.PriorityDataSourceFactory;
import com.torsano.di2.PriorityTaskManagerFactory;
import com.torsano.di2.RetrofitFactory;
import com.torsano.di2.VideoCacheFactory;
import com.torsano.events.ProviderFactory;
import com.torsano.events.ScreenEventBus;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.torsano.interactions.ActivityTracker;
import com.torsano.interactions.TrackerFactory;
import com.torsano.interactions.TrackerImplFactory;
import com.torsano.di2.ScopeManagerFactory;
import com.torsano.launch.StoryLauncher;
import com.torsano.di2.StoryLauncherFactory;
import com.torsano.launch.StorytellerScopeManager;
import com.torsano.navigation.NavigationComponent;
import com.torsano.navigation.NavigationComponentImpl;
import com.torsano.navigation.LinkViewModel;
import com.torsano.pager.ClipFragment;
import com.torsano.pager.ClipModule;
import com.torsano.pager.ClipPageViewModel;
import com.torsano.pager.ClipController;
import com.torsano.pager.ClipController_ClipControllerFactory_Impl;
import com.torsano.pager.FiveProviderHolder;
import com.torsano.pager.FourProviderHolder;
import com.torsano.pager.SingleProviderHolder;
import com.torsano.pager.StoryFragment;
import com.torsano.pager.ClipPageModule;
import com.torsano.pager.ClipPageViewModel_ClipPageViewModelFactory_Impl;
import com.torsano.pager.ThreeProviderHolder;
import com.torsano.player.BasePlayer;
import com.torsano.player.MediaCacheFactory;
import com.torsano.player2.PlaybackController;
import com.torsano.player2.PlaybackFactory;
import com.torsano.player2.PlayerFactory;
import com.torsano.player2.PagePreloader;
import com.torsano.player2.StoryListener;
import com.torsano.prefs.SettingsStore;
import com.torsano.prefs.UserState;
import com.torsano.prefs.UserStateFactory;
import com.torsano.prefs.UserStatusHolder;
import com.torsano.providers.HomeRepository;
import com.torsano.providers.ServiceFactory;
import com.torsano.startpager.ViewerComponent;
import com.torsano.startpager.ViewerComponentImpl;
import com.torsano.startpager.StartPagerViewModel;
import com.torsano.ui.onboarding.OnboardingActivity;
import com.torsano.ui.pager.ClipPagerViewModel_ClipPagerViewModelFactory_Impl;
import com.torsano.ui.pager.ClipViewModel;
import com.torsano.ui.pager.ClipPagerActivity;
import com.torsano.ui.pager.ClipPagerViewModel;
import com.torsano.ui.pager.StoryPagerActivity;
import com.torsano.ui.pager.StoryPagerViewModel;
import com.torsano.ui.pager.ClipViewModel_ClipViewModelFactory_Impl;
import com.torsano.ui.pager.StoryPagerViewModel_PagerViewModelFactory_Impl;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.ui.pager.StoryViewModel_StoryViewModelFactory_Impl;
import com.torsano.ui.pager.pages.ImageViewModel;
import com.torsano.ui.pager.pages.ImageViewModel_ImageViewModelFactory_Impl;
import com.torsano.ui.pager.pages.PollViewModel;
import com.torsano.ui.pager.pages.PollViewModel_PollViewModelFactory_Impl;
import com.torsano.ui.pager.pages.QuizViewModel;
import com.torsano.ui.pager.pages.QuizViewModel_QuizViewModelFactory_Impl;
import com.torsano.ui.pager.pages.VideoViewModel;
import com.torsano.ui.pager.pages.VideoViewModel_VideoViewModelFactory_Impl;
import com.torsano.utils.DownloadService;
import com.torsano.utils.DownloadServiceFactory;
import com.torsano.videopage.StoryPollPageFragment;
import com.torsano.videopage.PicassoAnalyticsRepositoryPreferencesProviders;
import com.torsano.videopage.PicassoRepositoryAnalyticsProviders;
import com.torsano.videopage.PicassoRepositoryFactoryProviders;
import com.torsano.videopage.PicassoRepositoryProviders;
import com.torsano.videopage.StoryImagePageFragment;
import com.torsano.videopage.QuizFragment;
import com.torsano.videopage.StoryVideoPageFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  public Provider<LoggingService> loggingServiceProvider;

  public Provider<ScreenEventBus> screenEventBusProvider;

  /**
   * Wraps the constructor's Context as a Provider; each factory in initialize that needs a Context
   * reads it through this.
   */
  public Factory contextFactory;

  /**
   * One SimpleCache shared by both CacheDataSource factories below, since both receive this same
   * DoubleCheck.
   */
  public Provider<SimpleCache> simpleCacheProvider;

  public Provider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider;

  public Provider<PriorityTaskManager> priorityTaskManagerProvider;

  /**
   * Two CacheDataSource factories over the same cache: this one goes upstream through a priority
   * data source built from the HTTP factory and the task manager, while httpCacheFactoryProvider
   * uses the HTTP factory directly.
   */
  public Provider<CacheDataSource.Factory> priorityCacheFactoryProvider;

  public Provider<CacheDataSource.Factory> httpCacheFactoryProvider;

  public Provider<CoroutineScope> appScopeProvider;

  public Provider<Json> jsonProvider;

  /**
   * One factory behind three separate DoubleCheck wrappers (userStatusHolderProvider,
   * userStateProvider, settingsStoreProvider); each wrapper caches only what its own first get()
   * returns, so the three do not share a cache.
   */
  public UserStateFactory userStateFactory;

  public Provider<UserStatusHolder> userStatusHolderProvider;

  public Provider<StoryPrefs> storyPrefsProvider;

  public Provider<CounterStore> counterStoreProvider;

  public CompositeStoryFactory compositeStoryFactory;

  public Provider<StoryStateStore> storyStateStoreProvider;

  public PlaybackFactory playbackFactory;

  public Provider<PlaybackController> playbackControllerProvider;

  public MediaCacheFactory mediaCacheFactory;

  public Provider<BasePlayer> basePlayerProvider;

  public Provider<UserState> userStateProvider;

  /**
   * InstanceFactory around a single ViewerComponentImpl; inject(OnboardingActivity) casts it to
   * StartPagerViewModelFactory, so that object must implement it or the cast throws.
   */
  public Factory viewerComponentFactory;

  /**
   * ImageLoaderFactory on the Context, passed unwrapped (no DoubleCheck) to the navigation
   * component and to the four- and five-provider holders, so every get() they make goes straight
   * to this factory.
   */
  public ImageLoaderFactory baseFragment;

  public Factory navigationComponentFactory;

  /**
   * Not DoubleCheck-wrapped: each get() returns a new ComponentProvider over this component, and
   * the scope manager receives it.
   */
  public Provider<ComponentProvider> componentFactory;

  public Provider<StorytellerScopeManager> scopeManagerProvider;

  public Provider<LruCache> memoryCacheProvider;

  public OkHttpClientBuilderFactory okHttpClientBuilderFactory;

  public Provider<OkHttp3Downloader> downloaderProvider;

  /**
   * Three Picasso singletons share downloaderProvider but differ in cache: this one uses
   * memoryCacheProvider, picassoProvider uses diskLruCacheProvider and defaultPicassoProvider uses
   * imageCacheProvider; getTileBigPicasso, getPicasso and getFastPicasso expose them in that
   * order.
   */
  public Provider<Picasso> cachedPicassoProvider;

  public TrackerFactory trackerFactory;

  public Provider<ActivityTracker> activityTrackerProvider;

  public Factory storyPagerFactory;

  public DefaultForegroundBinderFactory defaultForegroundBinderFactory;

  public Provider<PlayerViewBinder> playerViewBinderProvider;

  public Factory clipPagerFactory;

  public Provider<LruCache> diskLruCacheProvider;

  public Provider<Picasso> picassoProvider;

  public FourProviderHolder fourProviderHolder;

  public Factory clipViewModelFactory;

  /**
   * ClipModule and ClipPageModule are built with no arguments, and each backs one
   * InstanceFactory-wrapped view-model factory.
   */
  public ClipModule clipModule;

  public Factory clipControllerFactory;

  public ClipPageModule clipPageModule;

  public Factory clipPageViewModelFactory;

  public Provider<DownloadService> downloadServiceProvider;

  public PlayerFactory playerFactory;

  public Provider<StoryListener> storyPreloaderProvider;

  public FiveProviderHolder fiveProviderHolder;

  public Factory storyViewModelFactory;

  public PicassoRepositoryProviders picassoRepositoryProviders;

  public Factory imageViewModelFactory;

  public PicassoAnalyticsRepositoryPreferencesProviders analyticsPreferencesProviders;

  public Factory videoViewModelFactory;

  public PicassoRepositoryAnalyticsProviders picassoRepositoryAnalyticsProviders;

  public Factory pollViewModelFactory;

  public PicassoRepositoryFactoryProviders picassoRepositoryFactoryProviders;

  public Factory quizViewModelFactory;

  public Provider<LruCache> imageCacheProvider;

  public Provider<Picasso> defaultPicassoProvider;

  public Provider<StoryLauncher> storyLauncherProvider;

  public Provider<Bookmarks> bookmarksProvider;

  public Provider<StorytellerRequestInterceptor> requestInterceptorProvider;

  public Provider<OkHttpClient> okHttpClientProvider;

  public Provider<Retrofit> retrofitProvider;

  public Provider<StorytellerApi> storytellerApiProvider;

  public Provider<UserActivityRepository> userActivityRepositoryProvider;

  public Provider<HomeRepository> homeRepositoryProvider;

  public Provider<SessionState> sessionStateProvider;

  public Provider<SettingsStore> settingsStoreProvider;

  public ViewerFactory viewerFactory;

  public Provider<Session> sessionProvider;

  public Provider<StorySyncSink> storySyncSinkProvider;

  public Provider<InteractionsDaemon> interactionsDaemonProvider;

  // Names the SDK's callers read, bound to the providers above.
  public Provider<StorytellerRequestInterceptor> apiKeyInterceptorProvider;

  public Provider<UserState> prefsServiceProvider;

  /** The story pager's view model factory, as StoryPagerActivity reads it. */
  public Provider<StoryPagerViewModel.PagerViewModelFactory> viewModelFactoryProvider;

  /** The pagers' debug overlay binder. */
  public Provider<PlayerViewBinder> debugToolsProvider;

  public Provider<StoryStateStore> userActivityStoreProvider;

  public Provider<Bookmarks> statusStoreProvider;

  public Provider<CounterStore> interactionStatusStoreProvider;

  public Provider<StoryPrefs> activityStatusStoreProvider;

  public Provider<ActivityTracker> interactionServiceProvider;

  public Provider<UserActivityRepository> userActivityApiProvider;

  public Provider<Session> settingsServiceProvider;

  public Provider<StoryLauncher> singleStoryDataSourceProvider;

  public Provider<CoroutineScope> storytellerScopeProvider;

  public Provider<LruCache> bigTileCacheProvider;

  public Provider<LruCache> fastLruCacheProvider;

  /**
   * The Context given to the constructor, held directly rather than as a provider; context() and
   * buildContext() return it unchanged.
   */
  public final Context contextProvider;

  /**
   * Same object as this, kept as a field so the anonymous Provider in initialize can reach the
   * component.
   */
  public final DaggerAppComponent component = this;

  /**
   * Objects behind DoubleCheck are created lazily on their first get(); the holders, modules and
   * InstanceFactory-wrapped factories are created eagerly inside initialize.
   */
  public DaggerAppComponent(Context contextProvider) {
    this.contextProvider = contextProvider;

    initialize(contextProvider);
  }

  /**
   * Order is the rule here: each factory captures the current value of the fields passed to it, so
   * a field must be assigned before any line that hands it on, or the factory keeps null. For
   * example, simpleCacheProvider is set before both cache data-source factories that take it, and
   * userStateProvider before the viewer component, the binder and the request interceptor.
   */
  @SuppressWarnings("unchecked")
  public final void initialize(final Context contextProvider) {
    this.loggingServiceProvider = DoubleCheck.provider(ConfigFactory.InstanceHolder.INSTANCE);
    this.screenEventBusProvider = DoubleCheck.provider(ProviderFactory.SingletonHolder.instance);
    // Must come before the video cache factory on the next line, the first to take it.
    this.contextFactory = InstanceFactory.create(contextProvider);
    this.simpleCacheProvider = DoubleCheck.provider(new VideoCacheFactory(contextFactory));
    this.httpDataSourceFactoryProvider = DoubleCheck.provider(new HttpDataSourceFactory(contextFactory));
    this.priorityTaskManagerProvider = DoubleCheck.provider(PriorityTaskManagerFactory.InstanceHolder.INSTANCE);
    // The inner PriorityDataSourceFactory DoubleCheck is stored in no field, so only this cache
    // factory reaches it.
    this.priorityCacheFactoryProvider = DoubleCheck.provider(new PriorityCacheDataSourceFactory(simpleCacheProvider, DoubleCheck.provider(new PriorityDataSourceFactory(httpDataSourceFactoryProvider, priorityTaskManagerProvider))));
    this.httpCacheFactoryProvider = DoubleCheck.provider(new HttpCacheDataSourceFactory(simpleCacheProvider, httpDataSourceFactoryProvider));
    this.appScopeProvider = DoubleCheck.provider(IoCoroutineScopeFactory.IoCoroutineScopeHolder.INSTANCE);
    this.jsonProvider = DoubleCheck.provider(JsonFactory.JsonHolder.INSTANCE);
    this.userStateFactory = new UserStateFactory(contextFactory, jsonProvider);
    // The raw Provider cast, allowed by the method's unchecked suppression, lets the one
    // UserStateFactory back providers of different declared types; nothing is type-checked at this
    // point, so a mismatch would only appear as a ClassCastException where the value is used.
    this.userStatusHolderProvider = DoubleCheck.provider((Provider) userStateFactory);
    this.storyPrefsProvider = DoubleCheck.provider(SessionStoreFactory.InstanceHolder.INSTANCE);
    this.counterStoreProvider = DoubleCheck.provider(PagesFactory.InstanceHolder.INSTANCE);
    // Combines user status, story prefs and the counter store into the StoryStateStore that both
    // the playback factory and the player factory receive.
    this.compositeStoryFactory = new CompositeStoryFactory(userStatusHolderProvider, storyPrefsProvider, counterStoreProvider);
    this.storyStateStoreProvider = DoubleCheck.provider(compositeStoryFactory);
    // Takes both cache data-source factories, the app scope, logging, the task manager and the
    // story state store, all assigned above.
    this.playbackFactory = new PlaybackFactory(priorityCacheFactoryProvider, httpCacheFactoryProvider, appScopeProvider, loggingServiceProvider, priorityTaskManagerProvider, storyStateStoreProvider);
    this.playbackControllerProvider = DoubleCheck.provider((Provider) playbackFactory);
    // The player, a StorytellerPlayerImpl, receives the playback controller and the plain HTTP
    // cache factory rather than the priority one; being DoubleCheck-wrapped, it is one instance
    // shared by every fragment and page model that gets it.
    this.mediaCacheFactory = new MediaCacheFactory(contextFactory, loggingServiceProvider, playbackControllerProvider, priorityTaskManagerProvider, httpCacheFactoryProvider);
    this.basePlayerProvider = DoubleCheck.provider(mediaCacheFactory);
    this.userStateProvider = DoubleCheck.provider(userStateFactory);
    // The viewer component takes the screen bus, the player and the user state; one
    // ViewerComponentImpl is built now and reused for every onboarding activity.
    ViewerComponent viewerComponentArg = new ViewerComponent(screenEventBusProvider, basePlayerProvider, userStateProvider);
    this.viewerComponentFactory = InstanceFactory.create(new ViewerComponentImpl(viewerComponentArg));
    this.baseFragment = new ImageLoaderFactory(contextFactory);
    NavigationComponent navigationComponentArg = new NavigationComponent(baseFragment);
    this.navigationComponentFactory = InstanceFactory.create(new NavigationComponentImpl(navigationComponentArg));
    // Uses the component field rather than this, because inside the anonymous class this refers to
    // the Provider itself.
    this.componentFactory =
        new Provider<ComponentProvider>() {
          @Override
          public ComponentProvider get() {
            return new ComponentProvider(component);
          }
        };
    // Lazily built singleton that receives componentFactory, which returns a fresh
    // ComponentProvider on each get().
    this.scopeManagerProvider = DoubleCheck.provider(new ScopeManagerFactory(loggingServiceProvider, componentFactory));
    this.memoryCacheProvider = DoubleCheck.provider(MemoryCacheFactory.InstanceHolder.INSTANCE);
    // One builder factory over a disk cache backs both the image downloader and, through
    // okHttpClientProvider, the API client.
    this.okHttpClientBuilderFactory = new OkHttpClientBuilderFactory(DoubleCheck.provider(new DiskCacheFactory(contextFactory)));
    this.downloaderProvider = DoubleCheck.provider(new DownloaderFactory(okHttpClientBuilderFactory));
    this.cachedPicassoProvider = DoubleCheck.provider(new ImageModulePicassoFactory(contextFactory, memoryCacheProvider, downloaderProvider));
    this.trackerFactory = new TrackerFactory(DoubleCheck.provider(TrackerImplFactory.InstanceHolder.INSTANCE));
    this.activityTrackerProvider = DoubleCheck.provider(trackerFactory);
    // The story pager's factory depends on the activity tracker, screen bus and app scope; the one
    // implementation object is reused for every story pager activity.
    ThreeProviderHolder threeProviderHolder = new ThreeProviderHolder(activityTrackerProvider, screenEventBusProvider, appScopeProvider);
    this.storyPagerFactory = InstanceFactory.create(new StoryPagerViewModel_PagerViewModelFactory_Impl(threeProviderHolder));
    this.defaultForegroundBinderFactory = new DefaultForegroundBinderFactory(userStateProvider);
    this.playerViewBinderProvider = DoubleCheck.provider(defaultForegroundBinderFactory);
    // The clip pager's factory depends on the screen event bus alone.
    SingleProviderHolder singleProviderHolder = new SingleProviderHolder(screenEventBusProvider);
    this.clipPagerFactory = InstanceFactory.create(new ClipPagerViewModel_ClipPagerViewModelFactory_Impl(singleProviderHolder));
    this.diskLruCacheProvider = DoubleCheck.provider(new DiskLruCacheFactory(contextFactory));
    this.picassoProvider = DoubleCheck.provider(new PicassoFactory(contextFactory, diskLruCacheProvider, downloaderProvider));
    this.fourProviderHolder = new FourProviderHolder(picassoProvider, playbackControllerProvider, baseFragment, basePlayerProvider);
    this.clipViewModelFactory = InstanceFactory.create(new ClipViewModel_ClipViewModelFactory_Impl(fourProviderHolder));
    this.clipModule = new ClipModule();
    this.clipControllerFactory = InstanceFactory.create(new ClipController_ClipControllerFactory_Impl(clipModule));
    this.clipPageModule = new ClipPageModule();
    this.clipPageViewModelFactory = InstanceFactory.create(new ClipPageViewModel_ClipPageViewModelFactory_Impl(clipPageModule));
    this.downloadServiceProvider = DoubleCheck.provider(new DownloadServiceFactory(contextFactory, loggingServiceProvider));
    // The story preloader shares picassoProvider and the story state store with the page models;
    // getImagePrefetchService hands out this same provider.
    this.playerFactory = new PlayerFactory(picassoProvider, appScopeProvider, storyStateStoreProvider);
    this.storyPreloaderProvider = DoubleCheck.provider((Provider) playerFactory);
    this.fiveProviderHolder = new FiveProviderHolder(picassoProvider, baseFragment, downloadServiceProvider, loggingServiceProvider, storyPreloaderProvider);
    this.storyViewModelFactory = InstanceFactory.create(new StoryViewModel_StoryViewModelFactory_Impl(fiveProviderHolder));
    // The four page view-model factories (image, video, poll, quiz) all take the disk-cache
    // Picasso and the player; only video and poll also take the playback controller, and only
    // video takes logging.
    this.picassoRepositoryProviders = new PicassoRepositoryProviders(picassoProvider, basePlayerProvider);
    this.imageViewModelFactory = InstanceFactory.create(new ImageViewModel_ImageViewModelFactory_Impl(picassoRepositoryProviders));
    this.analyticsPreferencesProviders = new PicassoAnalyticsRepositoryPreferencesProviders(picassoProvider, playbackControllerProvider, basePlayerProvider, loggingServiceProvider);
    this.videoViewModelFactory = InstanceFactory.create(new VideoViewModel_VideoViewModelFactory_Impl(analyticsPreferencesProviders));
    this.picassoRepositoryAnalyticsProviders = new PicassoRepositoryAnalyticsProviders(picassoProvider, basePlayerProvider, playbackControllerProvider);
    this.pollViewModelFactory = InstanceFactory.create(new PollViewModel_PollViewModelFactory_Impl(picassoRepositoryAnalyticsProviders));
    this.picassoRepositoryFactoryProviders = new PicassoRepositoryFactoryProviders(picassoProvider, basePlayerProvider);
    this.quizViewModelFactory = InstanceFactory.create(new QuizViewModel_QuizViewModelFactory_Impl(picassoRepositoryFactoryProviders));
    this.imageCacheProvider = DoubleCheck.provider(new ImageCacheFactory(contextFactory));
    this.defaultPicassoProvider = DoubleCheck.provider(new DefaultPicassoFactory(contextFactory, imageCacheProvider, downloaderProvider));
    this.storyLauncherProvider = DoubleCheck.provider(StoryLauncherFactory.InstanceHolder.INSTANCE);
    this.bookmarksProvider = DoubleCheck.provider(ViewedFactory.InstanceHolder.INSTANCE);
    // Network chain, each step feeding the next: the request interceptor, built from user state
    // and logging, goes into the OkHttp client; the client and Json go into Retrofit; and Retrofit
    // goes into the API service used by the three repositories below and the interactions daemon.
    this.requestInterceptorProvider = DoubleCheck.provider(new RequestInterceptorFactory(userStateProvider, loggingServiceProvider));
    this.okHttpClientProvider = DoubleCheck.provider(new OkHttpClientFactory(okHttpClientBuilderFactory, requestInterceptorProvider));
    this.retrofitProvider = DoubleCheck.provider(new RetrofitFactory(userStateProvider, okHttpClientProvider, jsonProvider));
    this.storytellerApiProvider = DoubleCheck.provider(new AuthorizedApiServiceFactory(retrofitProvider));
    this.userActivityRepositoryProvider = DoubleCheck.provider(new UserActivityRepositoryFactory(storytellerApiProvider));
    this.homeRepositoryProvider = DoubleCheck.provider(new ServiceFactory(storytellerApiProvider));
    this.sessionStateProvider = DoubleCheck.provider(new SessionFactory(storytellerApiProvider));
    // Third wrapper over userStateFactory, with its own cache; the viewer factory combines it with
    // the session state.
    this.settingsStoreProvider = DoubleCheck.provider((Provider) userStateFactory);
    this.viewerFactory = new ViewerFactory(sessionStateProvider, settingsStoreProvider);
    this.sessionProvider = DoubleCheck.provider((Provider) viewerFactory);
    this.storySyncSinkProvider = DoubleCheck.provider(ProgressFactory.InstanceHolder.INSTANCE);
    this.interactionsDaemonProvider = DoubleCheck.provider(new RepositoryFactory(activityTrackerProvider, storytellerApiProvider, okHttpClientProvider, loggingServiceProvider, contextFactory));
    // Aliases copy the provider objects, not their results, so each pair returns the same
    // singleton; they must come last, because copying a field before it is assigned stores null.
    // For example, apiKeyInterceptorProvider and requestInterceptorProvider are one DoubleCheck
    // and return the same interceptor.
    this.apiKeyInterceptorProvider = requestInterceptorProvider;
    this.prefsServiceProvider = userStateProvider;
    // storyPagerFactory is a raw Factory assigned to a typed Provider; its get() returns the same
    // object that inject(StoryPagerActivity) casts.
    this.viewModelFactoryProvider = storyPagerFactory;
    this.debugToolsProvider = playerViewBinderProvider;
    this.userActivityStoreProvider = storyStateStoreProvider;
    this.statusStoreProvider = bookmarksProvider;
    this.interactionStatusStoreProvider = counterStoreProvider;
    this.activityStatusStoreProvider = storyPrefsProvider;
    this.interactionServiceProvider = activityTrackerProvider;
    this.userActivityApiProvider = userActivityRepositoryProvider;
    this.settingsServiceProvider = sessionProvider;
    this.singleStoryDataSourceProvider = storyLauncherProvider;
    this.storytellerScopeProvider = appScopeProvider;
    this.bigTileCacheProvider = memoryCacheProvider;
    this.fastLruCacheProvider = imageCacheProvider;
  }

  /**
   * Fills seven members of a clip fragment; the three view-model factories come from
   * InstanceFactory wrappers, so every clip fragment receives the same factory objects, and each
   * cast throws if the object does not implement the declared factory type.
   */
  public final void injectClipFragment(ClipFragment clipFragment) {
    clipFragment.setLoggingService$bobcats(loggingServiceProvider.get());
    clipFragment.storytellerDatasourceManager = scopeManagerProvider.get();
    clipFragment.clipViewModelFactory = (ClipViewModel.ClipViewModelFactory) clipViewModelFactory.get();
    clipFragment.likeViewModelFactory = (ClipController.ClipControllerFactory) clipControllerFactory.get();
    clipFragment.shareViewModelFactory = (ClipPageViewModel.ClipPageViewModelFactory) clipPageViewModelFactory.get();
    clipFragment.debugTools = playerViewBinderProvider.get();
    clipFragment.storytellerPlayer = basePlayerProvider.get();
  }

  /**
   * Sets only logging and the story view-model factory, which is one shared object built over
   * Picasso, the image loader, the download service, logging and the story preloader.
   */
  public final void injectStoryFragment(StoryFragment storyFragment) {
    storyFragment.setLoggingService$bobcats(loggingServiceProvider.get());
    storyFragment.storyViewModelFactory = (StoryViewModel.StoryViewModelFactory) storyViewModelFactory.get();
  }

  /**
   * Stores only the image view-model factory, the same object for every image page fragment.
   */
  public final void injectStoryImagePageFragment(StoryImagePageFragment storyImagePageFragment) {
    storyImagePageFragment.imageViewModelFactory = (ImageViewModel.ImageViewModelFactory) imageViewModelFactory.get();
    // The scope manager is resolved but not stored on the fragment.
    scopeManagerProvider.get();
  }

  /**
   * The vote service member receives the Bookmarks singleton, the same one statusStoreProvider
   * returns; the scope manager, binder and player are likewise the graph's shared singletons.
   */
  public final void injectStoryPollPageFragment(StoryPollPageFragment storyPollPageFragment) {
    storyPollPageFragment.scopeManager = scopeManagerProvider.get();
    storyPollPageFragment.playerViewBinder = playerViewBinderProvider.get();
    storyPollPageFragment.basePlayer = basePlayerProvider.get();
    storyPollPageFragment.pollViewModelFactory = (PollViewModel.PollViewModelFactory) pollViewModelFactory.get();
    storyPollPageFragment.inMemoryVoteService = bookmarksProvider.get();
  }

  /**
   * Sets the scope manager singleton and the shared quiz view-model factory.
   */
  public final void injectQuizFragment(QuizFragment quizFragment) {
    quizFragment.datasourceManager = scopeManagerProvider.get();
    quizFragment.modelFactory = (QuizViewModel.QuizViewModelFactory) quizViewModelFactory.get();
  }

  /**
   * Sets the shared video view-model factory together with the binder and player singletons.
   */
  public final void injectStoryVideoPageFragment(StoryVideoPageFragment videoPageFragment) {
    videoPageFragment.modelFactory = (VideoViewModel.VideoViewModelFactory) videoViewModelFactory.get();
    videoPageFragment.debugTools = playerViewBinderProvider.get();
    videoPageFragment.storytellerPlayer = basePlayerProvider.get();
  }

  /** Sets the story pager's injected members (the base activity's and its own). */
  public final void inject(StoryPagerActivity activity) {
    activity.setLoggingService$bobcats(loggingServiceProvider.get());
    activity.setUserState(userStateProvider.get());
    activity.setStorytellerDatasourceManager(scopeManagerProvider.get());
    // The fast Picasso is the one on imageCacheProvider, the same instance getFastPicasso returns.
    activity.setFastPicasso(defaultPicassoProvider.get());
    activity.setViewModelFactory((StoryPagerViewModel.PagerViewModelFactory) storyPagerFactory.get());
    activity.setDebugTools(playerViewBinderProvider.get());
  }

  /** Sets the clip pager's injected members (the base activity's and its own). */
  public final void inject(ClipPagerActivity activity) {
    activity.setLoggingService$bobcats(loggingServiceProvider.get());
    activity.setUserState(userStateProvider.get());
    activity.setStorytellerDatasourceManager(scopeManagerProvider.get());
    activity.setFastPicasso(defaultPicassoProvider.get());
    // The only step that differs from the story pager's injection: here the view-model factory is
    // the clip pager's one.
    activity.setViewModelFactory((ClipPagerViewModel.ClipPagerViewModelFactory) clipPagerFactory.get());
    activity.setDebugTools(playerViewBinderProvider.get());
  }

  /**
   * These overloads delegate to the named inject methods; the image and poll page fragments have
   * no overload here, only injectStoryImagePageFragment and injectStoryPollPageFragment.
   */
  public final void inject(ClipFragment clipFragment) {
    injectClipFragment(clipFragment);
  }

  public final void inject(StoryFragment storyFragment) {
    injectStoryFragment(storyFragment);
  }

  public final void inject(QuizFragment quizFragment) {
    injectQuizFragment(quizFragment);
  }

  public final void inject(StoryVideoPageFragment videoPageFragment) {
    injectStoryVideoPageFragment(videoPageFragment);
  }

  /**
   * loggingService, getSettings and the provider from getLoggerProvider all return the same
   * logging singleton.
   */
  public final LoggingService loggingService() {
    return loggingServiceProvider.get();
  }

  /**
   * scopeManager, getScopeManager and getStorytellerScopeManager return the same scope manager
   * singleton.
   */
  public final StorytellerScopeManager scopeManager() {
    return scopeManagerProvider.get();
  }

  /**
   * context and buildContext both return the constructor's Context directly, not through
   * contextFactory.
   */
  public final Context context() {
    return contextProvider;
  }

  /** The application context the graph was built from (ClipFragment warms the Picasso cache with it). */
  public final Context buildContext() {
    return contextProvider;
  }

  public final LoggingService getSettings() {
    return loggingServiceProvider.get();
  }

  public final StorytellerScopeManager getScopeManager() {
    return scopeManagerProvider.get();
  }

  /**
   * Returns the disk LRU cache behind getPicasso's Picasso, not the memory cache or the image
   * cache.
   */
  public final LruCache getLruCache() {
    return diskLruCacheProvider.get();
  }

  public final StorytellerScopeManager getStorytellerScopeManager() {
    return scopeManagerProvider.get();
  }

  /** The Picasso on the image cache (the fast cache) that list tiles prefetch into. */
  public final Picasso getFastPicasso() {
    return defaultPicassoProvider.get();
  }

  /** The Picasso on the memory cache (the big-tile cache). */
  public final Provider<Picasso> getTileBigPicasso() {
    return cachedPicassoProvider;
  }

  /** Preloads the pages of a story when its tile is selected. */
  public final Provider<StoryListener> getImagePrefetchService() {
    // The same DoubleCheck the story view-model factory holds, so callers and story pages share
    // one StoryListener.
    return storyPreloaderProvider;
  }

  public final Picasso getPicasso() {
    return picassoProvider.get();
  }

  /** The link screen's view-model factory: the navigation component. */
  @SuppressWarnings("unchecked")
  public final Provider<LinkViewModel.Factory> getLinkViewModelFactoryProvider() {
    // The raw InstanceFactory is returned as a typed Provider; each get() yields the one
    // NavigationComponentImpl built in initialize.
    return navigationComponentFactory;
  }

  public final Provider<LoggingService> getLoggerProvider() {
    return loggingServiceProvider;
  }

  public final void inject(OnboardingActivity onboardingActivity) {
    // Casts the single ViewerComponentImpl to the start pager's factory; every onboarding activity
    // receives the same object.
    onboardingActivity.setViewModelFactory((StartPagerViewModel.StartPagerViewModelFactory) viewerComponentFactory.get());
  }
}

