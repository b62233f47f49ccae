/*
 * A fragment that shows a merged list of media items for a filter preset and lets the user switch
 * between stored presets. setData, the refresh gesture and a dropdown pick all go through
 * searchWithPreset, which builds one feed URL per parameter value, fetches each one in the
 * background, merges, de-duplicates and sorts the items, and hands the result to the recycler
 * adapter. setUserPresets and setSuggestedPresets store the lists and the two flags that the
 * dropdown adapter reads to lay out header and preset rows. A one-time overlay stays visible until
 * tapped, and that tap is saved in default shared preferences.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Use the {@link FilterMediaDisplayFragment#getInstance()} factory method to
 * create an instance of this fragment.
 */
public class FilterMediaDisplayFragment extends YinzSupportFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * The two row view types of the preset dropdown; they must stay 0 and 1, because
     * getViewTypeCount returns 2 and ListView needs every view type in the range 0 to count minus
     * one.
     */
    @IntDef({HEADER, PRESET})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public final static int HEADER = 0;
    public final static int PRESET = 1;

    private LinearLayoutManager layoutManager;
    private TextView filterDescription, presetButton;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Subscription mediaItemSubscription;

    /**
     * Replaced as a whole by setUserPresets; onCreate only creates an empty list if none was
     * supplied earlier.
     */
    private CopyOnWriteArrayList<Preset> userPresets;
    private CopyOnWriteArrayList<Preset> suggestedPresets;

    private Preset currentPreset;
    /**
     * One cold request observable per parameter value of currentPreset; rebuilt on every search.
     */
    private ArrayList<Observable<ArrayList<MediaItem>>> nodeObservables;

    /**
     * Recomputed by both preset setters, so they are correct whichever setter runs last; the
     * dropdown adapter uses them to decide which header sections exist.
     */
    boolean hasSuggested, hasUser;

    /**
     * Implemented by the host context: getQueryParamForName maps a preset key to the feed's query
     * parameter name, and onRefresh is called on a pull-to-refresh when no preset has been
     * searched yet.
     */
    public interface VideoDisplayInterface {
        String getQueryParamForName(String name);
        void onRefresh();
    }

    private VideoDisplayInterface mListener;
    private SharedPreferences preferences;
    private String LIST_OVERLAY_ACKED = "list overlay acked";

    private ImageView overlay;
    private MediaRecyclerViewAdapter adapter;
    /**
     * Shared static instance, so every getInstance call after the first returns the same fragment
     * object, along with its presets and current preset.
     */
    private static FilterMediaDisplayFragment fragment;

    public static FilterMediaDisplayFragment getInstance(){
        if(fragment==null){
            fragment = new FilterMediaDisplayFragment();
        }
        return fragment;
    }
    
    private Context mContext;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // If the new context does not implement the interface, mListener keeps whatever value it
        // already had.
        if (context instanceof VideoDisplayInterface) {
            this.mListener = (VideoDisplayInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate and attached to the RecyclerView in onCreateView.
        layoutManager = new LinearLayoutManager(getContext());

        // Uses the context stored in onAttach, which runs before onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        hasSuggested = hasUser = false;
        nodeObservables = new ArrayList<>();

        if(userPresets == null){
            userPresets = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void onDestroyView() {
        if (mediaItemSubscription != null) {
            mediaItemSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass may return no view, so every lookup below is guarded by a null check.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(view != null) {
            ButterKnife.bind(this, view);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.filter_video_recycler_view);
            if(recyclerView != null){
                recyclerView.setLayoutManager(layoutManager);
                adapter = new MediaRecyclerViewAdapter();
                // Starts with no items so the list is empty until the first search delivers.
                adapter.setItems(new MediaItem[]{});
                recyclerView.setAdapter(adapter);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.filter_video_swipe_refresh_layout);
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setOnRefreshListener(this);
            }

            overlay = (ImageView) view.findViewById(R.id.filter_video_display_overlay);
            if(overlay != null){
                overlay.setOnClickListener(this);
            }

            filterDescription = (TextView) view.findViewById(R.id.filter_description);

            presetButton = (TextView) view.findViewById(R.id.filter_media_preset_button);
            if(presetButton != null){
                presetButton.setOnClickListener(this);
                // Kept hidden until a preset setter finds at least one non-empty list.
                presetButton.setVisibility(View.GONE);
                presetButton.setText(R.string.my_presets);
                final Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_down_arrow_no_border);
                DrawableCompat.wrap(drawable);
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(mContext, com.alletec.storyteller.R.color.team_primary));
                // setCompoundDrawables uses the bounds as given, so they are set to 40% of the
                // intrinsic size; for example a 60×60 px icon is drawn at 24×24 px.
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * .4), (int) (drawable.getIntrinsicHeight() * .4));
                presetButton.setCompoundDrawables(null, null, drawable, null);
            }
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_media_display_fragment;
    }

    /**
     * Needs the view to exist, because swipeRefreshLayout and overlay are used without null
     * checks. The description becomes the preset name; an empty description leaves the previous
     * text in place.
     */
    public void setData(final HashMap<String, LinkedList<String>> params, String description){
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        if(!preferences.getBoolean(LIST_OVERLAY_ACKED, false)) {
            overlay.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(description) && filterDescription != null){
            filterDescription.setText(description);
        }
        searchWithPreset(new Preset(description, params));
    }

    public void setUserPresets(CopyOnWriteArrayList<Preset> presets) {
        userPresets = presets;
        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        hasUser = userPresets != null && userPresets.size() > 0;
        // The button is only ever made visible here, never hidden again, even when both lists
        // later turn out empty.
        if ((hasSuggested || hasUser) && presetButton != null) {
            presetButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSuggestedPresets(CopyOnWriteArrayList<Preset> presets) {
        suggestedPresets = presets;
        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        hasUser = userPresets != null && userPresets.size() > 0;
        if ((hasSuggested || hasUser) && presetButton != null) {
            presetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If this is hooked up, perform a new data fetch
     */
    @Override
    public void onRefresh(){
        // Re-runs the last preset if there is one; otherwise the host is asked to refresh.
        if(currentPreset != null){
            searchWithPreset(currentPreset);
        } else if(mListener != null) {
            mListener.onRefresh();
        }
    }

    private int convertDpToPx(int dp){
        // Scales by the screen's horizontal pixels per inch over 160, so with an xdpi of 320, 1 dp
        // gives 2 px and 250 dp gives 500 px.
        return Math.round(dp*(getResources().getDisplayMetrics().xdpi/ DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onClick(final View view){
        super.onClick(view);

        // Only the overlay and the preset button register this fragment as their click listener;
        // any other view is left to super.onClick.
        if(view.getId() == overlay.getId()){
            view.setVisibility(View.GONE);
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED, true).apply();
        } else if (view.getId() == presetButton.getId()) {
            // A new popup and adapter are built on each click, so the rows match the presets and
            // flags at that moment.
            final PopupWindow window = new PopupWindow(mContext);
            final ListView listView = new ListView(mContext);
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.black)));
            listView.setDividerHeight(convertDpToPx(1));
            listView.setAdapter(getAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Header rows are disabled through isEnabled, so only Preset rows reach
                        // this handler, and that is why the cast holds.
                        searchWithPreset((Preset) listView.getAdapter().getItem(position));
                        presetButton.setText(((Preset)listView.getAdapter().getItem(position)).name);
                    window.dismiss();
                }
            });
            window.setFocusable(true);
            window.setWidth(convertDpToPx(250));
            window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setContentView(listView);

            // Drops down below the preset button, moved 5 px to the left.
            window.showAsDropDown(presetButton, -5, 0);
        }
    }

    private void searchWithPreset(final Preset preset){
        // Observables from the previous preset are dropped and the earlier subscription is
        // unsubscribed.
        if (mediaItemSubscription != null) {
            mediaItemSubscription.unsubscribe();
        }
        // Cleared only after unsubscribing, so results from the old preset cannot reach the
        // adapter.
        nodeObservables.clear();
        currentPreset = preset;

        // One request for each value of each key; for example, a preset of {a: [x, y], b: [z]}
        // produces three URLs.
        for(String paramName : currentPreset.data.keySet()){
            // mListener must be set by now for any preset that has at least one key.
            String queryParamName = mListener.getQueryParamForName(paramName);
            for(String data: currentPreset.data.get(paramName)) {
                // The feed string is formatted with the query parameter name and then the value.
                String FEED = getString(R.string.LOADING_PATH_FILTER_MEDIA_ITEM);
                // When the host is a YinzActivity, the base URL uses its league override string.
                String baseFilterPath = (getActivity() != null && getActivity() instanceof YinzActivity ?
                        Config.getBaseUrl(((YinzActivity) getActivity()).getOverrideLeagueString()) :
                        Config.getBaseUrl()) + String.format(FEED, queryParamName, data);
                // Each request runs on its own new thread and delivers its result on the main
                // thread.
                Observable<ArrayList<MediaItem>> nodeObservable = getMediaItemsForFilter(baseFilterPath)
                                                                    .subscribeOn(Schedulers.newThread())
                                                                    .observeOn(AndroidSchedulers.mainThread());
                nodeObservables.add(nodeObservable);
            }
        }

        // At most 5 requests run at once. The lists are flattened into single items, duplicates
        // are dropped by MediaItem equality, and toSortedList needs Comparable items and emits one
        // list only after every request completes. A preset with no values yields an empty list,
        // which clears the adapter.
        mediaItemSubscription = Observable.merge(nodeObservables, 5)
                .flatMap(new Func1<ArrayList<MediaItem>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(ArrayList<MediaItem> items) {
                        return Observable.from(items);
                    }
                })
                .distinct()
                .toSortedList()
                .subscribe(new Action1<List<MediaItem>>() {
                    @Override
                    public void call(List<MediaItem> items) {
                        // Each item's position after sorting becomes its minor resource string;
                        // for example, the third item gets "2".
                        for (int i = 0; i < items.size(); i++) {
                            MediaItem item = items.get(i);
                            item.setResourceMinor(Integer.toString(i));
                            item.setResourceMajor(getAnalyticsMajorString());
                        }

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        // Stops the spinner once results are shown, whether the search came from a
                        // pull-to-refresh or from setData.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Rows are laid out with headers. With 2 user and 3 suggested presets the count is 3 + 4 = 7:
     * position 0 is the user header, 1 and 2 are user presets, 3 is the suggested header, and 4 to
     * 6 are suggested indices 0 to 2.
     */
    private BaseAdapter getAdapter(){
        return new BaseAdapter(){

            @Override
            public int getCount() {
                int res = 0;
                if(hasUser){
                    // The + 1 counts the section's header row.
                    res += userPresets.size() + 1;
                }
                if(hasSuggested){
                    res += suggestedPresets.size() + 1;
                }
                return res;
            }

            @Override
            public Object getItem(int position) {
               if(hasSuggested && hasUser){
                   if(position == 0){
                       return "User Presets";
                   } else if (position == userPresets.size() + 1){
                       return "Suggested Presets";
                   } else if( position < userPresets.size() + 1) {
                       return userPresets.get(position - 1);
                   } else {
                       // Skips the user section and both headers; position 5 with 2 user presets
                       // gives 5 − 2 − 2 = suggested index 1.
                       return suggestedPresets.get(position - userPresets.size() - 2);
                   }
               } else if(hasSuggested){
                   if(position == 0){
                       return "Suggested Presets";
                   } else {
                       return suggestedPresets.get(position - 1);
                   }
               } else if(hasUser){
                   if( position == 0){
                       return "User Presets";
                   } else {
                       return userPresets.get(position - 1);
                   }
               }
               // Reached only when both flags are false, in which case getCount is 0.
               return null;
            }

            @Override
            public int getItemViewType(int position) {
                if(hasUser && hasSuggested){
                    // The second header sits right after the last user preset, at
                    // userPresets.size() + 1.
                    return position == 0 || position == userPresets.size() + 1 ? HEADER : PRESET;
                }
                return position == 0 ? HEADER : PRESET;

            }

            @Override
            public boolean isEnabled(int position){
               // Headers are the only String items, so this disables exactly the header rows.
               return !(getItem(position) instanceof String);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public boolean areAllItemsEnabled(){
                // Returning false makes ListView consult isEnabled for each row.
                return false;
            }

            @Override
            public int getViewTypeCount(){
                return 2;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if(view == null){
                    // Both row types use the same layout; recycled rows get their color and text
                    // set again below.
                    view = LayoutInflater.from(mContext).inflate(R.layout.filter_media_preset_selector_dropdown_row, parent, false);
                }
                TextView textView = (TextView) view.findViewById(R.id.filter_media_preset_selector_dropdown_row_text);
                if(textView != null){
                    switch(getItemViewType(position)){
                        case PRESET:
                            Preset preset = (Preset) getItem(position);
                            if(preset != null){
                                textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
                                // Preset names are indented by four spaces so they read as nested
                                // under their header.
                                textView.setText("    " + preset.name);
                            }
                            break;
                        case HEADER:
                            String headerText = (String) getItem(position);
                            textView.setText(headerText);
                            textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
                            break;
                    }
                }
                return view;
            }
        };
    }

    /**
     * Returns a cold observable: each subscription runs a blocking GET on the subscribing thread
     * and parses the response bytes into media groups, then flattens them into one list. A failed
     * response or one with no data emits an empty list and completes without an error, so one bad
     * URL does not end the merged search.
     */
    private Observable<ArrayList<MediaItem>> getMediaItemsForFilter(final String path){
        return Observable.create(new Observable.OnSubscribe<ArrayList<MediaItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MediaItem>> subscriber) {
                ArrayList<MediaItem> data = new ArrayList<>();
                String localPath = path;
                Connection connection = ConnectionFactory.getConnection(localPath, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                if (connection.data != null && connection.successfulResponse()) {
                    Node mediaNode = NodeFactory.nodeFromBytes(connection.data);
                    MediaData mediaData = new MediaData(mediaNode);
                    for (MediaGroup mediaGroup : mediaData) {
                        for (MediaItem mediaItem : mediaGroup) {
                            data.add(mediaItem);
                        }
                    }
                }
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
