/*
 * Fills a score header's TextViews from GameFlowData and the selected Point. The constructor binds
 * the fields through ButterKnife against the passed root view and hides the total row unless
 * showFinal is set. populate then writes the team names, the totals with a game-state line, and
 * the selected point's time and scores. In the NBL app, home and away values trade places in every
 * row.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Updates a container of score views.
 */

public class ScoreViewGameFlowListener implements GameFlowListener {

    Context context;
    View view;

    @BindView(R.id.game_flow_score_home_team)
    TextView homeTeam;
    @BindView(R.id.game_flow_score_away_team)
    TextView awayTeam;
    @BindView(R.id.game_flow_score_total_home)
    TextView homeTeamTotal;
    @BindView(R.id.game_flow_score_total_away)
    TextView awayTeamTotal;
    @BindView(R.id.game_flow_score_current_line)
    TextView currentScoreLine;
    @BindView(R.id.game_flow_score_current_home)
    TextView currentHomeScore;
    @BindView(R.id.game_flow_score_current_away)
    TextView currentAwayScore;
    @BindView(R.id.game_flow_score_total_line)
    TextView totalScoreLine;

    private final boolean showFinalView;


    public ScoreViewGameFlowListener(Context context, View view, int viewId, boolean showFinal) {
        // This is only a null guard: populate does nothing when no child with viewId exists, while
        // the binding below uses the outer view.
        this.view = view.findViewById(viewId);
        this.context = context;
        showFinalView = showFinal;

        // Binding must come before the visibility calls because the fields are null until it runs.
        ButterKnife.bind(this, view);
        if(!showFinal) {
            homeTeamTotal.setVisibility(View.GONE);
            awayTeamTotal.setVisibility(View.GONE);
            totalScoreLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void populate(GameFlowData data, Point currentPoint) {
        if(view == null) {
            return;
        }

        // Populate total game score
        if(data != null) {

            homeTeam.setText(Config.isNBLApp() ? data.away_team : data.home_team);
            awayTeam.setText(Config.isNBLApp() ? data.home_team :  data.away_team);

            if (showFinalView) {
                homeTeamTotal.setText(Config.isNBLApp() ? data.away_score : data.home_score);
                awayTeamTotal.setText(Config.isNBLApp() ? data.home_score : data.away_score);

                // A final game shows the final text. Otherwise the newest point's time is shown,
                // and with no points the line keeps its old text.
                if(data.box_state == BoxScoreData.BoxState.FINAL) {
                    totalScoreLine.setText(context.getString(R.string.game_flow_game_final_text));
                } else {
                    // Before the game is final, the time of the newest point stands in for the
                    // final label when there is at least one point.
                    Point last = data.getLatestPoint();
                    if (last != null) {
                        totalScoreLine.setText(last.time  );
                    }
                }
            }
        }

        // A null point leaves the current-score row unchanged.
        if(currentPoint != null) {
            // Populate Point score
            currentScoreLine.setText(currentPoint.time);

            currentHomeScore.setText(Config.isNBLApp() ? currentPoint.away_score : currentPoint.home_score);
            currentAwayScore.setText(Config.isNBLApp() ? currentPoint.home_score :  currentPoint.away_score);
        }

    }
}
