/*
 * Loads an XML response from a URL built in getLoadingUrlObservable, turns its Events/Event
 * children into VenueEvent objects and cards, and shows them in a grid RecyclerView. On each load
 * it may also refresh the local event store in the background. Inline ads arrive through setAdData
 * from a parent fragment or activity, which the fragment registers with in onResume. Whichever of
 * the data and the ads arrives second triggers populateEventsInlineAds, which interleaves ad cards
 * and switches to a staggered grid. The populatedInlineAds flag stops the same data from being
 * merged twice.
 */
package com.belravel.nba.mobile.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.calendar.events.db.EventDataHelper;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment displays list of Event cards in Recycler view.
 */
public class EventCardsListFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {


    /**
     * Path appended to the base URL; empty means the default event list.
     */
    String relativeLoadingPath;
    private static final String LOADING_PATH = "card fragment loading path";
    private static final String ANALYTICS_MAJOR = "card fragment analytics major";
    String analyticsMajor;

    /**
     * Cards currently handed to the adapter. They are plain event cards after a load, and are
     * replaced by the ad-interleaved array once ads are merged.
     */
    private Card[] eventData;

    private CardsRecyclerViewAdapter cardsAdapter;
    private AdsData.InlineAds inlineAds;
    /**
     * True once eventData already holds ad cards, so setAdData does not merge ads into it again;
     * cleared on each new load.
     */
    private boolean populatedInlineAds;
    private RecyclerView recyclerView;


    public static EventCardsListFragment newInstance(String relativeLoadingPath) {
        EventCardsListFragment fragment = new EventCardsListFragment();
        Bundle args = new Bundle();
        // Null or empty paths are not stored, so onCreate reads "" and the loader falls back to
        // /Event/List.
        if (!TextUtils.isEmpty(relativeLoadingPath)) {
            args.putString(LOADING_PATH, relativeLoadingPath);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DLog.v("HOME_EVENTS", "onCreate");
        // read before super.onCreate, which starts loadData() with this path
        if (getArguments() != null) {
            relativeLoadingPath = getArguments().getString(LOADING_PATH, "");
            // newInstance never sets this key, so a fragment built by it always gets "CARDS".
            analyticsMajor = getArguments().getString(ANALYTICS_MAJOR, "CARDS");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DLog.v("HOME_EVENTS", "in populateViews");

        View v = inflater.inflate(R.layout.card_list_fragment, container, false);

        recyclerView = v.findViewById(R.id.card_activity_recycler_view);

        cardsAdapter = new CardsRecyclerViewAdapter(getContext(), getActivity(), getAnalyticsMajorString(), leagueParam);
        recyclerView.setAdapter(cardsAdapter);

        int spanCount = getResources().getInteger(R.integer.home_screen_span_count);
        // A plain grid at first; populateEventsInlineAds swaps in a staggered grid once ad cards
        // are present.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (HiddenSettingsActivity.isInPreviewMode) {
            Toast.makeText(getActivity(), "Preview mode enabled!", Toast.LENGTH_SHORT).show();
        }

        // The fragment may register with both its parent fragment and its activity when both
        // provide inline ads, and either can then call setAdData.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }

        if (getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume, so providers stop pushing ads while the fragment is paused; the next
        // resume registers again.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }

        if (getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    protected void onDataAvailable(Node cardResponse) {
        // Reset so that ads already known are merged into the new list below rather than skipped.
        populatedInlineAds = false;
        ArrayList<Card> cardList = new ArrayList<>();
        ArrayList<VenueEvent> eventsList = new ArrayList<>();

        for(Node cardNod : cardResponse.getChildWithName("Events").getChildrenWithName("Event"))
        {
            // An event that fails to parse is logged and dropped, so the card list can be shorter
            // than the XML list.
            try {
                VenueEvent event = new VenueEvent(cardNod);
                eventsList.add(event);

                cardList.add(new Card(event));
            } catch (ParseException pe) {
                DLog.v("ParseException parsing event");
            }
        }

        // The local event store is refreshed on io threads only when EventDataHelper reports it as
        // stale. The outcome is only logged and does not change the cards shown.
        if(getContext() != null && EventDataHelper.eventsNeedUpdated(getContext()))
        {
            EventDataHelper.getUpdateEventListObservable(getContext(), eventsList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean b) {
                            DLog.v("EventData", "even data updated");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DLog.v("EventData", "event data update failed");
                        }
                    });
        }

        eventData = cardList.toArray(new Card[cardList.size()]);

        // Ads that arrived before the data are merged now. Otherwise plain cards are shown, and
        // setAdData merges the ads later.
        if(inlineAds != null)
        {
            populateEventsInlineAds();
        }
        else {
            cardsAdapter.setCards(eventData);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardsAdapter.notifyDataSetChanged();
                }
            });
        }


    }


    /**
     * Inserts an ad card before the event at starting_index, and before every later event whose
     * index is a multiple of frequency, cycling through the ads. Example: 10 events,
     * starting_index 2, frequency 4 and ads A and B give e0 e1 A e2 e3 B e4 e5 e6 e7 A e8 e9,
     * which is 13 cards. Indexes count events, not list positions. A frequency of 0 leaves only
     * the first ad, and an empty ads array leaves the list unchanged.
     */
    private void populateEventsInlineAds() {
        DLog.v("HOMECARDS", "In populateCardsInlineAds");

        ArrayList<Card> cardList = new ArrayList<>();

        int adIndex = 0;

        for (int i = 0; i < eventData.length; i++) {

            if (inlineAds.ads.length > 0 && i == inlineAds.starting_index) {
                cardList.add(new Card(inlineAds.ads[adIndex % inlineAds.ads.length], true));
                adIndex++;
            } else if (inlineAds.ads.length > 0 && i > inlineAds.starting_index && inlineAds.frequency != 0 && i % inlineAds.frequency == 0) {
                cardList.add(new Card(inlineAds.ads[adIndex % inlineAds.ads.length], true));
                adIndex++;
            }

            cardList.add(eventData[i]);
        }


        eventData = cardList.toArray(new Card[cardList.size()]);
        cardsAdapter.setCards(eventData);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardsAdapter.notifyDataSetChanged();
                    int spanCount = getResources().getInteger(R.integer.home_screen_span_count);
                    // 1 is StaggeredGridLayoutManager.VERTICAL; this layout replaces the grid set
                    // in onCreateView.
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, 1));
                }
            });
        }
        // Set even when the activity is gone, since the adapter already holds the merged cards.
        populatedInlineAds = true;
    }

    @NonNull
    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        // fromCallable defers building the URL until subscription, so the path read in onCreate is
        // used. For example, the path "/Event/Home" yields the base URL followed by "/Event/Home".
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (!TextUtils.isEmpty(relativeLoadingPath)) {
                    return Config.getBaseUrl() + relativeLoadingPath;
                } else {
                    return Config.getBaseUrl() + "/Event/List";
                }
            }
        });
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        // The ads are always stored. They are merged now only if data has loaded and has not yet
        // been merged; otherwise the next onDataAvailable uses them.
        this.inlineAds = inlineAds;

        if (eventData != null && !populatedInlineAds) {
            populateEventsInlineAds();
        }
    }
}
