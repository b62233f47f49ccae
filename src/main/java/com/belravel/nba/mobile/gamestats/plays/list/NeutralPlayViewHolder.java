/*
 * Shows a play that belongs to neither team as a single line of description text, with a darker
 * row background and bold text when the play is highlighted.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.bobcats.R;

public class NeutralPlayViewHolder extends Bindable<PlayRow> {

    @BindView(R.id.pbp_neutral_play_description)
    TextView mDescription;

    public NeutralPlayViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(PlayRow data) {
        mDescription.setText(data.play.description);
        // Both branches set the background and the typeface, because a recycled holder may still
        // carry the styling of the previous play.
        if (data.play.highlighted) {
            itemView.setBackgroundColor(Color.parseColor("#cecece"));
            mDescription.setTypeface(mDescription.getTypeface(), Typeface.BOLD);
        } else {
            itemView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            mDescription.setTypeface(null, Typeface.NORMAL);
        }

    }
}
