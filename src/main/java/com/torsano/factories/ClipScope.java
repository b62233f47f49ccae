package com.torsano.factories;

import com.torsano.activity.AnalyticsTracker;
import com.torsano.activity.EventTracker;
import com.torsano.activity.EventUploader;
import com.torsano.activity.StoryRepository;
import com.torsano.activity.TrackingService;
import com.torsano.callbacks.Logger;
import com.torsano.callbacks.PreferencesStore;
import com.torsano.events.EventBus;
import com.torsano.injection.MediaLoader;
import com.torsano.launch.AuthRepository;
import com.torsano.launch.Navigator;
import com.torsano.launch.StoryPagerViewModel2;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.activity.StoriesPresenter;
import com.torsano.theme.ListViewThemeResolver;
import com.torsano.pager.LegacyProcessor;
import com.torsano.wiring.NetworkClient;
import com.torsano.wiring.SessionRepository;
import com.torsano.wiring.StatusFlushUseCase;

/**
 * The per-data-source subcomponent: one instance per data source id, made by
 * {@link DataSourceComponentBuilder} and kept by the scope manager.
 */
public interface ClipScope {
   StatusFlushUseCase getStatusFlushUseCase();

   SessionRepository getSessionRepository();

   StoryPagerViewModel2 getMainViewModel();

   AuthRepository getAuthRepository();

   LegacyProcessor getDispatchers();

   EventBus getEventBus();

   PreferencesStore getPreferencesStore();

   EventTracker getEventTracker();

   NetworkClient getNetworkClient();

   Logger getLogger();

   Navigator getNavigator();

   MediaLoader getMediaLoader();

   TrackingService getTrackingService();

   StorytellerDataSource getContentRouter();

   /** The scope's story analytics presenter (what AnalyticsFactory builds). */
   StoriesPresenter storiesPresenter();

   /** The theme and list style that the scope's screens read. */
   ListViewThemeResolver getThemeResolver();

   StoryRepository getStoryRepository();

   StoriesPresenter getContentFetcher();

   EventUploader getEventUploader();

   AnalyticsTracker getAnalyticsTracker();

   interface DataSourceComponentBuilder {
      ClipScope createSubcomponent();

      default ClipScope build() {
         return createSubcomponent();
      }
   }
}
