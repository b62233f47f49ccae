/*
 * Hosts a box-score fragment for one game inside the menu activity. The optional title extra is
 * read before super.onCreate. populateViews shows the fragment built by BoxScoreFragmentFactory
 * from the game id extra, reusing one already attached under FRAGMENT_TAG. populateTitlebar uses
 * the title, or "PLAYERS" when it is missing or empty.
 */
package com.belravel.nba.mobile.gamestats;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;

public class BoxPlayersActivity extends YinzMenuActivity {

    public static final String EXTRA_GAME_ID = "boc players activity game id extra";
    public static final String EXTRA_TITLE = "box players activity title extra";
    public static final String FRAGMENT_TAG = "box players activity fragment tag";

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       if (getIntent().hasExtra(EXTRA_TITLE)) {
           title = getIntent().getStringExtra(EXTRA_TITLE);
       }
       super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.box_players_activity);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager may already hold the fragment under this tag.
        // Reusing it avoids building a second one and keeps its state.
        Fragment f = fm.findFragmentByTag(FRAGMENT_TAG);
        if (f == null) {
           f = BoxScoreFragmentFactory.createFragment(
                   getIntent().getStringExtra(EXTRA_GAME_ID));
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing with the tag in place makes the fragment findable by the lookup above on the
        // next call.
        ft.replace(R.id.fragment_frame, f, FRAGMENT_TAG);
        ft.commit();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // A missing or empty title extra falls back to "PLAYERS".
        setTitle(TextUtils.isEmpty(title) ? "PLAYERS" : title);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_player;
    }
}
