/*
 * Shows one game's play-by-play as a scrolling list, with buttons to switch between all plays and
 * scoring plays and to jump to the start of a period. A DataSupportLoader keyed by the game id
 * delivers a Node, which loadWithNode parses into PlaysData; populate then runs loadPlayByPlay,
 * which fills the team header, builds the play, index and period-bookmark maps in
 * populatePlayMaps, installs the adapter and reveals the buttons, and onLoadComplete enables the
 * controls. While the list scrolls, the scroll listener highlights the period of the top fully
 * visible row, and mUpdateButtons turns that off during a scroll started by a period button. An
 * analytics event is sent once the fragment has been both shown to the user and loaded.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRecyclerViewAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlayByPlayFragment extends LoadingSupportFragment implements LoadingSupportFragment.LoadListener {
    public static final String ARG_GAME_ID = "ARG_GAME_ID";
    public static final String TAG = "PlayByPlayFragment";
    private static final String ARG_GAME_STATE = "game state variable";
    /**
     * Loader id given to DataSupportLoader in initLoaders and matched in populate and
     * loadWithNode.
     */
    private static final short TYPE_PLAYS_DATA = 2;
    private LinearLayoutManager mLayoutManager;
    private Context mContext;

    /**
     * higherKey returns the smallest scoring play id strictly greater than playId, or null if
     * there is none; with scoring ids 3, 8 and 15, playId 8 gives 15 and playId 15 gives null.
     */
    protected Integer getNextScoringPlay(int playId) {
        return mScoringPlaysMap.higherKey(playId);
    }

    private enum ListSelection {
        ALL,
        SCORES
    }

    private String mGameId;
    private BoxScoreData.BoxState state;

    /**
     * Which list the adapter currently holds; findListPosition, scrollToPeriod and populateRefresh
     * all branch on it.
     */
    private ListSelection selection = ListSelection.ALL;
    /**
     * Analytics gates: isLoaded is set when data is parsed, isSeen when the fragment first becomes
     * visible, and reportIfConditionsMet needs both.
     */
    private boolean isLoaded, isSeen;
    private boolean mIsNcaaBasketBall;

    private PlaysData mPlaysData;

    /**
     * Keyed by play id, so values() iterate in ascending id order, which is the row order handed
     * to the adapter.
     */
    private TreeMap<Integer, PlayRow> mAllPlaysMap;
    private TreeMap<Integer, PlayRow> mScoringPlaysMap;
    /**
     * Play id to its position in the matching list, counted in the order populatePlayMaps visits
     * the plays.
     */
    private Map<Integer, Integer> mAllIndexMap;
    private Map<Integer, Integer> mScoringIndexMap;
    private String currentQuarter;
    /**
     * Period key to the position of that period's first play in each list, used by scrollToPeriod.
     */
    private Map<String, Integer> mAllPeriodBookmarkMap;
    private Map<String, Integer> mScorePeriodBookmarkMap;

    @BindView(R.id.play_by_play_activity_button_all_plays)
    FontButton mAllButton;
    @BindView(R.id.play_by_play_activity_button_scoring_plays)
    FontButton mButtonScores;

    @BindView(R.id.play_by_play_activity_button_1st)
    FontButton mButton1st;
    @BindView(R.id.play_by_play_activity_button_2nd)
    FontButton mButton2nd;
    @BindView(R.id.play_by_play_activity_button_3rd)
    FontButton mButton3rd;
    @BindView(R.id.play_by_play_activity_button_4th)
    FontButton mButton4th;
    @BindView(R.id.play_by_play_activity_button_ot)
    FontButton mButtonOT;
    @BindView(R.id.play_by_play_activity_button_ot_2)
    FontButton mButtonOT2;
    @BindView(R.id.related_media_button) View relatedMediaButton;
    private Unbinder unbinder;
    /**
     * Tags set in onCreateView are compared with currentQuarter in selectList.
     */
    private List<FontButton> mQuarterButtons;

    @BindView(R.id.play_by_play_activity_list)
    protected RecyclerView mPlayByPlayRecylerView;
    PlayRecyclerViewAdapter mPlayRecyclerViewAdapter;
    /**
     * Only ever set to true, by populatePlayMaps, and they decide whether the overtime buttons are
     * shown or enabled.
     */
    private boolean mHasOvertime;
    private boolean mHasSecondOvertime;
    private ImageView logoHome;
    private ImageView logoAway;
    private TextView awayLabel;
    private TextView homeLabel;
    /**
     * Created in onCreate and filled by addLoader; isLoading and the dispatch methods iterate it.
     */
    private List<DataSupportLoader> mLoaders;

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for reportIfConditionsMet, which skips reporting once onDetach clears it.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }
    /**
     * Override in subclass to perform functionality.
     */
    protected void onScrollStateIdle() {

    }

    /**
     * While false, updatePositions leaves the period highlight alone; scrollToPeriod clears it so
     * the steps of its own smooth scroll don't move the highlight away from the tapped button, and
     * the scroll listener sets it back when scrolling comes to rest.
     */
    private boolean mUpdateButtons = true;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // The previous scroll state, so a change from moving to idle can be detected; it starts at
        // 0, which is SCROLL_STATE_IDLE.
        int scrollState;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Log.d(TAG, "Scrolled");
            // Runs on every scroll step, so the highlight follows the list during user scrolls.
            updateScrollPositions();

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollStateIdle();
            }

            Log.d(TAG, "Current scroll state: " + scrollState + "new state: " + newState);
            // Only on the change from moving to idle: button updates are allowed again and the
            // highlight is synced with the row the list stopped on.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Stop scrolling
                Log.d(TAG, "Scrolling stopped");
                // Update selected quarter
                mUpdateButtons = true;
                int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();

                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no row is fully visible, so nothing is updated then.
                if (position >= 0) {
                    PlayRow row = mPlayRecyclerViewAdapter.getPlay(position);
                    if (row != null) {
                        updatePositions(row.play);
                    }
                }
            }
            scrollState = newState;
        }
    };
    /**
     * Same lookup as the idle branch above, but without touching mUpdateButtons.
     */
    private void updateScrollPositions() {
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position >= 0){
            PlayRow row = mPlayRecyclerViewAdapter.getPlay(position);
            if (row != null){
                updatePositions(row.play);
            }
        }

    }

    protected void updatePositions(Play play) {
        Log.d(TAG, "Found row: " + play.id);
        // Update selected quarter
        if (mUpdateButtons) {
            selectQuarter(play.period);
        }
    }
    /**
     * Each button is selected only when the period string matches its own period; "ET1" also
     * selects the OT button and "ET2" the second one, and an unrecognised period leaves every
     * button deselected.
     */
    protected void selectQuarter(String quarter) {
        Log.d(TAG, "Setting selection to period:" + quarter);
        mButton1st.setSelected(Quarter.Q1.equals(quarter));
        mButton2nd.setSelected(Quarter.Q2.equals(quarter));
        mButton3rd.setSelected(Quarter.Q3.equals(quarter));
        mButton4th.setSelected(Quarter.Q4.equals(quarter));
        mButtonOT.setSelected(Quarter.OT.equals(quarter) || "ET1".equals(quarter));
        mButtonOT2.setSelected("OT2".equals(quarter) || "ET2".equals(quarter));
    }

    /**
     * Returns the position in whichever list is shown, or null when the play is not in it, such as
     * a non-scoring play while SCORES is shown.
     */
    protected Integer findListPosition(int playId) {
        if (selection == ListSelection.ALL) {
            return mAllIndexMap.get(playId);
        } else {
            return mScoringIndexMap.get(playId);
        }
    }

    /**
     * Annotation type used as a holder for period strings; these values match play.period, the
     * button tags and the bookmark keys.
     */
    public @interface Quarter {
        String Q1 = "1";
        String Q2 = "2";
        String Q3 = "3";
        String Q4 = "4";
        String OT = "OT";
        String OT2 = "OT2";
    }

    public static Fragment newInstance(BoxScoreData data) {
        return newInstance(data.gameId, data.box_state);
    }

    /**
     * Both values go into the arguments bundle, which onCreate reads back, so a recreated fragment
     * gets the same game and state.
     */
    public static Fragment newInstance(String gameId, BoxScoreData.BoxState state) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_GAME_ID, gameId);
        bundle.putSerializable(ARG_GAME_STATE, state);
        PlayByPlayFragment fragment = new PlayByPlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoaders = new ArrayList<>();
        Bundle bundle = getArguments();
        mGameId = bundle.getString(ARG_GAME_ID);
        state = (BoxScoreData.BoxState) bundle.getSerializable(ARG_GAME_STATE);

        // Initialize Maps
        mAllPlaysMap = new TreeMap<Integer, PlayRow>();
        mScoringPlaysMap = new TreeMap<Integer, PlayRow>();
        mAllIndexMap = new HashMap<Integer, Integer>();
        mScoringIndexMap = new HashMap<Integer, Integer>();
        mAllPeriodBookmarkMap = new HashMap<String, Integer>();
        mScorePeriodBookmarkMap = new HashMap<String, Integer>();

        // When the host activity's intent sets this flag, the 3rd and 4th buttons stay hidden in
        // loadPlayByPlay.
        mIsNcaaBasketBall = getActivity().getIntent().getBooleanExtra("play by play activity is ncaa basketball", false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Latches isSeen; if data has already loaded, this call is the one that sends the
        // analytics event.
        if (isVisibleToUser) {
            isSeen = true;
            reportIfConditionsMet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_by_play_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Custom layout manager so period jumps put the first play of the period at the top, with
        // a capped duration.
        mLayoutManager = new SmoothScrollToTopLinearLayoutManager(getContext());
        mPlayByPlayRecylerView.setLayoutManager(mLayoutManager);


        // Every button starts hidden; loadPlayByPlay reveals the ones that apply once data exists.
        mAllButton.setVisibility(View.GONE);
        mButtonScores.setVisibility(View.GONE);

        mButton1st.setTag(Quarter.Q1);
        mButton1st.setVisibility(View.GONE);
        mButton2nd.setTag(Quarter.Q2);
        mButton2nd.setVisibility(View.GONE);
        mButton3rd.setTag(Quarter.Q3);
        mButton3rd.setVisibility(View.GONE);
        mButton4th.setTag(Quarter.Q4);
        mButton4th.setVisibility(View.GONE);
        mButtonOT.setTag(Quarter.OT);
        mButtonOT.setVisibility(View.GONE);
        mButtonOT2.setTag(Quarter.OT2);
        mButtonOT2.setVisibility(View.GONE);

        mQuarterButtons = Arrays.asList(mButton1st, mButton2nd, mButton3rd, mButton4th, mButtonOT, mButtonOT2);

        // In the NBL app the fields named home are bound to the views with away ids and the other
        // way round, while loadPlayByPlay swaps teams only in the other branch; traced through
        // both, the away-id views end up showing PlaysData.awayTeam and the home-id views
        // PlaysData.homeTeam.
        if (Config.isNBLApp()){
            logoHome = (ImageView) view.findViewById(R.id.pbp_activity_away_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoAway = (ImageView) view.findViewById(R.id.pbp_activity_home_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            homeLabel = (TextView) view.findViewById(R.id.pbp_activity_away_label);
            awayLabel = (TextView) view.findViewById(R.id.pbp_activity_home_label);
        } else {
            logoAway = (ImageView) view.findViewById(R.id.pbp_activity_away_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoHome = (ImageView) view.findViewById(R.id.pbp_activity_home_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            awayLabel = (TextView) view.findViewById(R.id.pbp_activity_away_label);
            homeLabel = (TextView) view.findViewById(R.id.pbp_activity_home_label);

        }
        mPlayByPlayRecylerView.addOnScrollListener(mOnScrollListener);
        // The list and buttons stay disabled until onLoadComplete, because their handlers use maps
        // and an adapter that are only built during loading.
        mPlayByPlayRecylerView.setEnabled(false);
        mButton1st.setEnabled(false);
        mButton2nd.setEnabled(false);
        mButton3rd.setEnabled(false);
        mButton4th.setEnabled(false);
        mButtonOT.setEnabled(false);
        mButtonOT2.setEnabled(false);
        mAllButton.setEnabled(false);
        mButtonScores.setEnabled(false);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener stops callbacks into the destroyed view; setting unbinder to null
        // is what populateRefresh checks before touching views.
        if (mPlayByPlayRecylerView != null
                && mOnScrollListener != null) {
            mPlayByPlayRecylerView.removeOnScrollListener(mOnScrollListener);
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

    }

    /**
     * The tapped period is highlighted first, and scroll-driven highlighting is paused until the
     * scroll ends.
     */
    private void scrollToPeriod(String quarter) {
        selectQuarter(quarter);
        mUpdateButtons = false;
        int position = -1;
        // When ALL is shown and has a bookmark for the period, that bookmark is used; otherwise
        // the scoring bookmark is used. For example, ALL with Q3 bookmarked at 42 scrolls to row
        // 42.
        if (selection == ListSelection.ALL && mAllPeriodBookmarkMap.containsKey(quarter)) {
            position = mAllPeriodBookmarkMap.get(quarter);
        }

        else if (mScorePeriodBookmarkMap.containsKey(quarter)) {
            position = mScorePeriodBookmarkMap.get(quarter);
        }

        // With no bookmark nothing scrolls, and mUpdateButtons stays false until the next change
        // from moving to idle.
        if (position != -1) {
            Log.d(TAG, "scrolling to position" + position);
            // RecyclerView passes this to
            // SmoothScrollToTopLinearLayoutManager.smoothScrollToPosition.
            mPlayByPlayRecylerView.smoothScrollToPosition(position);
            mUpdateButtons = false;
        }
    }

    @OnClick(R.id.play_by_play_activity_button_all_plays)
    void onClickAll() {
        // A tap on the list already shown is ignored; currentQuarter is the period last passed to
        // selectList.
        if (selection != ListSelection.ALL) {
            selectList(ListSelection.ALL, currentQuarter);
        }
    }

    @OnClick(R.id.play_by_play_activity_button_scoring_plays)
    void onClickScores() {
        if (selection != ListSelection.SCORES) {
            selectList(ListSelection.SCORES, currentQuarter);
        }
    }

    @OnClick(R.id.related_media_button)
    void onClickRelatedMediaButton() {
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        // The media path is the loading-path resource with the game id appended.
        intent.putExtra("Media Activity extra path", getResources().getString(R.string.LOADING_PATH_MATCH_MEDIA) + mGameId);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.play_by_play_activity_button_1st)
    void onClickQ1() {
        scrollToPeriod(Quarter.Q1);
    }

    @OnClick(R.id.play_by_play_activity_button_2nd)
    void onClickQ2() {
        scrollToPeriod(Quarter.Q2);
    }

    @OnClick(R.id.play_by_play_activity_button_3rd)
    void onClickQ3() {
        scrollToPeriod(Quarter.Q3);
    }

    @OnClick(R.id.play_by_play_activity_button_4th)
    void onClickQ4() {
        scrollToPeriod(Quarter.Q4);
    }

    @OnClick(R.id.play_by_play_activity_button_ot)
    void onClickOt() {
        scrollToPeriod(Quarter.OT);
    }

    @OnClick(R.id.play_by_play_activity_button_ot_2)
    void onClickOt2() {
        scrollToPeriod(Quarter.OT2);
    }

    /**
     * Rebuilds the adapter from a copy of the chosen map's values in play id order; defaultPeriod
     * must not be null because equals is called on it.
     */
    private void selectList(ListSelection selection, @Quarter String defaultPeriod) {
        // Setup data set
        this.selection = selection;
        this.currentQuarter = defaultPeriod;
        switch (this.selection) {
            case ALL:
                mAllButton.setSelected(true);
                mButtonScores.setSelected(false);
                List<PlayRow> list1 = new ArrayList<PlayRow>();
                list1.addAll(mAllPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(list1);
                break;
            case SCORES:
                mAllButton.setSelected(false);
                mButtonScores.setSelected(true);
                List<PlayRow> list2 = new ArrayList<PlayRow>();
                list2.addAll(mScoringPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(list2);
                break;
        }

        for (View button : mQuarterButtons) {
            // A button is selected when its tag equals the period.
            button.setSelected(currentQuarter.equals(button.getTag()));
            // An ACTION_CANCEL event ends any touch in progress on the list before its data
            // changes; recycle returns the event to the pool, so it must not be used afterwards.
            final MotionEvent tape = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mPlayByPlayRecylerView.dispatchTouchEvent(tape);
            tape.recycle();
            mPlayRecyclerViewAdapter.notifyDataSetChanged();
        }
        // After this, whatever defaultPeriod was, only the 1st button is highlighted.
        selectQuarter(Quarter.Q1);

    }

    @Override
    protected void populate(int loaderId) {
        // Only the plays loader builds the view; after that, controls are enabled only if no
        // registered loader is still loading.
        if (getActivity() == null) return;
        switch (loaderId) {
            case TYPE_PLAYS_DATA: {
                loadPlayByPlay();
                break;
            }
        }

        if (!isLoading()) {
            onLoadComplete();
        }
    }

    @Override
    protected void populateRefresh(int loaderId) {
        // Skips when no view is bound, both before onCreateView and after onDestroyView.
        if (unbinder == null)
            return;

        Log.d(TAG, "Refreshing background data");


        // It uses mPlaysData as replaced by loadRefreshWithNode, and the adapter built in
        // loadPlayByPlay, so an initial populate must already have run. The maps are not cleared,
        // so rows with the same id are overwritten and a bookmark that already exists keeps its
        // first index.
        populatePlayMaps(mPlaysData);

        // remove old data from the adapter
        switch (selection) {
            case ALL:
                List<PlayRow> listAll = new ArrayList<PlayRow>();
                listAll.addAll(mAllPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(listAll);
                break;
            case SCORES:
                List<PlayRow> listScore = new ArrayList<PlayRow>();
                listScore.addAll(mScoringPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(listScore);

                break;
        }
        mPlayRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void loadPlayByPlay() {

        // mPlaysData must already have been set by loadWithNode.
        Activity activity = getActivity();
        if (activity == null) return;

        if (!TextUtils.isEmpty(mPlaysData.title)) {
            activity.setTitle(mPlaysData.title);
        }

        BoxScoreTeam awayTeam;
        BoxScoreTeam homeTeam;

        // Picks which team object feeds each side so that it matches the view binding chosen in
        // onCreateView.
        if (Config.isNBLApp()) {
            awayTeam = mPlaysData.awayTeam;
            homeTeam = mPlaysData.homeTeam;
        } else {
            awayTeam = mPlaysData.homeTeam;
            homeTeam = mPlaysData.awayTeam;
        }

        // Picasso loads the logos in the background and fills the image views when they arrive.
        Picasso.get().load(LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(logoAway);
        Picasso.get().load(LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(logoHome);

        // AFL shows score detail with the total in brackets, so detail X and score 68 gives "X
        // (68)"; other apps show the team name.
        if (Config.isAFLApp()){
            awayLabel.setText(homeTeam.scoreDetail + " (" + homeTeam.score + ")");
            homeLabel.setText(awayTeam.scoreDetail + " (" + awayTeam.score + ")");
        } else {
            awayLabel.setText(homeTeam.name);
            homeLabel.setText(awayTeam.name);
        }

        // Must run before the button block below, since it sets the overtime flags that block
        // reads.
        populatePlayMaps(mPlaysData);
        mPlayRecyclerViewAdapter = new PlayRecyclerViewAdapter(awayTeam, homeTeam, mAllPlaysMap.values());
        List<PlayRow> list1 = new ArrayList<PlayRow>();
        list1.addAll(mAllPlaysMap.values());
        mPlayRecyclerViewAdapter.setItems(list1);
        mPlayByPlayRecylerView.setAdapter(mPlayRecyclerViewAdapter);

        // Turn on buttons
        mAllButton.setVisibility(View.VISIBLE);
        mButtonScores.setVisibility(View.VISIBLE);
        mButton1st.setVisibility(View.VISIBLE);
        mButton2nd.setVisibility(View.VISIBLE);
        // For NCAA the 3rd and 4th buttons keep the GONE set in onCreateView.
        if (!mIsNcaaBasketBall) {
            mButton3rd.setVisibility(View.VISIBLE);
            mButton4th.setVisibility(View.VISIBLE);
        }
        // AFL shows each overtime button only when plays in that period exist; other apps always
        // show the OT button, enable it only with overtime, and hide the second one.
        if (Config.isAFLApp()) {
            mButtonOT.setVisibility(mHasOvertime ? View.VISIBLE : View.GONE);
            mButtonOT2.setVisibility(mHasSecondOvertime ? View.VISIBLE : View.GONE);
            mButtonOT.setEnabled(mHasOvertime);
            mButtonOT2.setEnabled(mHasSecondOvertime);
        } else {
            mButtonOT2.setVisibility(View.GONE);
            mButtonOT.setVisibility(View.VISIBLE);
            mButtonOT.setEnabled(mHasOvertime);
        }
        // Keeps the current selection (ALL on first load) and starts from the feed's default tab.
        selectList(selection, mPlaysData.defaultTab);
    }

    /**
     * Counts positions across all groups in feed order, but the adapter rows come from the
     * id-ordered TreeMaps, so the indexes and bookmarks match the rows only when the feed lists
     * play ids in ascending order. For example, ids 10 (Q1, scoring), 11 (Q1) and 12 (Q2, scoring)
     * give all-indexes 0, 1, 2, scoring indexes 0 and 1, all-bookmarks Q1 at 0 and Q2 at 2, and
     * scoring bookmarks Q1 at 0 and Q2 at 1.
     */
    private void populatePlayMaps(PlaysData data) {
        // Iterate through both lists to build the period and score maps
        int indexOfAllPlays = 0;
        int indexOfScoringPlays = 0;
        for (Plays plays : data) {

                for (Play play : plays) {
                    PlayRow playRow;
                    // A neutral play gets a row without a side; any other play gets a row flagged
                    // home when its type is HOME.
                    if (play.type == Play.PlayType.NEUTRAL) {
                        playRow = new PlayRow(play);
                    } else {
                        playRow = new PlayRow(play, play.type == Play.PlayType.HOME);
                    }

                    // All Plays map and indexes
                    bookmarkPeriod(mAllPeriodBookmarkMap, indexOfAllPlays, play);
                    mAllPlaysMap.put(play.id, playRow);
                    mAllIndexMap.put(play.id, indexOfAllPlays++);

                    // Scoring Plays map and indexes
                    if (play.scoring) {
                        // The same PlayRow object is shared by both maps.
                        mScoringPlaysMap.put(play.id, playRow);
                        bookmarkPeriod(mScorePeriodBookmarkMap, indexOfScoringPlays, play);
                        mScoringIndexMap.put(play.id, indexOfScoringPlays++);
                    }

                    // Overtime Check
                    if (Quarter.OT.equals(play.period) || "ET1".equals(play.period)) mHasOvertime = true;
                    if ("ET2".equals(play.period)) mHasSecondOvertime = true;
                }
        }
    }


    /**
     * Records the first index seen for each period and ignores later ones; "ET1" is stored under
     * the OT key, "ET2" under OT2, and any other period string under no key.
     */
    private void bookmarkPeriod(Map<String, Integer> map, int index, Play play) {
        if (!map.containsKey(Quarter.Q1) && Quarter.Q1.equals(play.period)) map.put(Quarter.Q1, index);
        if (!map.containsKey(Quarter.Q2) && Quarter.Q2.equals(play.period)) map.put(Quarter.Q2, index);
        if (!map.containsKey(Quarter.Q3) && Quarter.Q3.equals(play.period)) map.put(Quarter.Q3, index);
        if (!map.containsKey(Quarter.Q4) && Quarter.Q4.equals(play.period)) map.put(Quarter.Q4, index);
        if (!map.containsKey(Quarter.OT) && (Quarter.OT.equals(play.period) || "ET1".equals(play.period)) ) map.put(Quarter.OT, index);
        if (!map.containsKey(Quarter.OT2) && (Quarter.OT2.equals(play.period) || "ET2".equals(play.period))) map.put(Quarter.OT2, index);
    }

    @Override
    protected void loadRefreshWithNode(int loaderId, Node node) {
        // Refreshed data is parsed the same way as the first load.
        loadWithNode(loaderId, node);
    }

    @Override
    protected void loadWithNode(int loaderId, Node node) {
        switch (loaderId) {
            case TYPE_PLAYS_DATA:
                Log.d(TAG, "Loading PlaysData");
                // Each load replaces the parsed data, then tries the analytics report.
                mPlaysData = new PlaysData(node);
                isLoaded = true;
                reportIfConditionsMet();
                break;
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        return mGameId;
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();

        // Registers the only plays loader, with this fragment as listener and the game id as its
        // loading id.
        addLoader(new DataSupportLoader(TYPE_PLAYS_DATA, this) {
            @Override
            protected String getLoadingId() {
                return mGameId;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_PLAYS;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }

            @Override
            protected boolean usesSimpleRefresh() {
                return false;
            }
        });
    }

    @Override
    protected void dispatchLoadersRefresh(boolean backgroundRefresh) {
        // Each registered loader is refreshed after the base class refresh runs.
        super.dispatchLoadersRefresh(backgroundRefresh);

        if (mLoaders != null) {
            for (DataSupportLoader loader : mLoaders) {
                loader.refresh(false);
            }
        }
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();

        for (DataSupportLoader loader : this.mLoaders) {
            loader.dispatchLoad(true);
        }
    }

    @Override
    public boolean isLoading() {
        // True while any registered loader is still loading; populate uses this to decide whether
        // to call onLoadComplete.
        for (DataSupportLoader loader : mLoaders) {
            if (loader.isLoading()) return true;
        }
        return false;
    }

    protected void addLoader(DataSupportLoader loader) {
        mLoaders.add(loader);
    }

    @Override
    public void onLoadBegin() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((YinzMenuActivity) activity).postShowSpinner();
        }

    }

    @Override
    public void onLoadComplete() {
        FragmentActivity activity = getActivity();

        mPlayByPlayRecylerView.setEnabled(true);
        mButton1st.setEnabled(true);
        mButton2nd.setEnabled(true);
        mButton3rd.setEnabled(true);
        mButton4th.setEnabled(true);
        // The overtime buttons are enabled only when populatePlayMaps found plays in those
        // periods.
        mButtonOT.setEnabled(mHasOvertime);
        mButtonOT2.setEnabled(mHasSecondOvertime);
        mAllButton.setEnabled(true);
        mButtonScores.setEnabled(true);


        // The related media button is shown only for a game in the CURRENT state.
        relatedMediaButton.setVisibility(state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE : View.GONE);

        if (activity != null) {
            ((YinzMenuActivity) activity).postHideSpinner();
        }
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    protected String getGameId() {
        return mGameId;
    }

    protected PlayRow getPlay(int playId) {
        return mAllPlaysMap.get(playId);
    }

    private void reportIfConditionsMet() {
        // Called from both setUserVisibleHint and loadWithNode, so whichever happens second sends
        // the event; it can send again on later loads or visibility changes. States other than
        // CURRENT and FINAL send nothing.
        if (this.isSeen && this.isLoaded && mContext != null && mContext.getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            if (state != null) {
                switch (state) {
                    case CURRENT:
                        ((ThirdPartyAnalyticsInterface) mContext.getApplicationContext()).trackEvent("match centre:live match:commentary");
                        break;
                    case FINAL:
                        ((ThirdPartyAnalyticsInterface) mContext.getApplicationContext()).trackEvent("match centre:post match:commentary");
                        break;
                }

            }
        }
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    /**
     * Layout manager whose smooth scroll lines the target row up with the top of the list.
     */
    public class SmoothScrollToTopLinearLayoutManager extends LinearLayoutManager {

        private Context mContext;

        public SmoothScrollToTopLinearLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroll direction comes from the enclosing layout manager.
                    return SmoothScrollToTopLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    //Time per pixel; the higher the number, the slower the scroll.
                    return 8f / displayMetrics.densityDpi;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    int timeForScrolling = super.calculateTimeForScrolling(dx);
                    // Caps every jump at 150 ms however far it goes; a base time of 333 ms becomes
                    // 150.
                    if (timeForScrolling > 150) {
                        timeForScrolling = 150;
                    }
                    return timeForScrolling;
                }

                @Override
                protected int getVerticalSnapPreference() {
                    // Snapping to start leaves the bookmarked row first in the list, which is the
                    // row the idle scroll listener reads to set the highlight.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

    }

}
