package com.belravel.common.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Provides a fragment which can load content before showing it
 */
public class LoadingSupportFragment extends YinzSupportFragment implements YinzNodeListener, AutoupdateManager.AutoupdatingActivity {

    private static final String TAG = "LoadingSupportFragment";
    Subscription subYoutubePlayerStateChange;
    private Subscription mRefreshSubscription;
    boolean disableRefresh = false;
    /**
     * Receives callbacks as the fragment begins and completes loading
     */
    public interface LoadListener {

        /**
         * Called when all the data has been loaded and the page can be finished
         */
        void onLoadComplete();

        /**
         * Called when loading begins
         */
        void onLoadBegin();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.v("calling on create in loading frag, already returned from yinz frag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.v("calling onCreateVIew in loading frag");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The callback invoked by our loaders as they load
     * content
     */
    protected LoadListener loadListener;

    /**
     * Used to set up any loaders that are necessary for the view
     * Step 1 of loading content
     */
    protected void initLoaders() {

    }

    /**
     * Used to start loading data; notifies the listener, if any, that loading has begun
     * step 2
     */
    protected void dispatchLoaders() {
        if (loadListener != null)
            loadListener.onLoadBegin();
    }

    /**
     * Used to populate views with data. If you do not implement populate when using a loading fragment
     * onLoadComplete will be called immediately.
     * step 3
     * @param loaderId a unique identifier for a loader, so if there are multiple loaders in the page we can handle each individually
     */
    protected void populate(int loaderId) {
        // Completion is reported only once isLoading returns false; subclasses with several
        // loaders override isLoading so the listener hears about completion once, after the last
        // one.
        if (loadListener != null && !isLoading()) {
            // Notify the page that we're done loading
            loadListener.onLoadComplete();
        }
    }

    /**
     * Used to see if the pages are done loading. Defaults to false
     * @return Returns if the fragment is still loading
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * Handles content loaded as a node
     * step 2
     * @param loaderId a unique identifier for a loader, so if there are multiple loaders in the page we can handle each individually
     */
    protected void loadWithNode(int loaderId, Node node) {

    }

    /**
     * Handles content loaded as a json string
     * step 2
     * @param loaderId a unique identifier for a loader, so if there are multiple loaders in the page we can handle each individually
     */
    protected void loadWithJSON(int loaderId, String json) {

    }

    /**
     * Handles refreshed content loaded as a node
     * step 2
     * @param loaderId a unique identifier for a loader, so if there are multiple loaders in the page we can handle each individually
     */
    protected void loadRefreshWithNode(int loaderId, Node node) {

    }

    /**
     * Handles refreshed content loaded as a json string
     * step 2
     * @param loaderId a unique identifier for a loader, so if there are multiple loaders in the page we can handle each individually
     */
    protected void loadRefreshWithJSON(int loaderId, String json) {

    }

    /**
     * Used to determine if updated data should be used to refresh the UI, defaults to false
     * @return Returns if the fragment should refresh
     */
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    /**
     * Initiate a reload of the data
     */
    protected void dispatchLoadersRefresh(boolean forceRefresh) {

    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    public void onVenueStatusUpdate() {
        // do nothing by default
    }

    @Override
    public void onMarketStatusUpdate() {
        // do nothing by default
    }

    /**
     * If there are loaders that need to have data reloaded, do that work here
     * step 1
     * @param loaderId a unique identifier for a loader, so if there are multiple loaders in the page we can handle each individually
     */
    protected void populateRefresh(int loaderId) {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken only from the attaching context; if that context is not a
        // LoadListener the field keeps whatever value it already had.
        if (context instanceof LoadListener) {
            // If the context that is providing the fragment is a LoadListener
            // lets configure that as the callback
            loadListener = (LoadListener) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaders must be set up before dispatch, since dispatchLoaders reports loading has begun.
        initLoaders();

        dispatchLoaders();
    }

    private void startBackgroundRefresh() {
        // A non-null subscription that is still active means a timer is already running, so
        // repeated calls from onResume and setUserVisibleHint never stack a second interval.
        if (mRefreshSubscription == null || mRefreshSubscription.isUnsubscribed()) {
            Log.d(TAG, "Starting background refresh at interval: " + AutoupdateManager.AUTOUPDATE_PERIOD);
            // The first tick fires one full AUTOUPDATE_PERIOD after subscribing, not immediately;
            // with a period of 30000 the first refresh runs 30 seconds after resume.
            mRefreshSubscription = Observable.interval(AutoupdateManager.AUTOUPDATE_PERIOD, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onBackpressureBuffer(20)
                    .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(Long i) {
                                       // Ticks keep arriving while a video plays; they are only
                                       // skipped, so refreshing resumes on the next tick after a
                                       // pause or stop event.
                                       if (!disableRefresh) refresh();
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    DLog.e("Error while refreshing background data", throwable);
                                }
                            });
        }
    }


    protected void stopBackgroundRefresh() {
        // Clearing the field after unsubscribing lets startBackgroundRefresh create a fresh
        // interval on the next call.
        if (mRefreshSubscription != null && !mRefreshSubscription.isUnsubscribed()) {
            Log.d(TAG, "Stopping background refresh");
            mRefreshSubscription.unsubscribe();
            mRefreshSubscription = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Resume-time reload runs before the timer starts and always passes false for
        // forceRefresh.
        if (shouldRefreshOnResume()) {
            dispatchLoadersRefresh(false);
        }

        if (shouldAutoupdate()) {
            startBackgroundRefresh();
        }

        // Registered on every resume and released in onPause, so at most one bus listener exists
        // per resumed period. Only these exact strings change disableRefresh; any other String
        // event leaves it as it is.
        subYoutubePlayerStateChange = RxBus.getInstance().register(String.class, new Action1<String>() {
            @Override
            public void call(String event) {
                if (event.equals("Youtube player playing"))
                    disableRefresh = true;
                else if (event.equals("Youtube player paused") || event.equals("Youtube player stopped"))
                    disableRefresh = false;
            }
        });
    }

    @Override
    public void onPause() {
        // The timer is stopped before the superclass pause so no tick can call refresh once the
        // fragment is pausing.
        stopBackgroundRefresh();
        super.onPause();
        if (subYoutubePlayerStateChange != null && !subYoutubePlayerStateChange.isUnsubscribed())
            subYoutubePlayerStateChange.unsubscribe();
    }

    /**
     * Notifies the fragment whether it is the primary visible fragment within a ViewPager
     * @param isVisible whether this fragment should be visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Any one condition failing stops the timer, so hiding a page in a ViewPager halts its
        // updates even while it stays resumed.
        if (shouldAutoupdate() && isVisible && isResumed()) {
            startBackgroundRefresh();
        } else {
            stopBackgroundRefresh();
        }
    }

    @Override
    public void autoupdate() {
        refresh();
    }

    public void refresh() {
        dispatchLoadersRefresh(false);
    }

    public String getAnalyticsKeyFragLoad() {
        return analyticsKeyFragLoad;
    }

    public String getAnalyticsKeyFragView() {
        return analyticsKeyFragView;
    }

    public String getAnalyticsKeyFragRequest() {
        return analyticsKeyFragRequest;
    }

    /**
     * Sets the ad source, refreshing the ad when the first source is set
     * @param source the new ad source
     */
    @Override
    public void setAdSource(YinzMenuActivity.AdSource source) {
        // Only the first source triggers an ad refresh; later sources replace the field without
        // refreshing.
        if (adSource == null) {
            adSource = source;

            // Refresh the ad on the UI thread
            postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAd();
                }
            });
        } else {
            DLog.v("Updating ad");
            adSource = source;
        }
    }

    @Override
    protected YinzMenuActivity.AdSource getDefaultAdSource() {
        return null;
    }
}
