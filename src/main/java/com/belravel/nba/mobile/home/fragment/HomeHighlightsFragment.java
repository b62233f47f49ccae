/*
 * Loads highlight data and shows it in a vertical RecyclerView as a flat list of rows: a header
 * row for each section, followed by one row per highlight. While attached, it registers as an
 * inline-ad consumer with a parent fragment or activity that provides ads, and it keeps the latest
 * ads it is given.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightRecyclerAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeHighlightsFragment extends RxLoadingFragment<HighlightData> implements InlineAdConsumer {


    public static HomeHighlightsFragment newInstance() {
        return new HomeHighlightsFragment();
    }

    RecyclerView list;

    HighlightRecyclerAdapter adapter;

    private ArrayList<HighlightRow> highlightRows;
    private AdsData.InlineAds inlineAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.home_recycler_fragment, container, false);
        list = (RecyclerView) mRootView.findViewById(R.id.home_screen_recycler);

        adapter = new HighlightRecyclerAdapter(getContext(), leagueParam);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getParentFragment() != null && (getParentFragment() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }
        if(getActivity() != null && (getActivity() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
        }
    }

    /**
     * Mirrors onAttach, so no provider keeps this consumer after the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(getParentFragment() != null && (getParentFragment() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if(getActivity() != null && (getActivity() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable delays reading the resource string until the path is subscribed to.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_HIGHLIGHTS);
            }
        });
    }

    @Override
    protected void onDataAvailable(HighlightData serverData) {
        // A new list is built on each delivery, so rows from an earlier load are not kept.
        highlightRows = new ArrayList<>();

        // An empty result gets a single NO_HIGHLIGHTS row carrying the server's unavailable text
        // and image; the loop below then adds nothing.
        if (serverData.size() == 0) {
            highlightRows.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, true, serverData.unavailable_text, serverData.unavailableImageUrl));
        }

        // Rows are flattened in order. For example, two sections holding three highlights and one
        // highlight give header, three items, header, one item: six rows in all.
        for(HighlightSection section :serverData) {
            highlightRows.add(new HighlightRow(section));

            for(Highlight item: section) {
                highlightRows.add(new HighlightRow(item));
            }
        }

        adapter.setItems(highlightRows);
        // The notify goes through runOnUiThread and is skipped when the fragment has no activity.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected Class<HighlightData> getClazz() {
        return HighlightData.class;
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {

        // Keeps the most recent ads from the provider, replacing any earlier set.
        this.inlineAds = ads;
    }
}
