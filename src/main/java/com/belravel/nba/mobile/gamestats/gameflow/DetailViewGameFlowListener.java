/*
 * Fills a detail panel inside a given root view with the chart point passed to populate. A null
 * point hides the panel. The first and last points show start or end text with blank player
 * fields. Any other point has its text fields copied and its player image loaded, and the panel is
 * made visible.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;

public class DetailViewGameFlowListener implements GameFlowListener
{
    View view;

    @BindView(R.id.game_flow_detail_line_1) TextView line1;
    @BindView(R.id.game_flow_detail_line_2) TextView line2;
    @BindView(R.id.player_name) TextView playerName;
    @BindView(R.id.player_detail) TextView playerDetail;
    @BindView(R.id.profile_pic) ImageView profilePic;

    public DetailViewGameFlowListener(View v, int detailId)
    {
        // Views are bound within the panel found by detailId, not the whole root, so the ids must
        // exist inside that panel.
        view = v.findViewById(detailId);
        ButterKnife.bind(this, view);
    }

    @Override
    public void populate(GameFlowData data, Point point)
    {
        if (point == null)
        {
            view.setVisibility(View.INVISIBLE);
        }
        else
        {
            // This branch leaves visibility unchanged, so a panel hidden by a null point stays
            // hidden when the first or last point follows.
            if (point.type == Point.Type.FIRST || point.type == Point.Type.LAST)
            {
                if (!TextUtils.isEmpty(point.imageUrl)){
                    Picasso.get().load(point.imageUrl).into(profilePic);
                }
                line1.setText(point.type == Point.Type.FIRST ? view.getContext().getString(R.string.start_game) : view.getContext().getString(R.string.end_game));
                line2.setText("");
                playerName.setText("");
                playerDetail.setText("");
            }
            else
            {
                line1.setText(point.line1);
                line2.setText(point.line2);
                playerName.setText(point.playerName);
                playerDetail.setText(point.playerDetail);

                // An empty imageUrl leaves whatever image the view last showed.
                if (!TextUtils.isEmpty(point.imageUrl))
                {
                    Picasso.get()
                            .load(point.imageUrl)
                            .placeholder(R.drawable.player_missing)
                            .error(R.drawable.player_missing).into(profilePic);
                }
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
