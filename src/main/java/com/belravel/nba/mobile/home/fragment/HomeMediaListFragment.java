/*
 * Loads a media feed, flattens its groups into one array of media items and shows them in a
 * vertical staggered grid, with ad cards mixed in when a provider supplies ads. The feed path
 * comes from an optional argument and falls back to a resource string. Ads are taken from a parent
 * fragment or activity only while the fragment is resumed. Ads and data can arrive in either
 * order: onDataAvailable merges ads already held, setAdData merges into data already loaded, and
 * inlineAdsPopulated stops a second merge into an array that already holds ads.
 */
package com.belravel.nba.mobile.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeMediaListFragment extends RxLoadingFragment<MediaData> implements InlineAdConsumer {

    private static final String PATH_ARG = "home media list fragment path argument";

    /**
     * A null path leaves the fragment without arguments, so mediaPath keeps its empty default and
     * the resource path is loaded.
     */
    public static HomeMediaListFragment newInstance(String mediaPath)
    {
        HomeMediaListFragment frag = new HomeMediaListFragment();
        if(mediaPath != null) {
            Bundle args = new Bundle();
            args.putString(PATH_ARG, mediaPath);
            frag.setArguments(args);
        }
        return frag;
    }

    @BindView(R.id.home_media_fragment_list) RecyclerView list;

    MediaRecyclerViewAdapter adapter;

    private String mediaPath = "";
    private MediaItem[] mediaData;
    private AdsData.InlineAds ads;
    private boolean inlineAdsPopulated;

    public HomeMediaListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DLog.v("HOMEMEDIA", "onCreate");

        if(getArguments() != null && getArguments().containsKey(PATH_ARG))
        {
            mediaPath = getArguments().getString(PATH_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.v("HOMEMEDIA", "onCreateView");
        View view = inflater.inflate(R.layout.home_media_fragment, container, false);
        ButterKnife.bind(this, view);

        adapter = new MediaRecyclerViewAdapter(leagueParam);
        // The column count comes from an integer resource, so it can vary with device
        // configuration.
        StaggeredGridLayoutManager layoutMgr = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.home_screen_media_span_count), OrientationHelper.VERTICAL);
        list.setLayoutManager(layoutMgr);
        list.setAdapter(adapter);

        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here rather than on attach means ads are delivered only between onResume and
        // onPause.
        if(getParentFragment() != null && (getParentFragment() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }
        if(getActivity() != null && (getActivity() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(getParentFragment() != null && (getParentFragment() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if(getActivity() != null && (getActivity() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    protected void onDataAvailable(MediaData serverData) {
        DLog.v("HOMEMEDIA", "data available");
        inlineAdsPopulated = false;
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        int i = 0;
        // Every item is tagged with major "Home" and a minor equal to its running position across
        // all groups. For example, two groups of two items give minors 0 to 3.
        for (MediaGroup group : serverData) {
            for (MediaItem item : group) {
                item.setResourceMajor("Home");
                item.setResourceMinor(Integer.toString(i));

                mediaItems.add(item);
                i++;
            }
        }

        mediaData = mediaItems.toArray(new MediaItem[mediaItems.size()]);
        // When ads are already held, the merge also refreshes the adapter; otherwise the plain
        // items are shown.
        if(ads != null) {
            populateInlineAds();
        } else {
            adapter.setItems(mediaData);
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    protected Class getClazz() {
        return MediaData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A null or empty mediaPath falls back to the short media path resource.
                return TextUtils.isEmpty(mediaPath) ? getString(R.string.LOADING_PATH_MEDIA_SHORT) : mediaPath;
            }
        });
    }

    @Override
    public boolean shouldAutoUpdate() { return true;}

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        this.ads = ads;

        // Merges only into loaded data that holds no ads yet; otherwise onDataAvailable merges the
        // stored ads when the data arrives.
        if(mediaData != null && !inlineAdsPopulated) {
            populateInlineAds();
        }
    }

    private void populateInlineAds() {
        DLog.v("INLINE", "In populateMediaInlineAds");
        int d = 0;
        int i = 0;
        ArrayList<MediaItem> mediaWithAds = new ArrayList<>();
        // A leading ad follows the first starting_index items, as long as that many items exist.
        // When starting_index equals the item count, this ad lands at the very end.
        if(ads.starting_index <= mediaData.length) {
            for(int l = 1; l <= ads.starting_index; l++, i++) {
                mediaWithAds.add(mediaData[i]);
            }

            // Ad cards are media items flagged true, tagged with major "HOME" and taken from the
            // ads array in turn, with d wrapping around it.
            MediaItem adItem = new MediaItem(ads.ads[d% ads.ads.length], true);
            adItem.setResourceMajor("HOME");
            mediaWithAds.add(adItem);

            d++;
        }

        // since_ad counts items added since the last ad, so later ads fall after every frequency
        // items. Example: starting_index 2, frequency 3 and eight items give m0 m1 AD m2 m3 m4 AD
        // m5 m6 m7. If starting_index exceeds the count, no leading ad is added, and because
        // since_ad starts at zero, the first ad comes after the first frequency items.
        int since_ad = 0;
        while (i != mediaData.length) {
            // An ad is only inserted before a remaining item, so no ad trails the list.
            if (since_ad != 0 && ads.frequency != 0 && since_ad % ads.frequency == 0) {
                MediaItem adItem = new MediaItem(ads.ads[d% ads.ads.length], true);
                adItem.setResourceMajor("HOME");
                mediaWithAds.add(adItem);

                d++;
                since_ad = 0;
            }
            mediaWithAds.add(mediaData[i++]);
            since_ad++;
        }
        mediaData = mediaWithAds.toArray(new MediaItem[mediaWithAds.size()]);
        adapter.setItems(mediaData);
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        inlineAdsPopulated = true;
    }
}
