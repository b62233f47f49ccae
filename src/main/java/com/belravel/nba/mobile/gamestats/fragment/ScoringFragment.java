/*
 * Shows a game's scoring plays as one vertical list. loadWithNode parses each loaded node into
 * BoxScoreData and stores it with setData. populate then rebuilds the table: for each scoring
 * period it adds a heading, then one row per play with its time, description and team logo.
 * Whether it populates or skips, it ends by telling a parent that implements
 * LoadingCompleteListener, passing TAG. Views are bound with ButterKnife in onCreateView and
 * unbound in onDestroyView.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.util.LogoFactory;

public class ScoringFragment extends GameLoadingFragment<BoxScoreData> {

    /**
     * Passed to the superclass and compared in populate to tell this fragment's data from other
     * load types.
     */
    private static final int TYPE = 234; // this fragment uses the boxscore data

    private Unbinder unbinder;

    @BindView(R.id.scoring_table)
    LinearLayout mScoringTable;

    public ScoringFragment() {
        super(TYPE);
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        // The type argument is not checked here, so every node is parsed as box score data.
        BoxScoreData data = new BoxScoreData(node);
        setData(data);
    }

    public static Fragment newInstance(String gameId) {
        Bundle bundle = new Bundle();
        // The game id goes under the "ARG_GAME_ID" key; a String is Serializable, so
        // putSerializable accepts it.
        bundle.putSerializable("ARG_GAME_ID", gameId);
        Fragment fragment = new ScoringFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.games_stats_scoring, container, false);

        // The Unbinder is kept so onDestroyView can release the bound table.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This depends on onCreateView having bound the views, and a second unbind of the same
        // binding throws.
        unbinder.unbind();
    }

    @Override
    protected void populate(int type) {
        super.populate(type);

        // Other types still report completion, so a parent waiting on this child is notified
        // either way.
        if( type != TYPE )
        {
            onDoneLoading();
            return;
        }

        // Rows from the previous pass are removed, so each automatic refresh rebuilds the list
        // instead of adding to it.
        mScoringTable.removeAllViews();

        BoxScoreData data = getData();

        for (BoxScoreScoringPeriod period : data.scoringPeriods) {
            // The table is passed as parent but not attached, so its layout params apply; the view
            // is added explicitly on the next lines.
            TextView heading = (TextView) inflate.inflate(R.layout.score_heading, mScoringTable, false);
            heading.setText(period.heading);
            mScoringTable.addView(heading);

            for (BoxScoreScoringPlay s : period) {
                View scoringPlay = inflate.inflate(R.layout.box_score_row_scoring_play, mScoringTable, false);

                DLog.v(s.time + " : " + s.type + ", " + s.text);

                format.formatTextView(scoringPlay, R.id.box_score_row_play_time, s.time);
                // The title view is hidden, so each row shows only the time and the description.
                format.setViewVisibility(scoringPlay, R.id.box_score_row_play_title, View.GONE);
                format.formatTextView(scoringPlay, R.id.box_score_row_play_description, s.text);

                String logoURL = LogoFactory.logoUrl(s.team, LogoFactory.BackgroundType.LIGHT);
                // When there is no logo URL, no load is started and the row keeps the image from
                // its layout.
                if (!TextUtils.isEmpty(logoURL)) {
                    ImageView teamLogo = scoringPlay.findViewById(R.id.box_score_row_play_team_logo);
                    Picasso.get().load(logoURL).into(teamLogo);
                }

                mScoringTable.addView(scoringPlay);
            }
        }

        onDoneLoading();
    }

    private void onDoneLoading()
    {
        Fragment parent = getParentFragment();

        if( (parent != null) && parent instanceof LoadingCompleteListener )
            ((LoadingCompleteListener) parent).onLoadingComplete(TAG);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    public static final String TAG = "ScoringFragment";
}
