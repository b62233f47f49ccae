/*
 * Binds a home or away play row: the time, description and both scores, plus either a team logo or
 * a player headshot, both loaded with Picasso. The logo is built from the tri-code fixed at
 * construction. The row is enabled only when the play has a replay.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.LogoFactory;

public class TeamPlayViewHolder extends Bindable<PlayRow> {

    @BindView(R.id.pbp_list_item_time)
    TextView mPlayTime;
    @BindView(R.id.pbp_list_item_play_description)
    TextView mPlayDescription;
    @BindView(R.id.pbp_list_item_logo_thumb)
    ImageView mLogoView;
    /**
     * This view is optional, so binding succeeds on a layout without this id, and bind then skips
     * the headshot load.
     */
    @Nullable
    @BindView(R.id.pbp_list_item_headshot_thumb)
    ImageView mHeadShotView;
    @BindView(R.id.pbp_list_item_team_score)
    TextView mTeamScore;
    @BindView(R.id.pbp_list_item_opp_score)
    TextView mOpponentScore;
    @BindView(R.id.pbp_list_item_logo_group)
    View mLogoGroup;
    @BindView(R.id.pbp_list_item_headshot_group)
    View mHeadShotGroup;

    private final String mTeamTriCode;
    private final View mView;

    public TeamPlayViewHolder(View itemView, String teamTriCode) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mView = itemView;
        mTeamTriCode = teamTriCode;
    }

    @Override
    public void bind(PlayRow data) {

        mPlayTime.setText(data.play.time);
        mPlayDescription.setText(data.play.description);
        mTeamScore.setText(data.play.team_score);
        mOpponentScore.setText(data.play.opp_score);

        // Each branch sets both groups, because a recycled holder may last have shown the other
        // kind of image.
        if (data.play.logo) {
            mLogoGroup.setVisibility(View.VISIBLE);
            mHeadShotGroup.setVisibility(View.GONE);
            final String logoUrl = LogoFactory.logoUrl(mTeamTriCode, LogoFactory.BackgroundType.LIGHT);
            // An empty URL skips the load and leaves whatever image the recycled view already
            // held.
            if (!TextUtils.isEmpty(logoUrl))
                Picasso.get().load(logoUrl).into(mLogoView);
        } else {
            mLogoGroup.setVisibility(View.GONE);
            mHeadShotGroup.setVisibility(View.VISIBLE);
            // The headshot is loaded only when a URL exists and the optional view was found.
            if (!TextUtils.isEmpty(data.play.thumb_url) && mHeadShotView != null)
                Picasso.get().load(data.play.thumb_url).into(mHeadShotView);
        }

        mView.setEnabled(data.play.has_replay);
    }
}
