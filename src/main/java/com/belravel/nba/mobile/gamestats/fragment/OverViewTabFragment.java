/*
 * Builds a game's overview tab from one layout and fills its frames with child fragments, chosen
 * by the league flags in Config: a score grid and head-to-head in every league, scoring and
 * injuries or game flow, and a shot tracker or scoring plays. Before creating a child, the code
 * looks it up by tag in the child fragment manager, so a child that already exists is reused. A
 * newly created score grid, scoring, game flow, head-to-head, scoring plays or shot tracker child
 * is marked pending in a shared map. The spinner stays visible until onLoadingComplete finds no
 * pending entry left. refresh passes the call on to the children it can find by tag, and does so
 * only while the fragment is added.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.BoxPlayersActivity;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowFragment;
import com.belravel.nba.mobile.injury.InjuryFragment;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Children report back through LoadingCompleteListener. The fragment's own onClick is empty,
 * because each button gets its own anonymous listener.
 */
public class OverViewTabFragment extends GameStatsTabFragment implements View.OnClickListener, LoadingCompleteListener {
    private static  final String TAG = OverViewTabFragment.class.getSimpleName();

    private static final String TAG_SCORE_GRID_FRAGMENT = "SCORE_GRID_FRAGMENT";
    /**
     * newInstance and onCreate share this key. If it changes in only one of them, onCreate
     * silently reads false.
     */
    private static final String ADD_PLAYER_BTN_ARG = "add players btn arg";

    /**
     * ButterKnife binds this in onCreateView and sets it to null in onDestroyView, so it is only
     * usable while the view exists.
     */
    @BindView(R.id.yinz_menu_activity_spinner)
    ProgressSpinner mProgressSpinner;
    @BindView(R.id.yinz_menu_activity_spinner_frame)
    View mSpinnerFrame;

    /**
     * Decides whether the player stats button is shown and wired up.
     */
    private boolean addPlayerButton;
    /**
     * Every child fragment and every feature URL built here receives this id.
     */
    private String gameId;
    private Unbinder unbinder;

    /**
     * Maps a child tag to true while that child is still loading. A tag is set to true only when
     * this fragment creates the child, not when it reuses one. onLoadingComplete sets it to false.
     * Entries are never removed.
     */
    private Map<String,Boolean> pendingLoading = new HashMap<>();

    /**
     * Puts the game id and the button flag into the arguments bundle, so they are still there when
     * the system re-creates the fragment. onCreate and getAnalyticsMinorString read the game id
     * back under the same literal key.
     */
    public static Fragment newInstance(String gameId, boolean addPlayerButton) {
        Bundle args = new Bundle();
        args.putSerializable("Game Stats Tab Fragment Game Id", gameId);
        args.putBoolean(ADD_PLAYER_BTN_ARG, addPlayerButton);
        Fragment fragment = new OverViewTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.gameId = args.getString("Game Stats Tab Fragment Game Id");
        this.addPlayerButton = args.getBoolean(ADD_PLAYER_BTN_ARG);
    }

    /**
     * Uses the screen's horizontal physical dpi against the 160 dpi baseline. For example, xdpi
     * 320 gives a factor of 2, so 5 dp becomes Math.round(10.0) = 10 px.
     */
    private int dpToPx( int dp )
    {
        return Math.round( dp * (getResources().getDisplayMetrics().xdpi / 160f ) );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.game_stats_overview, container, false);
        unbinder = ButterKnife.bind(this, v);

        // D-League apps show related media at the top
        if(Config.isNBADLeagueApp())
            addRelatedMediaFragment();

        ImageView gameFlowIcon = v.findViewById(R.id.gameflow_icon);
        // SRC_IN keeps the icon's shape and replaces its colour with the team's primary colour.
        gameFlowIcon.setColorFilter(getResources().getColor(com.alletec.storyteller.R.color.team_primary), android.graphics.PorterDuff.Mode.SRC_IN);

        FragmentManager fm = getChildFragmentManager();
        Fragment fragment;
        // Set to true when any child is newly created in this pass. Only then is the spinner
        // started.
        boolean loading = false;
        // After re-creation, the child manager may already hold the old child under this tag. That
        // child is reused and not marked as pending.
        fragment = fm.findFragmentByTag(ScoreGridFragment.TAG);
        if (fragment == null) {
            fragment = ScoreGridFragment.newInstance(gameId);
            this.pendingLoading.put(ScoreGridFragment.TAG, true);
            loading = true;
        }
        // The replace is committed even for a child that was found, which puts it back into its
        // frame.
        replaceFragment(R.id.score_grid, fragment, ScoreGridFragment.TAG);

        YCUrl leagueLeadersUrl = new YCUrl("yc://feature/GAME_LEADERS?id=" + gameId);
        // The leaders button appears only when the URL resolver supports the GAME_LEADERS feature
        // URL for this game.
        boolean leagueLeadersButton = YCUrlResolver.get().isYCUrlSupported(leagueLeadersUrl);
        // Shows the shared button row when at least one of the two buttons will be used.
        if (addPlayerButton || leagueLeadersButton) {
            View btnLayout = v.findViewById(R.id.overview_plyerstats_btn_layout);
            btnLayout.setVisibility(View.VISIBLE);
        }

        if (addPlayerButton) {
            TextView playerStatsBtn = v.findViewById(R.id.overview_plyerstats_btn);
            playerStatsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the player box score screen and passes the game id under a literal
                    // extra key.
                    Intent intent = new Intent(getContext(), BoxPlayersActivity.class);
                    intent.putExtra("boc players activity game id extra", gameId);
                    startActivity(intent);
                }
            });

            Drawable drawable = getResources().getDrawable(R.drawable.icon_players);
            drawable = DrawableCompat.wrap(drawable);
            // Calling mutate after wrap gives this button its own drawable state. Without it, the
            // tint could spread to other users of the same resource drawable.
            drawable = drawable.mutate();
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.related_media_text_tint));
            playerStatsBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // Keeps a 5 dp gap between the icon and the label.
            playerStatsBtn.setCompoundDrawablePadding(dpToPx(5));
        } else {
            // The layout may not contain this button, hence the null check before hiding it.
            View playerStatsBtn = v.findViewById(R.id.overview_plyerstats_btn);
            if (null != playerStatsBtn) {
                playerStatsBtn.setVisibility(View.GONE);
            }
        }

        if (leagueLeadersButton) {
            TextView leagueLeaderBtn = v.findViewById(R.id.overview_leaders_btn);
            leagueLeaderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is rebuilt when the button is clicked, using the gameId held at that
                    // moment.
                    YCUrl url = new YCUrl("yc://feature/GAME_LEADERS?id=" + gameId);
                    YCUrlResolver.get().resolveUrl(url, getContext());
                }
            });

            Drawable drawable = getResources().getDrawable(R.drawable.icon_statistics);
            drawable = DrawableCompat.wrap(drawable);
            drawable = drawable.mutate();
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.related_media_text_tint));
            leagueLeaderBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            leagueLeaderBtn.setCompoundDrawablePadding(dpToPx(5));
        } else {
            View leagueLeaderBtn = v.findViewById(R.id.overview_leaders_btn);
            if (null != leagueLeaderBtn) {
                leagueLeaderBtn.setVisibility(View.GONE);
            }

        }

        // NFL, CFL, AHL and NHL apps hide the whole game flow card.
        if (Config.isNFLApp() || Config.isCFLApp() || Config.isAHLApp() || Config.isNHLApp()) {
            View v1 = v.findViewById(R.id.game_flow_card);
            v1.setVisibility(View.GONE);
        }

        // Only NFL gets scoring and injuries. Every other league hides both frames and gets game
        // flow, except NHL and AHL.
        if (Config.isNFLApp()) {
            //Add scoring plays
            fragment = fm.findFragmentByTag(ScoringFragment.TAG);
            if (fragment == null) {
                fragment = ScoringFragment.newInstance(gameId);
                this.pendingLoading.put(ScoringFragment.TAG, true);
                loading = true;
            }
            replaceFragment(R.id.scoring_frame, fragment, ScoringFragment.TAG);

            //Add injuries
            Fragment injFragment = fm.findFragmentByTag(InjuryFragment.TAG);
            if (injFragment == null) {
                // The injury child is never marked pending, so it cannot hold the spinner up.
                injFragment = InjuryFragment.createFragment(2, gameId, false);
            }
            replaceFragment(R.id.injury_frame, injFragment, InjuryFragment.TAG);

            View injuryCard = v.findViewById(R.id.injury_card);
            if(null != injuryCard) {
                injuryCard.setVisibility(View.VISIBLE);
                injuryCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the injury card opens the injury feature for this game.
                        YCUrl url = new YCUrl("yc://feature/INJ?gameID=" + gameId);
                        YCUrlResolver.get().resolveUrl(url, getContext());
                    }
                });
            }

            View scoringFrame = v.findViewById(R.id.scoring_frame);
            if(null != scoringFrame)
                scoringFrame.setVisibility(View.VISIBLE);
        } else {
            if (Config.isNHLApp() || Config.isAHLApp()) {
                // NHL and AHL hide the game flow frame instead of adding a child to it.
                View gameFlow= v.findViewById(R.id.game_flow);
                gameFlow.setVisibility(View.GONE);
            } else {
                //Add gameflow
                fragment = fm.findFragmentByTag(GameFlowFragment.TAG);
                if (fragment == null) {
                    fragment = GameFlowFragment.newInstance(gameId, false);
                    this.pendingLoading.put(GameFlowFragment.TAG, true);
                    loading = true;
                }
                replaceFragment(R.id.game_flow, fragment, GameFlowFragment.TAG);
            }

            // get rid of the injury or scoring frames, they are not needed
            View injuryCard = v.findViewById(R.id.injury_card);
            if(null != injuryCard)
                injuryCard.setVisibility(View.GONE);

            View scoringFrame = v.findViewById(R.id.scoring_frame);
            if(null != scoringFrame)
                scoringFrame.setVisibility(View.GONE);
        }

         //Add head to head

        fragment = fm.findFragmentByTag(HeadToHeadFragment.TAG);
        if (fragment == null) {
            // Head-to-head is added for every league. Its analytics minor string is the game id,
            // returned by getAnalyticsMinorString.
            fragment = HeadToHeadFragment.newInstance(gameId, this.getAnalyticsMajorString(), this.getAnalyticsMinorString());
            this.pendingLoading.put(HeadToHeadFragment.TAG, true);
            loading = true;
        }
        replaceFragment(R.id.head_to_head, fragment, HeadToHeadFragment.TAG);


        //This applies to shot tracker
        if(Config.isNFLApp() || Config.isCFLApp()) {
            View shotTracker = v.findViewById(R.id.shot_tracker);
            shotTracker.setVisibility(View.GONE);
        } else {
            if (Config.isNHLApp() || Config.isAHLApp()) {
                //Add scoring Plays
                fragment = fm.findFragmentByTag(ScoringPlaysFragment.TAG);
                if (fragment == null) {
                    fragment = ScoringPlaysFragment.newInstance(gameId);
                    this.pendingLoading.put(ScoringPlaysFragment.TAG, true);
                    loading = true;
                }
                replaceFragment(R.id.shot_tracker, fragment, ScoringPlaysFragment.TAG);
            } else {
                //Add shot tracker
                fragment = fm.findFragmentByTag(ShotTrackerFragment.TAG);
                if (fragment == null) {
                    fragment = ShotTrackerFragment.newInstance(gameId);
                    this.pendingLoading.put(ShotTrackerFragment.TAG, true);
                    loading = true;
                }
                replaceFragment(R.id.shot_tracker, fragment, ShotTrackerFragment.TAG);
            }
        }


        // The spinner is started only when at least one child was created in this pass.
        if (loading) {
            this.mSpinnerFrame.setVisibility(View.VISIBLE);
            this.mProgressSpinner.startAnimation();
        }

        // A null tag marks nothing. The call only checks the map again and hides the spinner when
        // no entry is true, for example when every tracked entry has already finished or nothing
        // was ever added.
        onLoadingComplete(null);

        return v;
    }

    /**
     * Looks up the child by container id, not by tag, and never marks it pending.
     */
    private void addRelatedMediaFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.related_media_frame);
        if (fragment == null) {
            fragment = RelatedMediaFragment.createFragment(gameId);
        }
        fm.beginTransaction()
                .replace(R.id.related_media_frame, fragment)
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * tabViewPager is the id of the container frame. Each call commits its own transaction, and
     * commit runs it later rather than at once.
     */
    private void replaceFragment(int tabViewPager, Fragment fragment, String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(tabViewPager, fragment, tag);
        ft.commit();
    }

    @Override
    public String getAnalyticsMinorString() {
        if (TextUtils.isEmpty(this.gameId)) {
            Bundle args = this.getArguments();
            if (args != null) {
                this.gameId = args.getString("Game Stats Tab Fragment Game Id");
            }
        }
        return gameId;
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_box;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void refresh() {
        // Nothing to refresh while not attached.
        if (!isAdded()) {
            return;
        }

        // Only children that currently exist are refreshed. Each cast relies on every tag being
        // used only for its own fragment class.
        FragmentManager fragmentManager = getChildFragmentManager();
        ScoreGridFragment scoreGridFragment = (ScoreGridFragment)fragmentManager.findFragmentByTag(ScoreGridFragment.TAG);
        if (scoreGridFragment != null) {
            scoreGridFragment.refresh();
        }
        GameFlowFragment gameFlowFragment = (GameFlowFragment)fragmentManager.findFragmentByTag(GameFlowFragment.TAG);
        if (gameFlowFragment != null) {
            gameFlowFragment.refresh();
        }
        HeadToHeadFragment headToHeadFragment = (HeadToHeadFragment)fragmentManager.findFragmentByTag(HeadToHeadFragment.TAG);
        if (headToHeadFragment != null) {
            headToHeadFragment.refresh();
        }
        ShotTrackerFragment shotTrackerFragment = (ShotTrackerFragment)fragmentManager.findFragmentByTag(ShotTrackerFragment.TAG);
        if (shotTrackerFragment != null) {
            shotTrackerFragment.refresh();
        }
        ScoringFragment scoringFragment = (ScoringFragment)fragmentManager.findFragmentByTag(ScoringFragment.TAG);
        if (scoringFragment != null) {
            scoringFragment.refresh();
        }
    }

    @Override
    public void onLoadingComplete(String tag) {
        Log.d(TAG, "Loading complete for: " + tag);
        // A null tag is allowed. It only triggers the check below.
        if (tag != null) {
            // An unknown tag is stored as false, so it can never keep the spinner running.
            this.pendingLoading.put(tag, false);
        }

        // The spinner stops only when no entry is true. An empty map stops it as well.
        boolean shouldStopLoading = true;
        Collection<Boolean> loading = pendingLoading.values();
        for (Boolean b : loading) {
            if (b) {
                shouldStopLoading = false;
                break;
            }
        }

        if (shouldStopLoading) {
            this.mSpinnerFrame.setVisibility(View.GONE);
            this.mProgressSpinner.stopAnimation();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
