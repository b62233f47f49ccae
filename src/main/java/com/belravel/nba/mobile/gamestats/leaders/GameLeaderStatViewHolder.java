/*
 * Wraps one stat row layout holding a label and the away and home values; bind sets the three
 * texts, and hide removes the whole row from layout.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.nba.bobcats.R;

public class GameLeaderStatViewHolder {

    @BindView(R.id.game_leader_away_stat)
    TextView awayVal;

    @BindView(R.id.game_leader_home_stat)
    TextView homeVal;

    @BindView(R.id.game_leader_stat)
    TextView desc;

    /**
     * The row container itself, kept so hide can collapse the full row rather than single text
     * views.
     */
    View view;

    public GameLeaderStatViewHolder(View customContainer) {
        view = customContainer;
        ButterKnife.bind(this,customContainer);
    }

    public void bind(String descr, String a, String h){
        desc.setText(descr);
        awayVal.setText(a);
        homeVal.setText(h);
    }

    public void hide(){
        view.setVisibility(View.GONE);
    }
}
