/*
 * Loads the home game list as an XML node tree, turns each scheduled game into a list item and
 * shows the items in a vertical RecyclerView, optionally with inline ads mixed in. Ads come from a
 * parent fragment or activity that is an InlineAdsProvider, registered on attach and removed on
 * detach, and can arrive before or after the game data. In either order the merge happens in
 * populateInlineAds: onDataAvailable uses ads already stored, and setAdData merges into games
 * already loaded. The populatedAds flag stops a second merge into an array that already holds ads.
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
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeGamesFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {

    private static final String MAJOR = "games fragment major resource";
    private static final String INLINE_DISABLED = "games fragment inline ads disabled";

    public static HomeGamesFragment newInstance(String resourceMajor, boolean disabledInline)
    {
        HomeGamesFragment frag = new HomeGamesFragment();
        Bundle args = new Bundle();
        args.putString(MAJOR, resourceMajor);
        args.putBoolean(INLINE_DISABLED, disabledInline);
        frag.setArguments(args);
        return frag;
    }

    RecyclerView list;

    ScoresRecyclerViewAdapter adapter;

    /**
     * Current contents handed to the adapter: plain game items until ads are merged, then the
     * mixed list.
     */
    private ScoresRecyclerViewAdapter.Item[] gamesData;
    private AdsData.InlineAds inlineAds;
    /**
     * True once ads have been merged into gamesData; reset whenever fresh game data replaces the
     * array.
     */
    private boolean populatedAds;
    private String major;
    private boolean inlineAdsDisabled;

    public HomeGamesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        major = getArguments().getString(MAJOR);
        inlineAdsDisabled = getArguments().getBoolean(INLINE_DISABLED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after onCreateView, so a fragment destroyed before its view was
        // built has nothing to clean up.
        if(adapter != null)
            adapter.removeSubscriptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.home_recycler_fragment, container, false);
        list = (RecyclerView) mRootView.findViewById(R.id.home_screen_recycler);

        adapter = new ScoresRecyclerViewAdapter(getContext(), getActivity(), major, leagueParam);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment and the activity are checked separately, so a fragment hosted where
        // both are providers registers with both.
        if(getParentFragment() != null && (getParentFragment() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }
        if(getActivity() != null && (getActivity() instanceof  InlineAdsProvider)) {
            ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
        }
    }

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
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_GAME_HOME_LIST);
            }
        });
    }

    @Override
    protected void onDataAvailable(Node serverData) {
        ScheduleData gameData = new ScheduleData(serverData);
        int len = 0;
        // The first pass fills each game's team from the schedule's client fields when the game
        // has one. It also counts every game so the array below can be sized exactly.
        for (GameSection section : gameData) {
            for (ScheduleGame game : section) {
                if(game.team != null) {
                    game.team.triCode = gameData.client.triCode;
                    game.team.name = gameData.client.name;
                    game.team.fullName = gameData.client.fullName;
                    game.team.record  = gameData.client.record;
                    game.team.ladder = gameData.client.ladder;
                }
                len += 1;
            }
        }

        // Resetting the flag lets ads be merged again into this freshly built array, which holds
        // no ads.
        populatedAds = false;
        gamesData = new ScoresRecyclerViewAdapter.Item[len];
        int i = 0;
        for (GameSection section : gameData) {
            for (ScheduleGame game : section) {
                gamesData[i++] = new ScoresRecyclerViewAdapter.GameItem(game);
            }
        }

        // When ads are on hand and not disabled, the merge also refreshes the adapter; otherwise
        // the plain games are shown. runOnUiThread makes the notify run on the UI thread.
        if(inlineAds != null && !inlineAdsDisabled) {
            populateInlineAds();
        } else {
            adapter.setGames(gamesData);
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
    public void setAdData(AdsData.InlineAds ads) {
        this.inlineAds = ads;
        // Merges only when games are loaded and hold no ads yet; if the games have not arrived,
        // onDataAvailable merges later with the stored ads.
        if(gamesData != null && !populatedAds) {
            populateInlineAds();
        }
    }

    private void populateInlineAds() {
        if(!inlineAdsDisabled) {
            DLog.v("INLINE", "In populateInlineAds");

            // An ad goes before the game at starting_index and before every later game whose index
            // is a multiple of frequency; a frequency of zero leaves only the first ad. Ads are
            // taken from the ads array in turn and wrap around. Example: starting_index 2,
            // frequency 5 and twelve games put ads before games 2, 5 and 10.
            ArrayList<ScoresRecyclerViewAdapter.Item> items = new ArrayList<>();
            int d = 0;
            for (int i = 0; i < gamesData.length; i++) {
                if (i == inlineAds.starting_index) {
                    items.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[d % inlineAds.ads.length]));
                    ++d;
                } else if (i > inlineAds.starting_index && inlineAds.frequency != 0 && i % inlineAds.frequency == 0) {
                    items.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[d % inlineAds.ads.length]));
                    ++d;
                }
                items.add(gamesData[i]);
            }

            gamesData = items.toArray(new ScoresRecyclerViewAdapter.Item[items.size()]);
            this.adapter.setGames(gamesData);
            populatedAds = true;
        }
        // This runs on both branches, so the adapter is refreshed after every call.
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
