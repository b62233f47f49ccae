/*
 * Shows a team's schedule as a list and mixes inline ads into it. Games are loaded through
 * RxLoadingFragment from the path in a string resource and copied into a list the fragment owns.
 * Ad settings arrive on their own from a parent fragment or host activity that implements
 * InlineAdsProvider; the fragment registers with it on attach and unregisters on detach. Whichever
 * of games and ads arrives second starts the interleaving, and a flag stops ads from being
 * inserted twice into the same list.
 */
package com.belravel.nba.mobile.schedulearchive.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveGamesAdapter;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ScheduleArchiveGamesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScheduleArchiveGamesFragment extends RxLoadingFragment<GamesData> implements InlineAdConsumer {

    /**
     * Created in onCreateView; both onDataAvailable and populateInlineAds hand their lists to it.
     */
    private ScheduleArchiveGamesAdapter mGamesAdapter;
    /**
     * Games of the latest load, later rewritten in place with ads mixed in; null until data first
     * arrives, which setAdData checks.
     */
    private ArrayList<GamesData.Game> games;
    private AdsData.InlineAds inlineAds;
    /**
     * True once games already holds ads; each new load resets it.
     */
    private boolean populatedAds;

    public ScheduleArchiveGamesFragment() {
        // Required empty public constructor
    }

    public static ScheduleArchiveGamesFragment newInstance() {
        return new ScheduleArchiveGamesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_schedulearchive_games, container, false);

        ((YinzMenuActivity) getActivity()).showSpinner();

        // populate recycler view
        RecyclerView mRecyclerView = (RecyclerView) rootview.findViewById(R.id.recycler_view);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // create a game adapter
        mGamesAdapter = new ScheduleArchiveGamesAdapter();

        mRecyclerView.setAdapter(mGamesAdapter);
        return rootview;
    }

    /**
     * Copies data.gamesList so the in-place rewrite in populateInlineAds never changes the parsed
     * model.
     */
    @Override
    protected void onDataAvailable(GamesData data) {
        ((YinzMenuActivity) getActivity()).hideSpinner();
        mGamesAdapter.setHomeTeam(data.homeTeam);

        // The fresh list has no ads yet, so a later setAdData may still insert them.
        populatedAds = false;

        games = new ArrayList<>();
        games.addAll(data.gamesList);

        // If the ads came before the games, interleave now; otherwise setAdData does it when they
        // arrive.
        if (inlineAds != null) {
            mGamesAdapter.setGamesList(games);
            populateInlineAds();
        } else {
            mGamesAdapter.setGamesList(games);
        }
    }

    @Override
    protected Class<GamesData> getClazz() {
        return GamesData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_CUSTOM_SCHEDULE);
            }
        });
    }

    /**
     * Registers with both the parent fragment and the activity when both implement
     * InlineAdsProvider, so setAdData may come from either.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }

        if (getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
        }
    }

    /**
     * Mirrors onAttach so neither provider keeps calling back into a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }

        if (getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        this.inlineAds = inlineAds;
        // With no games yet there is nothing to interleave, and once populatedAds is set, running
        // again would put new ads between the ads and games already inserted.
        if (games != null && !populatedAds) {
            populateInlineAds();
        }
    }

    /**
     * Needs games and inlineAds both non-null. Example: starting_index 1, frequency 3, games g0 to
     * g6, ads A and B gives g0 A g1 g2 A g3 g4 g5 B g6.
     */
    private void populateInlineAds() {
        ArrayList<GamesData.Game> combinedList = new ArrayList<>();
        int currentAd = 0;

        for (int i = 0; i < games.size(); i++) {
            // The first ad uses the counter without advancing it, so the next slot reuses the same
            // ad.
            if (i == inlineAds.starting_index) {
                combinedList.add(new GamesData.Game(inlineAds.ads[currentAd % inlineAds.ads.length]));
            } else if (i > inlineAds.starting_index && inlineAds.frequency != 0 && (i % inlineAds.frequency) == 0) {
                // Later slots fall on original game indexes past starting_index that are multiples
                // of frequency; a frequency of 0 leaves only the first ad.
                combinedList.add(new GamesData.Game(inlineAds.ads[currentAd++ % inlineAds.ads.length]));
            }

            // Each game goes in after any ad chosen for its index, so the ad is shown above that
            // game.
            combinedList.add(games.get(i));
        }

        // The adapter keeps its own copy, so the combined list is handed to it below.
        games.clear();
        games.addAll(combinedList);
        populatedAds = true;

        // getActivity is null once the fragment is detached, and then the adapter is not updated.
        if (getActivity() != null) {
            // setAdData may be called off the main thread, so the adapter is updated on the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGamesAdapter.setGamesList(games);
                }
            });
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SCHED_T";
    }
}
