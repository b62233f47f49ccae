/*
 * Shows the game-flow chart for one game. It reads the game id from the launching intent and puts
 * a GameFlowFragment for that id into the layout's frame, reusing a fragment already registered
 * under the tag. The game id doubles as the analytics minor string. The screen reports that it
 * uses a refresh button and does not refresh on resume.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;

public class GameFlowActivity extends YinzMenuActivity
{

    public final static String EXTRA_GAME_ID = "game flow activity game id";
    public final static String RETAIN_CONFIG_DATA_KEY = "game flow activity save flow data orientation change";
    public final static String RETAIN_CONFIG_CURRENT_POS_KEY = "game flow activity save play bubble position";
    private static final String TAG_GAME_FLOW = "TAG_GAME_FLOW";

    private String gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // Read before super.onCreate so gameId is already set if the superclass populates views
        // while it is being created.
        gameId = intent.getStringExtra(EXTRA_GAME_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar()
    {
        // Defers to the superclass only when a titlebar exists, so layouts without one skip title
        // population.
        if (titlebar != null) super.populateTitlebar();
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.game_flow_activity);
        FragmentManager fm1 = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm1.beginTransaction();
        // Looking the fragment up by tag lets a fragment restored after recreation be reused
        // instead of stacking a second one; replacing with the same tag keeps exactly one in the
        // frame.
        Fragment gameFlowFragment = fm1.findFragmentByTag(TAG_GAME_FLOW);
        if (gameFlowFragment == null)
        {
            // Passes true for showFinal, which reaches the score listener as its final-score flag.
            gameFlowFragment = GameFlowFragment.newInstance(gameId, true);
        }
        fragmentTransaction.replace(R.id.game_flow_frame, gameFlowFragment, TAG_GAME_FLOW);
        fragmentTransaction.commit();

    }

    @Override
    public String getAnalyticsMinorString()
    {
        return gameId;
    }


    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gt_game_flow;
    }

    protected boolean shouldRefreshOnResume()
    {
        return false;
    }

    protected boolean usesRefreshButton()
    {
        return true;
    }

}
