/*
 * Shows a game's play-by-play feed in a RecyclerView that can switch between every play and
 * scoring plays only, with period buttons that jump to a period's first play and highlight the
 * period at the top of the list. One loader fetches the feed from the base URL plus the path
 * passed in the arguments. loadWithNode parses the feed into PlaysData, and populate then builds
 * ordered maps of rows, list indexes and first-of-period bookmarks before handing the rows to the
 * adapter. The list and all buttons stay disabled until onLoadComplete. A flag shared by the
 * button handlers and the scroll listener stops programmatic scrolls from overwriting the period
 * the user tapped.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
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
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRecyclerViewAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RedesignPlayByPlayFragment extends LoadingSupportFragment implements LoadingSupportFragment.LoadListener {

    /**
     * Argument key for the feed path. newInstance stores it with putSerializable and onCreate
     * reads it back with getString, which works because a String is Serializable.
     */
    public static final String ARG_GAME_PLAYS_URL = "ARG_GAME_PLAYS_URL";
    public static final String TAG = RedesignPlayByPlayFragment.class.getSimpleName();
    /**
     * Loader id shared by initLoaders, loadWithNode and populate; only this id triggers parsing
     * and list building.
     */
    private static final short TYPE_PLAYS_DATA = 2;
    private Context mContext;

    /**
     * Period values used as button tags and bookmark keys. The feed periods "ET1" and "ET2" are
     * not listed here, but selectQuarter and bookmarkPeriod fold them into OT and OT2.
     */
    @StringDef({Quarter.Q1, Quarter.Q2, Quarter.Q3, Quarter.Q4, Quarter.OT, Quarter.OT2})
    public  @interface Quarter {
        String Q1 = "1";
        String Q2 = "2";
        String Q3 = "3";
        String Q4 = "4";
        String OT = "OT";
        String OT2 = "OT2";
    }

    /**
     * Which list the adapter currently shows; it decides which index and bookmark maps are read.
     */
    private enum ListSelection {
        ALL,
        SCORES
    }

    private ListSelection selection = ListSelection.ALL;


    @BindView(R.id.play_by_play_activity_button_scoring_plays)
    FontButton mButtonScores;

    @BindView(R.id.play_by_play_activity_button_all_plays)
    FontButton mAllButton;

    @BindView(R.id.related_media_button)
    View relatedMediaButton;

    @BindView(R.id.play_by_play_activity_list)
    protected RecyclerView mPlayByPlayRecylerView;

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

    private ImageView logoHome;
    private ImageView logoAway;
    private TextView homeLabel;
    private TextView awayLabel;

    // These booleans are used to determine which buttons to show and if the button is enabled
    private boolean mHasOvertime;
    private boolean mHasSecondOvertime;
    private boolean mIsNcaaBasketBall;
    /**
     * The six period buttons in display order, so selectList can match each button's tag against
     * the current quarter.
     */
    private List<FontButton> mQuarterButtons;

    /**
     * Rows keyed by play id, so values() yields plays in ascending id order whatever the feed
     * order; the scoring map holds the same row objects.
     */
    private TreeMap<Integer, PlayRow> mAllPlaysMap;
    private TreeMap<Integer, PlayRow> mScoringPlaysMap;

    /**
     * Maps a play id to its position in the all or scoring list, counted in feed order. These
     * match adapter positions only while the feed delivers plays in ascending id order.
     */
    private Map<Integer, Integer> mAllIndexMap;
    private Map<Integer, Integer> mScoringIndexMap;

    /**
     * Maps a period to the index of its first play in each list. bookmarkPeriod fills each period
     * once and scrollToPeriod reads it.
     */
    private Map<String, Integer> mAllPeriodBookmarkMap;
    private Map<String, Integer> mScorePeriodBookmarkMap;

    private LinearLayoutManager mLayoutManager;

    private Unbinder unbinder;

    private PlaysData mPlaysData;
    private String mGamePlaysUrl;
    private boolean isLoaded;

    PlayRecyclerViewAdapter mPlayRecyclerViewAdapter;

    /**
     * While false, scroll callbacks leave the period buttons alone. scrollToPeriod clears it so a
     * smooth scroll through earlier periods doesn't move the highlight, and the listener sets it
     * back when scrolling reaches idle.
     */
    private boolean mUpdateButtons = true;

    /**
     * Tracks the scroll state of the recycler view
     * Allows us to determine when we are done scrolling, and to set the period button active
     *
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Last state seen, so the move-to-idle transition is acted on once per scroll rather than
        // on every idle report.
        int scrollState;

        @Override
        public void onScrolled(RecyclerView recyclerView, int isUp, int dy) {
            Log.d(TAG, "Scrolled");
            // Each scroll step works out the highlighted period again from the first fully visible
            // row; updatePositions ignores this while mUpdateButtons is false.
            updateScrollPositions();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollStateIdle();
            }
            Log.d(TAG, "Current scroll state: " + scrollState + "new state: " + newState);
            // Only a change from a moving state to idle counts as the end of a scroll. Here a
            // tap-started scroll hands the highlight back to the listener.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                Log.d(TAG, "Scrolling stopped");

                mUpdateButtons = true;
                // This returns NO_POSITION (-1) when no row is fully shown, so the check skips the
                // lookup then.
                int completePos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (completePos >= 0) {
                    PlayRow row = mPlayRecyclerViewAdapter.getPlay(completePos);
                    if(row != null) {
                        updatePositions(row.play);
                    }
                }
            }
            // Stored after the comparison so the next call compares against this state.
            scrollState = newState;
        }
    };

    /**
     * Called when the list scroll state becomes idle
     */
    protected void onScrollStateIdle() {

    }

    /**
     * Returns the smallest scoring play id strictly greater than playId, or null when none
     * follows. With scoring ids 5, 12 and 20, passing 12 gives 20 and passing 20 gives null.
     */
    protected Integer getNextScoringPlay(int playId) {
        return mScoringPlaysMap.higherKey(playId);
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
     * Same lookup as the idle branch of the listener; a null row from the adapter is skipped.
     */
    private void updateScrollPositions() {
        int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if(pos != RecyclerView.NO_POSITION) {
            PlayRow row = mPlayRecyclerViewAdapter.getPlay(pos);
            if(row != null) {
                updatePositions(row.play);
            }
        }
    }

    /**
     * Updates current selected period (set selected button)
     * Called by the scroll listener
     */
    protected void updatePositions(Play play) {
        Log.d(TAG, "Found row: " + play.id);

        // The period button follows the list only when no tap-started scroll is under way.
        if(mUpdateButtons) {
            selectQuarter(play.period);
        }
    }

    /**
     * Selects at most one period button. "ET1" lights the OT button and "ET2" the OT2 button, and
     * any other value clears all six.
     */
    protected void selectQuarter(@Quarter String quarter) {
        Log.d(TAG, "Setting selection to period:" + quarter);
        mButton1st.setSelected(Quarter.Q1.equals(quarter));
        mButton2nd.setSelected(Quarter.Q2.equals(quarter));
        mButton3rd.setSelected(Quarter.Q3.equals(quarter));
        mButton4th.setSelected(Quarter.Q4.equals(quarter));
        mButtonOT.setSelected(Quarter.OT.equals(quarter) || "ET1".equals(quarter));
        mButtonOT2.setSelected(Quarter.OT2.equals(quarter) || "ET2".equals(quarter));
    }

    /**
     * Returns null when the play isn't in the current list, for example a non-scoring play while
     * SCORES is shown, so callers must check before unboxing.
     */
    protected Integer findListPosition(int id) {
        if(selection == ListSelection.ALL) {
            return mAllIndexMap.get(id);
        }
        return mScoringIndexMap.get(id);
    }

    /**
     * Stores the feed path in the arguments. onCreate reads that bundle without a null check, so
     * the fragment should be created here rather than through the constructor.
     */
    public static Fragment newInstance(String url) {

        final Bundle args = new Bundle();
        args.putSerializable(ARG_GAME_PLAYS_URL, url);
        final RedesignPlayByPlayFragment fragment = new RedesignPlayByPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private List<DataSupportLoader> mLoaders;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that loaders added later through addLoader have a list; dispatchLoaders
        // and isLoading iterate it without a null check.
        mLoaders = new ArrayList<>();

        mGamePlaysUrl = getArguments().getString(ARG_GAME_PLAYS_URL);
        mAllPlaysMap = new TreeMap<>();
        mScoringPlaysMap = new TreeMap<>();

        mAllIndexMap = new HashMap<>();
        mScoringIndexMap = new HashMap<>();

        mAllPeriodBookmarkMap = new HashMap<>();
        mScorePeriodBookmarkMap = new HashMap<>();

        // Reads a flag from the host activity's intent. When the extra is absent it defaults to
        // false and the 3rd and 4th quarter buttons are shown.
        mIsNcaaBasketBall = getActivity().getIntent().getBooleanExtra("play by play activity is ncaa basketball", false);
    }

    private boolean isSeen;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // we use isSeen to determine if the user has seen the fragment yet
        if (isVisibleToUser) {
            isSeen = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.play_by_play_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Layout manager whose smooth scrolls stop with the target row at the top of the list, so
        // a period's first play lands first in view.
        mLayoutManager = new SmoothScrollToTopLinearLayoutManager(getContext());

        mPlayByPlayRecylerView.setLayoutManager(mLayoutManager);

        // Every toggle and period button starts hidden; loadPlayByPlay decides which ones to show
        // once the feed is known.
        mAllButton.setVisibility(View.GONE);
        mButtonScores.setVisibility(View.GONE);

        // Each tag carries its Quarter value so selectList can match a button to a period by tag.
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

        mQuarterButtons = Arrays.asList( mButton1st,
                                            mButton2nd,
                                            mButton3rd,
                                            mButton4th,
                                            mButtonOT,
                                            mButtonOT2);

        // In the NBL app the home fields point at the away views and the away fields at the home
        // views. loadPlayByPlay swaps its team locals the opposite way, so in both branches each
        // view ends up showing its own side's team.
        if (Config.isNBLApp()) {
            logoHome = v.findViewById(R.id.pbp_activity_away_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoAway = v.findViewById(R.id.pbp_activity_home_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            homeLabel = v.findViewById(R.id.pbp_activity_away_label);
            awayLabel = v.findViewById(R.id.pbp_activity_home_label);
        } else {
            logoAway = v.findViewById(R.id.pbp_activity_away_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoHome = v.findViewById(R.id.pbp_activity_home_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            awayLabel = v.findViewById(R.id.pbp_activity_away_label);
            homeLabel = v.findViewById(R.id.pbp_activity_home_label);
        }
        mPlayByPlayRecylerView.addOnScrollListener(mOnScrollListener);

        // The list and every button stay disabled until onLoadComplete, so no tap reaches the maps
        // or adapter before they are built.
        mPlayByPlayRecylerView.setEnabled(false);
        mButton1st.setEnabled(false);
        mButton2nd.setEnabled(false);
        mButton3rd.setEnabled(false);
        mButton4th.setEnabled(false);
        mButtonOT.setEnabled(false);
        mButtonOT2.setEnabled(false);
        mAllButton.setEnabled(false);
        mButtonScores.setEnabled(false);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before unbinding so that no scroll callback reaches views that
        // are being released.
        if(mPlayByPlayRecylerView != null && mOnScrollListener != null) {
            mPlayByPlayRecylerView.removeOnScrollListener(mOnScrollListener);
        }

        if (unbinder != null) {
            // A null unbinder also marks the view as gone; populateRefresh checks it before
            // touching the list.
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Highlights the tapped period at once and freezes listener updates so the smooth scroll can't
     * move the highlight. The listener releases the freeze when the scroll ends.
     */
    private void scrollToPeriod(@Quarter String period) {
        selectQuarter(period);
        mUpdateButtons = false;

        int pos = -1;

        // With ALL shown and the period bookmarked there, the all-plays index is used; in every
        // other case the scoring bookmarks are consulted.
        if(selection == ListSelection.ALL && mAllPeriodBookmarkMap.containsKey(period)) {
            pos = mAllPeriodBookmarkMap.get(period);
        } else if(mScorePeriodBookmarkMap.containsKey(period)) {
            pos = mScorePeriodBookmarkMap.get(period);
        }

        // If the period has no bookmark nothing scrolls, but the tapped button stays highlighted.
        if(pos != -1) {
            Log.d(TAG, "scrolling to position" + pos);
            mPlayByPlayRecylerView.smoothScrollToPosition(pos);
            mUpdateButtons = false;
        }
    }

    /**
     * OnClick for all button
     * Updates recycler view data to all plays and sets all button selected
     */
    @OnClick(R.id.play_by_play_activity_button_all_plays)
    void onClickAll() {
        // Choosing the list already shown does nothing; otherwise the last quarter passed to
        // selectList is reused.
        if(selection != ListSelection.ALL) {
            selectList(ListSelection.ALL, currentQuarter);
        }
    }

    /**
     * OnClick for scores button
     * Updates recycler view data to scoring plays only and sets scores button selected
     */
    @OnClick(R.id.play_by_play_activity_button_scoring_plays)
    void onClickScores() {
        if(selection != ListSelection.SCORES) {
            selectList(ListSelection.SCORES, currentQuarter);
        }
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

    private String currentQuarter;

    /**
     * Swaps the adapter's rows to the chosen list and updates the toggle buttons, and leaves Q1
     * highlighted at the end. The quarter must be non-null because equals is called on it.
     */
    private void selectList(ListSelection selection, @Quarter String quarter) {
        this.selection = selection;
        this.currentQuarter = quarter;

        switch(this.selection) {
            case ALL:
                mAllButton.setSelected(true);
                mButtonScores.setSelected(false);
                // A fresh ArrayList is built from the map values, so the adapter receives a
                // separate list rather than the map's value view.
                List<PlayRow> plays = new ArrayList<>();
                plays.addAll(mAllPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(plays);
                break;
            case SCORES:
                mAllButton.setSelected(false);
                mButtonScores.setSelected(true);
                List<PlayRow> scorePlays = new ArrayList<>();
                scorePlays.addAll(mScoringPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(scorePlays);
                break;
        }

        for(View quarterButton: mQuarterButtons) {
            // Highlights the button whose tag equals the quarter passed in; selectQuarter below
            // then replaces this with Q1.
            quarterButton.setSelected(currentQuarter.equals(quarterButton.getTag()));

            // A synthetic ACTION_CANCEL ends any touch gesture in progress, so a drag begun on the
            // old rows doesn't carry on over the new ones. The cancel and the data-changed call
            // run once per button inside this loop.
            MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mPlayByPlayRecylerView.dispatchTouchEvent(cancel);
            cancel.recycle();
            mPlayRecyclerViewAdapter.notifyDataSetChanged();

        }

        // The final highlight is Q1 whatever quarter was passed.
        selectQuarter(Quarter.Q1);
    }

    @Override
    protected void populate(int loaderId) {
        // Loader results can arrive after the fragment is detached; without an activity nothing is
        // built.
        if(getActivity() == null) return;

        switch (loaderId) {
            case TYPE_PLAYS_DATA:
                loadPlayByPlay();
                break;
        }

        // Completion runs here only when no loader is still busy.
        if(!isLoading()) {
            onLoadComplete();
        }
    }

    @Override
    protected void populateRefresh(int loaderId) {
        // No bound view means the fragment's view is gone, so the refresh is dropped.
        if(unbinder == null) {
            return;
        }
        Log.d(TAG, "Refreshing background data");
        // Rebuilds the maps from the latest parsed feed, then reloads whichever list is showing.
        populatePlayMaps(mPlaysData);

        switch (selection) {
            case ALL:
                List<PlayRow> plays = new ArrayList<>();
                plays.addAll(mAllPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(plays);
                break;
            case SCORES:
                List<PlayRow> scorePlays = new ArrayList<>();
                scorePlays.addAll(mScoringPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(scorePlays);
                break;
        }

        mPlayRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the team logos and labels, builds the row maps and the adapter, and reveals the
     * buttons allowed for this league and game. It then shows the list named by the feed's default
     * tab.
     */
    private void loadPlayByPlay() {
        if(getActivity() == null){
            return;
        }

        BoxScoreTeam awayTeam;
        BoxScoreTeam homeTeam;
        // The team locals are swapped outside the NBL app to pair with the view swap made in
        // onCreateView.
        if (Config.isNBLApp()) {
            awayTeam = mPlaysData.awayTeam;
            homeTeam = mPlaysData.homeTeam;
        } else {
            awayTeam = mPlaysData.homeTeam;
            homeTeam = mPlaysData.awayTeam;
        }

        Picasso.get()
               .load(LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT))
               .into(logoAway);

        Picasso.get()
               .load(LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT))
               .into(logoHome);

        // The AFL app shows each side's score detail followed by its total in parentheses instead
        // of the team name.
        if(Config.isAFLApp()) {
            awayLabel.setText(homeTeam.scoreDetail + " (" + homeTeam.score + ")");
            homeLabel.setText(awayTeam.scoreDetail + " (" + awayTeam.score + ")");
        } else {
            awayLabel.setText(homeTeam.name);
            homeLabel.setText(awayTeam.name);
        }

        // Must run before the overtime buttons are set below, because it sets mHasOvertime and
        // mHasSecondOvertime.
        populatePlayMaps(mPlaysData);

        // The adapter gets the team pair in the same swapped order used for the logos.
        mPlayRecyclerViewAdapter = new PlayRecyclerViewAdapter(awayTeam, homeTeam, mAllPlaysMap.values());
        List<PlayRow> plays = new ArrayList<>();
        plays.addAll(mAllPlaysMap.values());
        mPlayRecyclerViewAdapter.setItems(plays);

        // Set up the recycler view data
        mPlayByPlayRecylerView.setAdapter(mPlayRecyclerViewAdapter);

        // Data is loaded, make buttons visible
        mAllButton.setVisibility(View.VISIBLE);
        mButtonScores.setVisibility(View.VISIBLE);
        mButton1st.setVisibility(View.VISIBLE);
        mButton2nd.setVisibility(View.VISIBLE);

        // 3rd and 4th quarter buttons are not shown for NCAA basketball
        if (!mIsNcaaBasketBall) {
            mButton3rd.setVisibility(View.VISIBLE);
            mButton4th.setVisibility(View.VISIBLE);
        }

        // Check if we have an overtime and a second overtime
        if (Config.isAFLApp()) {
            // Only the AFL app can show a second overtime button. Elsewhere the OT button is
            // always visible but enabled only when the feed holds an overtime play.
            mButtonOT.setVisibility(mHasOvertime ? View.VISIBLE : View.GONE);
            mButtonOT2.setVisibility(mHasSecondOvertime ? View.VISIBLE : View.GONE);
            mButtonOT.setEnabled(mHasOvertime);
            mButtonOT2.setEnabled(mHasSecondOvertime);
        } else {
            mButtonOT2.setVisibility(View.GONE);
            mButtonOT.setVisibility(View.VISIBLE);
            mButtonOT.setEnabled(mHasOvertime);
        }

        // Opens the list selected before, ALL at first, with the feed's default tab as the
        // quarter, which must not be null.
        selectList(selection, mPlaysData.defaultTab);
    }

    /**
     * Walks the feed in order, creating one row per play, recording list positions and
     * first-of-period bookmarks, and setting the overtime flags. For plays id 3 (period 1,
     * scoring), id 4 (period 1) and id 7 (period 2, scoring), the all-plays indexes are 0, 1 and 2
     * with bookmarks 1→0 and 2→2. The scoring indexes are 3→0 and 7→1, with bookmarks 1→0 and 2→1.
     */
    private void populatePlayMaps(PlaysData playsData) {
        int allIndexCounter = 0;
        int scoringIndexCounter = 0;

        PlayRow row;
        // Build out the TreeMaps
        for(Plays element: playsData) {
            for(Play play: element) {


                // Neutral plays get a row with no side; the others are marked by whether their
                // type is HOME.
                if(play.type == Play.PlayType.NEUTRAL) {
                     row = new PlayRow(play);
                } else {
                     row = new PlayRow(play, play.type == Play.PlayType.HOME);
                }

                // Checks if we need to remember the index of the period
                bookmarkPeriod(mAllPeriodBookmarkMap, allIndexCounter, play);

                // A repeated id replaces the earlier row in the map while the counter still
                // advances.
                mAllPlaysMap.put(play.id, row);
                mAllIndexMap.put(play.id, allIndexCounter);
                allIndexCounter++;

                // Scoring plays reuse the same row object and get their own index sequence and
                // bookmarks.
                if (play.scoring) {
                    mScoringPlaysMap.put(play.id, row);
                    bookmarkPeriod(mScorePeriodBookmarkMap, scoringIndexCounter, play);
                    mScoringIndexMap.put(play.id, scoringIndexCounter);
                    scoringIndexCounter++;
                }

                // The flags are only ever set to true here; "ET1" counts as a first overtime and
                // "ET2" as a second.
                if(Quarter.OT.equals(play.period) || "ET1".equals(play.period)) {
                    mHasOvertime = true;
                }

                if("ET2".equals(play.period)) {
                    mHasSecondOvertime = true;
                }
            }
        }
    }

    /**
     * Records the index only for the first play seen in each period, since later plays find the
     * key already present. "ET1" and "ET2" are stored under OT and OT2 so that the overtime
     * buttons find them.
     */
    private void bookmarkPeriod(Map<String, Integer> map, int index, Play play) {
        if(!map.containsKey(Quarter.Q1) && Quarter.Q1.equals(play.period)) {
            map.put(Quarter.Q1, index);
        }

        if(!map.containsKey(Quarter.Q2) && Quarter.Q2.equals(play.period)) {
            map.put(Quarter.Q2, index);
        }

        if(!map.containsKey(Quarter.Q3) && Quarter.Q3.equals(play.period)) {
            map.put(Quarter.Q3, index);
        }

        if(!map.containsKey(Quarter.Q4) && Quarter.Q4.equals(play.period)) {
            map.put(Quarter.Q4, index);
        }

        if(!map.containsKey(Quarter.OT) && (Quarter.OT.equals(play.period) || "ET1".equals(play.period))) {
            map.put(Quarter.OT, index);
        }

        if(!map.containsKey(Quarter.OT2) && (Quarter.OT2.equals(play.period) || "ET2".equals(play.period))) {
            map.put(Quarter.OT2, index);
        }
    }

    @Override
    protected void loadRefreshWithNode(int loaderId, Node rsp) {
        // Refresh responses are parsed exactly like the first load.
        loadWithNode(loaderId, rsp);
    }

    @Override
    protected void loadWithNode(int loaderId, Node rsp) {
        switch (loaderId) {
            case TYPE_PLAYS_DATA:
                Log.d(TAG, "Loading PlaysData");
                // Replaces the parsed feed; nothing is drawn until populate or populateRefresh
                // runs.
                mPlaysData = new PlaysData(rsp);
                isLoaded = true;
                break;
        }
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();

        // The one loader for the plays feed; it returns true from loadRequired and false from
        // cannedEnabled and usesSimpleRefresh.
        addLoader(new DataSupportLoader(TYPE_PLAYS_DATA, this ) {
            @Override
            protected String getLoadingUrl() {
                // The URL is the base_url string resource followed by the path from the arguments.
                return RedesignPlayByPlayFragment.this.getString(R.string.base_url) + mGamePlaysUrl;
            }

            @Override
            protected boolean usesSimpleRefresh() {
                return false;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }
        });
    }

    @Override
    protected void dispatchLoadersRefresh(boolean force) {
        // After the base refresh, each loader of this fragment is refreshed with false.
        super.dispatchLoadersRefresh(force);

        if(mLoaders != null) {
            for (DataSupportLoader loader : mLoaders) {
                loader.refresh(false);
            }
        }
    }

    @Override
    protected void dispatchLoaders() {
        // Each loader here is dispatched with true after the base class's own dispatch.
        super.dispatchLoaders();

        for (DataSupportLoader loader : mLoaders) {
            loader.dispatchLoad(true);
        }
    }

    @Override
    public boolean isLoading() {
        // Reports loading while any loader in the list is still loading; an empty list reports
        // false.
        for (DataSupportLoader loader : mLoaders) {
            if (loader.isLoading()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    /**
     * Must be called after onCreate, which creates the list.
     */
    protected void addLoader(DataSupportLoader loader) {
        mLoaders.add(loader);
    }


    @Override
    public void onLoadBegin() {
        final FragmentActivity activity = getActivity();
        // The host must be a YinzMenuActivity, or the cast below throws ClassCastException.
        if (activity != null) {
            ((YinzMenuActivity) activity).postShowSpinner();
        }
    }

    @Override
    public void onLoadComplete() {
        final FragmentActivity activity = getActivity();

        // Enables the controls disabled in onCreateView. The overtime buttons follow the flags
        // from populatePlayMaps, and the 3rd and 4th buttons are enabled even when they are hidden
        // for NCAA.
        mPlayByPlayRecylerView.setEnabled(true);
        mButton1st.setEnabled(true);
        mButton2nd.setEnabled(true);
        mButton3rd.setEnabled(true);
        mButton4th.setEnabled(true);
        mButtonOT.setEnabled(mHasOvertime);
        mButtonOT2.setEnabled(mHasSecondOvertime);
        mAllButton.setEnabled(true);
        mButtonScores.setEnabled(true);

        relatedMediaButton.setVisibility(View.GONE);

        if (activity != null) {
            ((YinzMenuActivity) activity).postHideSpinner();
        }
    }

    /**
     * Looks the id up in the all-plays map, so it finds non-scoring plays too and returns null for
     * an unknown id.
     */
    protected PlayRow getPlay(int id) {
        return mAllPlaysMap.get(id);
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    /**
     * Layout manager whose smooth scrolls are quick and stop with the target row at the top of the
     * list.
     */
    public class SmoothScrollToTopLinearLayoutManager extends LinearLayoutManager {

        private Context mContext;

        public SmoothScrollToTopLinearLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {

                @Override protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel are 8 divided by the screen density. On a 480 dpi
                    // screen that is about 0.0167 ms per pixel, so a 3000 px scroll takes about 50
                    // ms.
                    return 8.0f / (float) displayMetrics.densityDpi;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    int time = super.calculateTimeForScrolling(dx);
                    // Caps every scroll at 150 ms; on that 480 dpi screen a 12000 px jump would
                    // take 200 ms and is cut to 150.
                    time = time > 150 ? 150 : time;
                    return time;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The direction comes from this layout manager, so the scroller knows which
                    // way to move toward a target that is off screen.
                    return SmoothScrollToTopLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected int getVerticalSnapPreference() {
                    // SNAP_TO_START aligns the target's top with the list's top instead of
                    // stopping as soon as the target is visible.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
