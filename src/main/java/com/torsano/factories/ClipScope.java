/*
 * Declares what one data source's subcomponent exposes: its data source, story model, pager
 * controller, event emitters, analytics and coroutine scope. Several accessors return the same
 * kinds of object under different names. The nested builder's build simply forwards to
 * createSubcomponent, so each call yields a new subcomponent, and keeping one per data source is
 * up to the caller.
 */
package com.torsano.factories;

import com.torsano.activity.ClipSessionTracker;
import com.torsano.activity.PageEvents;
import com.torsano.activity.StoryAnalytics;
import com.torsano.callbacks.DismissEvents;
import com.torsano.callbacks.ViewerEvents;
import com.torsano.injection.MediaLoader;
import com.torsano.launch.StoryPagerController;
import com.torsano.launch.StoriesDataModel;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.activity.StoriesPresenter;
import com.torsano.theme.ListViewThemeResolver;
import com.torsano.pager.LegacyProcessor;
import com.torsano.wiring.StatusFlushUseCase;

import kotlinx.coroutines.CoroutineScope;

/**
 * The per-data-source subcomponent: one instance per data source id, made by
 * {@link DataSourceComponentBuilder} and kept by the scope manager.
 */
public interface ClipScope {
   StatusFlushUseCase getStatusFlushUseCase();

   /**
    * Returns the StoriesDataModel that holds the data source's story, page, quiz and poll state.
    */
   StoriesDataModel getMainViewModel();

   LegacyProcessor getDispatchers();

   MediaLoader getMediaLoader();

   StorytellerDataSource getContentRouter();

   /** The scope's story analytics presenter (what AnalyticsFactory builds). */
   StoriesPresenter storiesPresenter();

   /** The theme and list style that the scope's screens read. */
   ListViewThemeResolver getThemeResolver();

   StoriesPresenter getContentFetcher();

   /** The data source's story pager controller (its storiesNavigator). */
   StoryPagerController storyPagerController();

   DismissEvents dismissEvents();

   ViewerEvents appEvents();

   ClipSessionTracker sessionTracker();

   PageEvents pageEvents();

   PageEvents providePageEvents();

   StoryAnalytics provideStoryAnalytics();

   /** The data source itself, as the clip screens name it (same object as getContentRouter()). */
   StorytellerDataSource getSettings();

   /** The data source's coroutine scope (its dataSourceScope). */
   CoroutineScope getCoroutineScope();

   StoryPagerController pagerController();

   interface DataSourceComponentBuilder {
      ClipScope createSubcomponent();

      /**
       * A default method, so implementations only supply createSubcomponent, and build and
       * createSubcomponent stay interchangeable.
       */
      default ClipScope build() {
         return createSubcomponent();
      }
   }
}
