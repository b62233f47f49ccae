/*
 * Shows a vertical list of content cards loaded from a URL passed as a fragment argument. The URL,
 * result class and extra parameters are supplied to RxLoadingFragment through the overridden
 * methods, and onDataAvailable receives the parsed Node. It keeps the visible Card children under
 * Cards and hands them to the adapter created in onCreateView, then notifies it on the UI thread.
 * Preview mode adds a preview query parameter and shows a toast on resume.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class WrapContentCardsListFragment extends RxLoadingFragment<Node> {

    private static final String LOADING_URL = "WrapContentCardsListFragment Loading Url";

    private RecyclerView recyclerView;

    private Card[] cardData;

    private CardsRecyclerViewAdapter cardsAdapter;

    public static Fragment newInstance(String loadingUrl) {
        Fragment fragment = new WrapContentCardsListFragment();
        Bundle args = new Bundle();

        // A null or empty URL is not stored, so the loading URL falls back to the empty-string
        // default.
        if (!TextUtils.isEmpty(loadingUrl))
            args.putString(LOADING_URL, loadingUrl);

        fragment.setArguments(args);
        return fragment;
    }

    // ============================================================================================
    //  FRAGMENT LIFE CYCLE METHODS
    // ============================================================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wrap_content_card_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.card_list_recycler_view);
        // The adapter exists before any data arrives, and onDataAvailable relies on onCreateView
        // having created it.
        cardsAdapter = new CardsRecyclerViewAdapter(getContext(), getActivity(), getAnalyticsMajorString());
        recyclerView.setAdapter(cardsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (HiddenSettingsActivity.isInPreviewMode) {
            Toast.makeText(getActivity(), "Preview mode enabled!", Toast.LENGTH_SHORT).show();
        }
    }

    // ============================================================================================
    //  RX CALLS
    // ============================================================================================

    @Override
    protected void onDataAvailable(@NonNull Node data) {
        // Rebuilds the whole card array on each delivery; hidden cards are dropped and the rest
        // keep document order.
        LinkedList<Card> cardDataList = new LinkedList<Card>();
        for (Node cardNode : data.getChildWithName("Cards").getChildrenWithName("Card")) {
            Card card = new Card(cardNode);
            if (!card.hideCard) {
                cardDataList.add(card);
            }
        }

        cardData = cardDataList.toArray(new Card[cardDataList.size()]);
        cardsAdapter.setCards(cardData);
        // runOnUiThread runs the notify at once when already on the main thread, otherwise it is
        // posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Reads the URL from the arguments when the observable is subscribed; the default
                // covers a URL that newInstance left out.
                return getArguments().getString(LOADING_URL, "");
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> parameters = new HashMap<>();
                // Preview mode adds preview=true to the request; otherwise no extra parameters are
                // sent.
                if (HiddenSettingsActivity.isInPreviewMode) {
                    parameters.put("preview", "true");
                }
                return parameters;
            }
        });
    }
}
