/*
 * Shows a staggered grid of media items loaded through RxLoadingFragment, with content cards and
 * inline ad cards mixed in. When media data arrives it is flattened into mObjectsList and a second
 * request fetches cards from the cards URL; cards are inserted at their inline positions, then ad
 * cards are interleaved if ad settings are known, and each list entry becomes a single-item
 * adapter inside a merge adapter. Ad settings come from a parent fragment or activity while the
 * fragment is resumed and can arrive before or after the data, and mPopulatedCardsAds keeps ads
 * from being interleaved twice into the same list.
 */
package com.belravel.nba.mobile.home.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MixedMediaListFragment extends RxLoadingFragment<MediaData> implements InlineAdConsumer {

    /**
     * Bundle keys that carry the two paths from newInstance to onCreate.
     */
    private static final String MEDIA_PATH_ARG = "home media list media path argument";
    private static final String CARDS_PATH_ARG = "home media list cards path argument";

    /**
     * Created in onCreateView, so it is null before the view exists; setAdData checks for that
     * before rebuilding.
     */
    @Nullable
    private RecyclerViewMergeAdapter mMergeAdapter;
    @BindView(R.id.home_media_fragment_list)
    RecyclerView mRecyclerView;

    // Data
    @NonNull
    private String mMediaPath = "";
    @NonNull
    private String mCardsPath = "";

    /**
     * Display order of the grid: media items, then with cards and ad cards inserted;
     * rebuildAdapters turns each entry into one row. It starts empty so that ad settings delivered
     * before any data still have a list to work on.
     */
    @Nullable
    private List<Object> mObjectsList = new ArrayList<>();

    // Inline Ads
    private boolean mPopulatedCardsAds;
    /**
     * Latest ad settings from a provider; while null the grid shows only media and cards.
     */
    @Nullable
    private AdsData.InlineAds mInlineAds;

    public static MixedMediaListFragment newInstance(String mediaPath, String cardsPath) {
        MixedMediaListFragment fragment = new MixedMediaListFragment();

        Bundle args = new Bundle();
        // Null paths are left out of the bundle, so onCreate keeps the empty-string defaults and
        // the media path later falls back to a resource string.
        if (mediaPath != null) {
            args.putString(MEDIA_PATH_ARG, mediaPath);
        }

        if (cardsPath != null) {
            args.putString(CARDS_PATH_ARG, cardsPath);
        }
        fragment.setArguments(args);
        return fragment;
    }

    // ============================================================================================
    //  FRAGMENT LIFE CYCLE METHODS
    // ============================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(MEDIA_PATH_ARG)) {
            mMediaPath = getArguments().getString(MEDIA_PATH_ARG);
        }

        if (getArguments() != null && getArguments().containsKey(CARDS_PATH_ARG)) {
            mCardsPath = getArguments().getString(CARDS_PATH_ARG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_media_fragment, container, false);

        ButterKnife.bind(this, view);

        mMergeAdapter = new RecyclerViewMergeAdapter();

        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.home_screen_span_count), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setAdapter(mMergeAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (HiddenSettingsActivity.isInPreviewMode) {
            Toast.makeText(getActivity(), "Preview mode enabled!", Toast.LENGTH_SHORT).show();
        }

        // Registers with the parent fragment and with the activity when each implements
        // InlineAdsProvider, so ad settings can arrive from either while resumed; onPause undoes
        // both registrations.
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
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }

        if (getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    // ============================================================================================
    //  RX CALLS
    // ============================================================================================

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> parameters = new HashMap<>();
                // Preview mode adds preview=true to the media request, matching the preview path
                // segment used for the cards URL.
                if (HiddenSettingsActivity.isInPreviewMode) {
                    parameters.put("preview", "true");
                }
                return parameters;
            }
        });
    }

    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        // Sends the segmentation token as a header on the media request, with the chain subscribed
        // on the io scheduler.
        return BelravelAccountManager.getSegmentationTokenStringObservable()
                .map(new Func1<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(String segmentationToken) {
                        Map<String, String> headers = new HashMap<>(1);
                        headers.put("X-BelraVel-Segmentation-Token", segmentationToken);
                        return headers;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    protected void onDataAvailable(@NonNull MediaData data) {
        // Convert the MediaData object to a single list and apply indexing
        List<MediaItem> items = new ArrayList<>();
        // Numbering runs across all groups without restarting, e.g. groups [a, b] and [c] give
        // resource minors 0, 1 and 2, all under major Home.
        int inlinePosition = 0;
        Iterator<MediaGroup> groupIterator = data.iterator();
        while (groupIterator.hasNext()) {
            for (MediaItem item: groupIterator.next()) {
                item.setResourceMajor("Home");
                item.setResourceMinor(Integer.toString(inlinePosition));
                items.add(item);
                ++inlinePosition;
            }
        }

        MediaItem[] mediaItems = items.toArray(new MediaItem[items.size()]);
        // A new list replaces the old one, so cards and ads from an earlier load are dropped;
        // clearing the flag lets ads be interleaved again once cards are in place.
        mObjectsList = new ArrayList<Object>();
        mObjectsList.addAll(Arrays.asList(mediaItems));
        mPopulatedCardsAds = false;

        // Cards are fetched after the media so their inline positions apply to this list; the
        // merge adapter is rebuilt only when that request ends in onNext or onError.
        loadInlineCards();
    }

    @Override
    protected Class<MediaData> getClazz() {
        return MediaData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // An empty path, the default when none was passed, falls back to the string
                // resource.
                if (TextUtils.isEmpty(mMediaPath)) {
                    return getString(R.string.LOADING_PATH_MEDIA_SHORT);
                } else {
                    return mMediaPath;
                }
            }
        });
    }

    // ============================================================================================
    //  CARDS
    // ============================================================================================

    private void loadInlineCards() {
        // The cards URL is the configured base URL plus the cards path, then a preview path
        // segment in preview mode, then the default and geo parameters as query parameters.
        Uri.Builder uriBuilder = Uri.parse(Config.getCardsBaseUrl() + mCardsPath).buildUpon();
        uriBuilder.appendPath(HiddenSettingsActivity.isInPreviewMode ? "preview" : "");

        for (String key : ConnectionFactory.DEFAULT_PARAMETERS.keySet()) {
            uriBuilder.appendQueryParameter(key, ConnectionFactory.DEFAULT_PARAMETERS.get(key));
        }

        for (String key : ConnectionFactory.getGeoParameters().keySet()) {
            uriBuilder.appendQueryParameter(key, ConnectionFactory.getGeoParameters().get(key));
        }

        // Token lookup, request and parsing run on the io scheduler, and the subscriber callbacks
        // run on the main thread.
        BelravelAccountManager.getSegmentationTokenStringObservable()
                .map(new Func1<String, Request>() {
                    @Override
                    public Request call(String segmentationToken) {
                        return new Request.Builder()
                                .url(uriBuilder.build().toString())
                                .addHeader("X-BelraVel-Segmentation-Token", segmentationToken)
                                .build();
                    }
                })
                .map(new Func1<Request, Response>() {
                    @Override
                    public Response call(Request request) {
                        Response response = null;
                        try {
                            // An IOException is only logged here, leaving a null response that the
                            // next step turns into an error.
                            response = OkConnectionFactory.getCachedClient().newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return response;
                    }
                })
                .map(new Func1<Response, Node>() {
                    @Override
                    public Node call(Response response) {
                        Node node = null;
                        if (response == null || !response.isSuccessful()) {
                            // A missing or failed response ends the stream; onError then shows
                            // the list without cards.
                            throw new RuntimeException();
                        } else {
                            try {
                                // Reads the whole body as a string and parses it into a Node tree;
                                // a read failure also ends in onError.
                                node = NodeFactory.nodeFromString(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                        }
                        return node;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Node>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without cards, any known ad settings are still interleaved into the
                        // media list before it is shown.
                        if (mInlineAds != null && !mPopulatedCardsAds) {
                            populateCardsInlineAds();
                        }
                        rebuildAdapters();
                    }

                    @Override
                    public void onNext(Node node) {
                        // A null node shows nothing beyond the current state.
                        if (node != null) {
                            populateInlineCards(node);
                        }
                    }
                });
    }

    /**
     * Inserts the visible cards from the Cards/Card children of node into mObjectsList, then
     * interleaves ads and rebuilds. Cards go in document order, each at its inlinePosition in the
     * list as it stands, so earlier inserts shift later ones: with five media items and positions
     * 1 and 3 the result is m0, C1, m1, C3, m2, m3, m4. A position at or past the current size
     * appends the card.
     */
    private void populateInlineCards(@NonNull Node node) {

        LinkedList<Card> cardDataList = new LinkedList<>();

        ArrayList<Object> events = null;
        for (Node cardNode : node.getChildWithName("Cards").getChildrenWithName("Card")) {
            Card card = new Card(cardNode);
            if (card.isEvent) {
                if (events == null) {
                    events = new ArrayList<Object>();
                }
                events.add(card.event);
            }

            // Cards flagged hideCard are parsed but not shown.
            if (!card.hideCard) {
                cardDataList.add(card);
            }
        }

        Card[] cardData = cardDataList.toArray(new Card[cardDataList.size()]);
        for (Card item : cardData) {
            if (item.inlinePosition < mObjectsList.size()) {
                mObjectsList.add(item.inlinePosition, item);
            } else {
                mObjectsList.add(item);
            }
        }

        // On this path ads go in after cards, so ad spacing counts cards as well as media items.
        if (mInlineAds != null && !mPopulatedCardsAds) {
            populateCardsInlineAds();
        }

        rebuildAdapters();
    }

    /**
     * Replaces the merge adapter's children with one single-item adapter per entry of
     * mObjectsList, in list order: a MediaRecyclerViewAdapter for a media item or a
     * CardsRecyclerViewAdapter for a card; entries of other types add no row.
     */
    private void rebuildAdapters() {
        for (int i = 0; i < mMergeAdapter.getItemCount(); i++) {
            mMergeAdapter.removeAdapter(i);
        }
        mMergeAdapter.clearAdapters();

        for (Object item : mObjectsList) {
            if (item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                MediaRecyclerViewAdapter mediaAdapter = new MediaRecyclerViewAdapter();
                mediaAdapter.setItems(new MediaItem[]{mediaItem});
                mMergeAdapter.addAdapter(mediaAdapter);
            } else if (item instanceof Card) {
                Card card = (Card) item;
                CardsRecyclerViewAdapter cardsAdapter = new CardsRecyclerViewAdapter(getActivity(), getActivity(), getAnalyticsMajorString());
                cardsAdapter.setCards(new Card[]{card});
                mMergeAdapter.addAdapter(cardsAdapter);
            }
        }

        // runOnUiThread runs the notify at once when already on the main thread; with no activity
        // attached the adapters are replaced but not notified.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMergeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds a new list with ad cards inserted, cycling through mInlineAds.ads in order. If
     * starting_index fits the list, that many objects are copied and one ad follows; after that an
     * ad goes before an object once frequency objects have passed since the last ad. Example with
     * seven objects, starting_index 2, frequency 3 and ads A and B: o0 o1 A o2 o3 o4 B o5 o6, with
     * no ad after the last object. If starting_index exceeds the size, there is no leading ad and
     * the first ad comes after frequency objects.
     */
    private void populateCardsInlineAds() {
        List<Object> insertedData = new ArrayList<>();
        int nextAdIndex = 0;
        int objectIndex = 0;
        int objectsSinceLastAdCounter = 0;

        if (mInlineAds.starting_index <= mObjectsList.size()) {
            for (int i = 1; i <= mInlineAds.starting_index; i++) {
                Object object = mObjectsList.get(objectIndex);
                insertedData.add(object);
                objectIndex++;
            }

            Card card = new Card(mInlineAds.ads[nextAdIndex % mInlineAds.ads.length], true);

            insertedData.add(card);
            nextAdIndex++;
        }

        while (objectIndex != mObjectsList.size()) {
            if (objectsSinceLastAdCounter != 0 && objectsSinceLastAdCounter % mInlineAds.frequency == 0) {
                Card card = new Card(mInlineAds.ads[nextAdIndex % mInlineAds.ads.length], true);

                insertedData.add(card);
                nextAdIndex++;
                objectsSinceLastAdCounter = 0;
            }

            Object object = mObjectsList.get(objectIndex);
            insertedData.add(object);

            objectsSinceLastAdCounter++;
            objectIndex++;
        }

        // The flag is set after the swap so that callers skip a second interleave of this list.
        mObjectsList = insertedData;

        mPopulatedCardsAds = true;
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        // The settings are stored even when null, so a later card load or error uses the latest
        // value.
        mInlineAds = inlineAds;
        if (mObjectsList != null && !mPopulatedCardsAds && inlineAds != null) {
            populateCardsInlineAds();
            // Rebuilds only when the grid already has rows; an empty grid is filled by the rebuild
            // that ends the cards request.
            if (mMergeAdapter != null && mMergeAdapter.getItemCount() > 0) {
                rebuildAdapters();
            }
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        String major = super.getAnalyticsMajorString();
        // Falls back to the host activity's value when the base class returns null; this string
        // also labels each CardsRecyclerViewAdapter built in rebuildAdapters.
        if (major == null && getActivity() != null && getActivity() instanceof YinzActivity) {
            major = ((YinzActivity)getActivity()).getAnalyticsMajorString();
        }
        return major;
    }

    @Override
    public String getAnalyticsMinorString() {
        String minor = super.getAnalyticsMinorString();
        // Same fallback to the host activity as for the major string.
        if (minor == null && getActivity() != null && getActivity() instanceof YinzActivity) {
            minor = ((YinzActivity)getActivity()).getAnalyticsMinorString();
        }
        return minor;
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }
}
