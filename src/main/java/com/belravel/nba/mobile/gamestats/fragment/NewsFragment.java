/*
 * Shows the media items for one game as a filterable list. A media feed is loaded, loadWithNode
 * wraps it in MediaData, and populate sorts each group and item into six per-type row lists kept
 * in the rows map. Filter buttons built from the feed's button data call selectType, which hands
 * the chosen list to the RecyclerView adapter and marks the matching button as selected.
 * Separately, an analytics event for the game state is sent once the fragment is both visible and
 * loaded. isSeen and isLoaded record those two conditions, and whichever arrives second triggers
 * the report.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.ButtonData;
import com.belravel.nba.mobile.media.data.ButtonItem;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends GameLoadingFragment<MediaData> {

    public static final String TAG = "NewsFragment";
    /**
     * Loading type passed to the superclass; loadWithNode and populate act only when the loading
     * type equals this value.
     */
    public static final int TYPE = 10;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_MEDIA_PATH = "media path";
    private static final String ARG_GAME_STATE = "game state variable";

    @BindView(R.id.media_list)
    RecyclerView recyclerView;

    @BindView(R.id.media_listview)
    ListView listView;

    @BindView(R.id.media_filter_button_frame)
    LinearLayout listFilterButtonFrame;

    @BindView(R.id.media_filter_bar_group)
    View mediaFilterBarGroup;

    @BindView(R.id.media_spacer)
    View mediaSpacer;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;


    private ArrayList<View> listFilterButtons;
    private MediaRecyclerViewAdapter adapter;

    /**
     * Static, so setting it affects every instance. It is checked only on non-tablet devices,
     * where true picks a two-column staggered grid instead of a single-column list.
     */
    public static boolean UseStaggeredGridLayout = false;

    private String mediaPath;


    /**
     * isLoaded is set once loadWithNode has parsed data, and isSeen once the fragment becomes
     * visible. Neither is ever reset, so both stay true for the life of the instance.
     */
    private boolean isLoaded;
    private boolean isSeen;

    private BoxScoreData.BoxState state;

    /**
     * Held between onAttach and onDetach for analytics; while detached it is null, which blocks
     * reporting.
     */
    private Context mContext;

    public NewsFragment() {
        super(TYPE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mContext = null;
    }

    /**
     * One row list per filter type, rebuilt on each populate. selectType reads the current type's
     * list from here.
     */
    private HashMap<MediaActivity.SelectedType, ArrayList<MediaRow>> rows;

    /**
     * The current filter. onCreateView resets it to ALL, and populate reapplies it after
     * rebuilding rows.
     */
    private MediaActivity.SelectedType selectedType;

	/**
	 * Only this overload stores a media path. Fragments made by the other overload have no path,
	 * so getLoadingUrl returns null for them. The game ID goes under a literal key rather than one
	 * of this class's constants.
	 */
	public static Fragment newInstance(String gameID, BoxScoreData.BoxState state, String mediaPath) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameID);
        args.putSerializable(ARG_GAME_STATE, state);
        args.putString(ARG_MEDIA_PATH, mediaPath);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(String gameID, BoxScoreData.BoxState state) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameID);
        args.putSerializable(ARG_GAME_STATE, state);

        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance; if no media path was stored, it reads as
        // null.
        state = (BoxScoreData.BoxState) getArguments().getSerializable(ARG_GAME_STATE);
        mediaPath = getArguments().getString(ARG_MEDIA_PATH, null);
    }

    @Override
    protected String getLoadingUrl() {
        // Prefixes the relative media path with the base URL for the activity's league override.
        // The activity must be a YinzActivity or the cast fails. With no media path the result is
        // null.
        return mediaPath != null
                ? BaseConfig.getBaseUrl(((YinzActivity) getActivity()).getOverrideLeagueString()) + mediaPath : null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Because isSeen stays true, every later visible call after loading reports again.
        if (isVisibleToUser)
        {
            isSeen = true;
            reportIfConditionsMet();
        }

    }

    @Override
    protected void loadWithNode(int loadingType, Node node) {
        switch (loadingType)
        {
            // Only the TYPE load is handled; other loading types are ignored.
            case TYPE:
                setData(new MediaData(node));

                // Reporting waits for parsed data, and fires here if the fragment was already
                // seen.
                if (getData() != null)
                {
                    isLoaded = true;
                    reportIfConditionsMet();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.media_activity, container, false);
        // Binds the @BindView fields to views in the inflated layout; they stay valid until
        // onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        selectedType = MediaActivity.SelectedType.ALL;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    @Override
    protected void populate(int loadingType) {
        super.populate(loadingType);

        // 10 is the value of TYPE.
        if (loadingType == 10)
        {
            if (getData() == null)
            {
                return;
            }

            final MediaData groups = getData();


            // A new list is made on each populate, but inflateTabs fills it only when the frame
            // has no buttons yet.
            listFilterButtons = new ArrayList<View>();


            // The RecyclerView is the visible list; the ListView from the same layout stays
            // hidden.
            recyclerView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            adapter = new MediaRecyclerViewAdapter();

            RecyclerView.LayoutManager layoutManager;

            if (Config.isTABLET) {

                // Tablets use a grid one column narrower than the home screen span, so a span
                // count of 4 gives 3 columns.
                int count = getResources().getInteger(R.integer.home_screen_span_count);
                int gridSpan = count - 1;
                layoutManager = new GridLayoutManager(getContext(), gridSpan);
                recyclerView.setLayoutManager(layoutManager);

            } else if (UseStaggeredGridLayout) {

                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(layoutManager);

            } else {

                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
            }

            recyclerView.setAdapter(adapter);

            // Empty lists for all six types; they are replaced below by the filled lists.
            rows = new HashMap<MediaActivity.SelectedType, ArrayList<MediaRow>>();
            rows.put(MediaActivity.SelectedType.ALL, new ArrayList<MediaRow>());
            rows.put(MediaActivity.SelectedType.AUDIO, new ArrayList<MediaRow>());
            rows.put(MediaActivity.SelectedType.BLOGS, new ArrayList<MediaRow>());
            rows.put(MediaActivity.SelectedType.NEWS, new ArrayList<MediaRow>());
            rows.put(MediaActivity.SelectedType.PHOTOS, new ArrayList<MediaRow>());
            rows.put(MediaActivity.SelectedType.VIDEO, new ArrayList<MediaRow>());

            // Tells a listening parent fragment that this tab has finished loading, passing TAG to
            // identify it.
            Fragment parentFragment = getParentFragment();
            if(parentFragment != null && parentFragment instanceof LoadingCompleteListener) {
                ((LoadingCompleteListener)parentFragment).onLoadingComplete(NewsFragment.TAG);
            }

            // Buttons are built only while the frame is empty, so a repeated populate on the same
            // view keeps the existing buttons.
            if (listFilterButtonFrame.getChildCount() == 0) {
                inflateTabs(groups.buttons);
            }

            DLog.v("Data buttons size = " + groups.buttons.size());
            // The filter bar and its spacer are hidden when there are two or fewer buttons, such
            // as All plus one type. Three or more buttons shows them.
            if (groups.buttons.size() <= 2 ) {
                mediaFilterBarGroup.setVisibility(View.GONE);
                mediaSpacer.setVisibility(View.GONE);
            } else {
                mediaFilterBarGroup.setVisibility(View.VISIBLE);
                mediaSpacer.setVisibility(View.VISIBLE);
            }

            ArrayList<MediaRow> rowsAll = new ArrayList<MediaRow>();
            ArrayList<MediaRow> rowsNews = new ArrayList<MediaRow>();
            ArrayList<MediaRow> rowsAudio = new ArrayList<MediaRow>();
            ArrayList<MediaRow> rowsPhotos = new ArrayList<MediaRow>();
            ArrayList<MediaRow> rowsVideo = new ArrayList<MediaRow>();
            ArrayList<MediaRow> rowsBlogs = new ArrayList<MediaRow>();

            // Each group adds a header row followed by its item rows. Within every list, items
            // therefore appear under their group's header in feed order.
            for (MediaGroup group : groups)
            {

                MediaRow groupRow = new MediaRow(group);

                //if an object has any media type, put it on the main list
                if (group.hasAudio | group.hasBlogs | group.hasNews | group.hasPhotos | group.hasVideo) {
                    rowsAll.add(groupRow);
                }

                //add the group row into each one of the media lists that it is a member of
                if (group.hasAudio) {
                    rowsAudio.add(groupRow);
                }

                if (group.hasBlogs) {
                    rowsBlogs.add(groupRow);
                }

                if (group.hasNews) {
                    rowsNews.add(groupRow);
                }

                if (group.hasPhotos) {
                    rowsPhotos.add(groupRow);
                }

                if (group.hasVideo) {
                    rowsVideo.add(groupRow);
                }

                // Every item goes into All, and into at most one type list chosen by item.type. An
                // item type with no case here stays in All only.
                for (MediaItem item : group) {

                    // An item's own thumbnail type decides the large layout when it is set, with
                    // LARGE meaning large. When it is not set, the feed-wide hasLargeImages
                    // applies. topCropImages always comes from the feed.
                    MediaRow row = new MediaRow(item, item.thumbnailType != null ? item.thumbnailType == MediaItem.ThumbnailType.LARGE : groups.hasLargeImages, groups.topCropImages);
                    rowsAll.add(row);

                    switch (item.type) {
                        case AUDIO:
                            rowsAudio.add(row);
                            break;

                        case BLOG:
                            rowsBlogs.add(row);
                            break;

                        case NEWS:
                            rowsNews.add(row);
                            break;

                        case PHOTOS:
                            rowsPhotos.add(row);
                            break;

                        case VIDEO:
                            rowsVideo.add(row);
                            break;


                    }

                }
            }

            // An empty list gets one NO_MEDIA row, so a filter with nothing in it still has a row
            // to show.
            if (rowsAll.isEmpty()) {
                rowsAll.add(new MediaRow(MediaRow.Type.NO_MEDIA));
            }
            if (rowsAudio.isEmpty()) {
                rowsAudio.add(new MediaRow(MediaRow.Type.NO_MEDIA));
            }
            if (rowsBlogs.isEmpty()) {
                rowsBlogs.add(new MediaRow(MediaRow.Type.NO_MEDIA));
            }
            if (rowsNews.isEmpty()) {
                rowsNews.add(new MediaRow(MediaRow.Type.NO_MEDIA));
            }
            if (rowsPhotos.isEmpty()) {
                rowsPhotos.add(new MediaRow(MediaRow.Type.NO_MEDIA));
            }
            if (rowsVideo.isEmpty()) {
                rowsVideo.add(new MediaRow(MediaRow.Type.NO_MEDIA));
            }

            // Replaces the empty placeholder lists, so each type's key maps to a list holding at
            // least one row.
            rows.put(MediaActivity.SelectedType.ALL, rowsAll);
            rows.put(MediaActivity.SelectedType.AUDIO, rowsAudio);
            rows.put(MediaActivity.SelectedType.BLOGS, rowsBlogs);
            rows.put(MediaActivity.SelectedType.NEWS, rowsNews);
            rows.put(MediaActivity.SelectedType.PHOTOS, rowsPhotos);
            rows.put(MediaActivity.SelectedType.VIDEO, rowsVideo);

            // Reapplies the current filter, which pushes the new rows into the adapter and updates
            // the button states.
            selectType(selectedType);
        }
    }

    /**
     * Builds one equal-width button per button item, each tagged with its filter type. A click
     * reads the tag back and passes it to selectType.
     */
    private void inflateTabs(ButtonData buttonData) {

        listFilterButtons.clear();

        listFilterButtonFrame.removeAllViews();

        for (int ii = 0; ii < buttonData.size(); ii++) {

            // The button item's type string is mapped to a filter type, which then drives the
            // button's tag, icon and description.
            MediaActivity.SelectedType selectionType = MediaActivity.SelectedType.fromString(((ButtonItem) buttonData.get(ii)).type);
            View filterButton = inflate.inflate(R.layout.media_filter_button, null);
            // Zero width with weight 1 splits the frame's width evenly between the buttons.
            filterButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            filterButton.setTag(selectionType);
            ImageView icon = (ImageView) filterButton.findViewById(R.id.home_filter_button_icon);
            icon.setImageResource(getFilterIcon(selectionType));
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectType((MediaActivity.SelectedType) v.getTag());
                }
            });
            // Accessibility label for the icon-only button.
            filterButton.setContentDescription(getFilterIconDescription(selectionType));
            listFilterButtonFrame.addView(filterButton);
            listFilterButtons.add(filterButton);
        }

    }

    /**
     * Maps a filter to its icon; NEWS and any unlisted type fall through to the news icon.
     */
    private int getFilterIcon (final MediaActivity.SelectedType type) {
        switch (type) {
            case ALL:
                return R.drawable.icon_all;
            case BLOGS:
                return R.drawable.icon_blogs;
            case VIDEO:
                return R.drawable.icon_video;
            case AUDIO:
                return R.drawable.icon_audio;
            case PHOTOS:
                return R.drawable.icon_photo;
            case NEWS:
            default:
                return R.drawable.icon_news;
        }
    }
    /**
     * Uses the same fallback as getFilterIcon, so unlisted types are labelled News.
     */
    private String getFilterIconDescription(final MediaActivity.SelectedType type) {
        switch (type) {
            case ALL:
                return "All Items";
            case BLOGS:
                return "Blogs";
            case VIDEO:
                return "Video";
            case AUDIO:
                return "Audio";
            case PHOTOS:
                return "Photo gallery";
            case NEWS:
            default:
                return "News";
        }
    }

    /**
     * Does nothing until data is loaded. Otherwise it records the filter, updates the button
     * states, copies that type's rows into the adapter as an array and refreshes it.
     */
    private void selectType (MediaActivity.SelectedType type) {

        if (getData() == null)
        {
            return;
        }

        selectedType = type;

        setButtonSelection();

        ArrayList<MediaRow> items = rows.get(selectedType);
        adapter.setItems(items.toArray(new MediaRow[items.size()]));
        adapter.notifyDataSetChanged();
    }

    private void setButtonSelection() {
        for (View button : listFilterButtons)
        {
            // Enum tags compare by identity, so only the button tagged with the current type is
            // selected.
            button.setSelected(selectedType == button.getTag());
        }
    }

    /**
     * Sends one event, named for the game state, when the fragment is seen, loaded and attached
     * and the application implements the analytics interface. States other than the three listed
     * send nothing.
     */
    private void reportIfConditionsMet()
    {
        if (isSeen && isLoaded && state != null && mContext != null && mContext.getApplicationContext() instanceof ThirdPartyAnalyticsInterface)
        {
            switch (state) {
                case CURRENT:
                    ((ThirdPartyAnalyticsInterface)mContext.getApplicationContext()).trackEvent("match centre:live match:news");
                    break;

                case PREVIEW:
                    ((ThirdPartyAnalyticsInterface)mContext.getApplicationContext()).trackEvent("match centre:pre match:news");
                    break;

                case FINAL:
                    ((ThirdPartyAnalyticsInterface)mContext.getApplicationContext()).trackEvent("match centre:post match:news");
                    break;
            }
        }
    }


    @Override
    protected int getLoadingPath() {
        // String resource ID handed to the superclass as the loading path.
        return R.string.LOADING_PATH_MATCH_MEDIA;
    }

}
