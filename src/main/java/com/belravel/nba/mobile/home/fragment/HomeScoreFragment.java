/*
 * Shows a list of game scores read from an XML feed, with inline ad rows mixed in when ads are
 * supplied. The loading base class gets the feed path from getLoadingPathObservable and hands the
 * parsed root to onDataAvailable, which flattens every Game under every Day into one array. Ads
 * arrive separately through setAdData, from a parent fragment or activity this fragment registered
 * with on attach. Whichever of data and ads comes second triggers populateInlineAds, and
 * populatedAds keeps that merge from running twice on the same data.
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
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeScoreFragment extends RxLoadingFragment<Node> implements InlineAdConsumer
{

    private static final String MAJOR = "score fragment major resource";
    private static final String INLINE_DISABLED = "score fragment inline ads disabled";

    /**
     * Both values go into the arguments bundle rather than fields, so onCreate can read them back
     * when the system recreates the fragment.
     */
    public static HomeScoreFragment newInstance(String major, boolean isInlineAdDisabled)
    {
        HomeScoreFragment fragment = new HomeScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MAJOR, major);
        bundle.putBoolean(INLINE_DISABLED, isInlineAdDisabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String major;
    private boolean inlineAdsDisabled;

    RecyclerView list;
    ScoresRecyclerViewAdapter adapter;
    /**
     * Holds only games after a load, then games and AdItem rows once ads are merged; it stays null
     * until the first load, which is how setAdData tells that no data exists yet.
     */
    private ScoresRecyclerViewAdapter.Item[] scoresData;
    private AdsData.InlineAds inlineAds;
    /**
     * Reset on every load so fresh data gets ads merged in again, and set once a merge completes
     * so a late setAdData call does not insert ads a second time.
     */
    private boolean populatedAds;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        major = getArguments().getString(MAJOR);
        inlineAdsDisabled = getArguments().getBoolean(INLINE_DISABLED);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The adapter exists only after onCreateView, so a fragment destroyed without a view has
        // nothing to release.
        if (adapter != null)
        {
            adapter.removeSubscriptions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.home_recycler_fragment, container, false);
        list = view.findViewById(R.id.home_screen_recycler);
        adapter = new ScoresRecyclerViewAdapter(getContext(), getActivity(), major, leagueParam);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    protected Observable<String> getLoadingPathObservable()
    {
        // fromCallable defers reading the string resource until the observable is subscribed.
        return Observable.fromCallable(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return getString(R.string.LOADING_PATH_SCORES);
            }
        });
    }

    @Override
    protected void onDataAvailable(Node node)
    {
        ArrayList<Node> dayNodes = node.getChildrenWithName("Day");
        // Games are counted in a first pass so the array can be allocated at its exact size before
        // the second pass fills it; for example, two Day nodes with 3 and 4 Game children give an
        // array of 7.
        int totalGameCount = 0;
        for (Node dayNode : dayNodes)
        {
            totalGameCount += dayNode.countChildrenWithName("Game");
        }
        scoresData = new ScoresGame[totalGameCount];
        int i = 0;
        populatedAds = false;
        for (Node dayNode : dayNodes)
        {
            ArrayList<Node> gameNodes = dayNode.getChildrenWithName("Game");
            for (Node gameNode : gameNodes)
            {
                scoresData[i] = new ScoresGame(gameNode);
                i++;
            }
        }
        if (scoresData.length > 1)
        {
            int startIndex = 0;
            int endIndex = scoresData.length;
            int newLength = endIndex - startIndex;
            ScoresGame[] tempArray = new ScoresGame[newLength];
            System.arraycopy(scoresData, startIndex, tempArray, 0, newLength);
            scoresData = tempArray;
        }
        // When ads are already stored, the merge also publishes the list; otherwise the plain
        // games are shown now and a later setAdData call adds the ads.
        if (inlineAds != null && !inlineAdsDisabled)
        {
            populateInlineAds();
        }
        else
        {
            adapter.setGames(scoresData);
            // The refresh is posted to the main thread through the activity and is skipped when
            // the fragment has no activity.
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adapter.notifyDataSetChanged();
                    }
                });
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The fragment registers with both its parent fragment and its activity when each is a
        // provider, so it may receive ads from either; onDetach unregisters from the same two.
        if (getParentFragment() != null)
        {
            if (getParentFragment() instanceof InlineAdsProvider)
            {
                ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
            }
        }
        if (getActivity() != null)
        {
            if (getActivity() instanceof InlineAdsProvider)
            {
                ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (getParentFragment() != null)
        {
            if (getParentFragment() instanceof InlineAdsProvider)
            {
                ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
            }
        }
        if (getActivity() != null)
        {
            if (getActivity() instanceof InlineAdsProvider)
            {
                ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
            }
        }
    }

    @Override
    protected Class<Node> getClazz()
    {
        return Node.class;
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds)
    {
        this.inlineAds = inlineAds;
        // Ads that arrive before any data are only stored, and onDataAvailable merges them later.
        if (scoresData != null && !populatedAds)
        {
            populateInlineAds();
        }
    }

    private void populateInlineAds()
    {
        if (!inlineAdsDisabled)
        {
            DLog.v("INLINE", "In populateScoresInlineAds");
            ArrayList<ScoresRecyclerViewAdapter.Item> items = new ArrayList<>();
            int gamesIndex = 0;
            int adsIndex = 0;
            // Each game index is checked before that game is added, so an ad lands directly above
            // it: first at starting_index, then at every later index that is a multiple of
            // frequency, counted from zero rather than from starting_index. For 12 games,
            // starting_index 2, frequency 5 and three ads, ads go above games 2, 5 and 10, giving
            // 15 items. A frequency of zero leaves only the single ad at starting_index.
            while (gamesIndex < scoresData.length)
            {
                if (inlineAds.ads.length > 0 && gamesIndex == inlineAds.starting_index)
                {
                    // The modulo reuses ads when there are more slots than ads; an empty ad array
                    // places no ads at all.
                    items.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adsIndex % inlineAds.ads.length]));
                    adsIndex++;
                }
                else if (inlineAds.ads.length > 0 && gamesIndex > inlineAds.starting_index && inlineAds.frequency != 0 && gamesIndex % inlineAds.frequency == 0)
                {
                    items.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adsIndex % inlineAds.ads.length]));
                    adsIndex++;
                }

                items.add(scoresData[gamesIndex]);
                gamesIndex++;
            }
            // The merged array replaces scoresData, so from here on it holds ad rows as well as
            // games.
            scoresData = items.toArray(new ScoresRecyclerViewAdapter.Item[items.size()]);
            adapter.setGames(scoresData);
            populatedAds = true;
        }
        // When inline ads are disabled, no merge happens and only this refresh runs.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.notifyDataSetChanged();
                }
            });
    }
}
