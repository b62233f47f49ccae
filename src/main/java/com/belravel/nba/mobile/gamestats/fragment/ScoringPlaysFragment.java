/*
 * Shows a game's scoring plays and penalty plays in two separate frames. Each frame is grouped by
 * period under a two-label heading. The root view starts hidden. populate shows it only when the
 * game is past preview and at least one of the two period lists has entries, and then notifies a
 * LoadingCompleteListener parent. Views are found directly by id, not bound with a library.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.util.LogoFactory;

public class ScoringPlaysFragment extends GameLoadingFragment<BoxScoreData> {

    private View root;

    private LinearLayout scoringPlaysFrame;
    private LinearLayout penaltyPlaysFrame;
    /**
     * Passed to the superclass and checked in both loadWithNode and populate.
     */
    private static final int TYPE = 2;

    public static ScoringPlaysFragment newInstance(String gameId) {
        ScoringPlaysFragment f = new ScoringPlaysFragment();
        Bundle b = new Bundle();
        // Uses the same "ARG_GAME_ID" key as ScoringFragment, stored with putString.
        b.putString("ARG_GAME_ID", gameId);
        f.setArguments(b);
        return f;
    }

   public ScoringPlaysFragment() {
        super(TYPE);
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        // Nodes of any other type are ignored, so the data set earlier stays in place.
        if (type == TYPE) {
            BoxScoreData boxScoreData = new BoxScoreData(node);
            setData(boxScoreData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.scoring_plays_view, container, false);
        // Hidden until populate decides there is something to show, so preview games or games with
        // no plays show nothing.
        root.setVisibility(View.GONE);
        scoringPlaysFrame = root.findViewById(R.id.scoring_plays_frame);
        penaltyPlaysFrame = root.findViewById(R.id.penalty_plays_frame);
        return root;
    }

    @Override
    protected void populate(int type) {
        super.populate(type);
        // Other types return without notifying the parent.
        if (type != TYPE) {
            return;
        }

        BoxScoreData data = getData();

        // Example: in a non-preview game with no scoring periods and one penalty period, the
        // second test is false, so both frames are filled and shown. In a preview game, the view
        // stays hidden even if the lists have entries.
        if( (data.box_state == BoxScoreData.BoxState.PREVIEW)
                || (data.scoringPeriods.isEmpty() && data.penaltyPeriods.isEmpty()) ) {
            root.setVisibility(View.GONE);
        } else {
            populateScoringPlays(data);
            root.setVisibility(View.VISIBLE);
        }

        // The parent is notified whether the view ended up hidden or shown.
        Fragment parent = getParentFragment();

        if( (parent != null) && (parent instanceof LoadingCompleteListener) )
        {
            ((LoadingCompleteListener)parent).onLoadingComplete(TAG);
        }
    }

    private void populateScoringPlays(BoxScoreData data)
    {
        // Cleared first so that repeated populate calls do not add duplicate rows.
        scoringPlaysFrame.removeAllViews();

        for (BoxScoreScoringPeriod period : data.scoringPeriods) {
            // Inflated with a null parent, so the layout's own root layout params are not applied
            // and the frame uses its default params.
            RelativeLayout labels = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);

            // The away-team label holds the period's main heading and the home-team label holds
            // its subheading.
            TextView mainHeading = labels.findViewById(R.id.box_score_graph_away_team);
            mainHeading.setText(period.mainHeading);
            TextView subHeading = labels.findViewById(R.id.box_score_graph_home_team);
            subHeading.setText(period.subHeading);

            scoringPlaysFrame.addView(labels);

            // The period supports both indexed access and iteration; here it is walked by index.
            for (int i = 0; i < period.size(); i++) {
                View scoringPlay = inflate.inflate(R.layout.box_score_scoring_play, null);
                BoxScoreScoringPlay playData = period.get(i);
                TextView timeView = scoringPlay.findViewById(R.id.scoring_play_time);
                timeView.setText(playData.time);
                TextView playerView = scoringPlay.findViewById(R.id.scoring_play_scorer);
                playerView.setText(playData.title);
                TextView playerDataView = scoringPlay.findViewById(R.id.scoring_play_assists);
                playerDataView.setText(playData.description);
                String logoURL = LogoFactory.logoUrl(playData.team, LogoFactory.BackgroundType.LIGHT);

                ImageView logo = scoringPlay.findViewById(R.id.scoring_play_team_logo);
                Picasso.get().load(logoURL).into(logo);

                scoringPlaysFrame.addView(scoringPlay);
            }
        }

        // The penalty frame is rebuilt the same way, from penaltyPeriods.
        penaltyPlaysFrame.removeAllViews();

        for(BoxScoreScoringPeriod period : data.penaltyPeriods) {
            View heading = inflate.inflate(R.layout.box_graph_labels, null);
            // setPadding takes pixel values, so the heading gets 5 px on the left and right
            // whatever the screen density.
            heading.setPadding(5, 0, 5, 0);
            format.formatTextView(heading, R.id.box_score_graph_away_team, period.mainHeading);
            format.formatTextView(heading, R.id.box_score_graph_home_team, period.subHeading);

            penaltyPlaysFrame.addView(heading);

            for(BoxScoreScoringPlay play : period) {
                // Uses the same row layout as ScoringFragment, but here the title is filled in
                // rather than hidden.
                View row = inflate.inflate(R.layout.box_score_row_scoring_play, null);
                DLog.v(play.time + " : " + play.title + ", " + play.description);

                format.formatTextView(row, R.id.box_score_row_play_time, play.time);
                format.formatTextView(row, R.id.box_score_row_play_title, play.title);
                format.formatTextView(row, R.id.box_score_row_play_description, play.description);

                String logoURL = LogoFactory.logoUrl(play.team, LogoFactory.BackgroundType.LIGHT);

                ImageView teamLogo = row.findViewById(R.id.box_score_row_play_team_logo);
                Picasso.get().load(logoURL).into(teamLogo);

                penaltyPlaysFrame.addView(row);
            }
        }
    }

    @Override
    protected int getLoadingPath() {
        // Uses the same box score loading path as ScoringFragment.
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    /**
     * Passed to the parent's onLoadingComplete to identify this child.
     */
    public static final String TAG = "ScoringPlaysFragment";
}
