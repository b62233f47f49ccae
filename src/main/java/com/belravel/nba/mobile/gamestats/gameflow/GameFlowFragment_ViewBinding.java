/*
 * Fills and clears the fragment's two view fields for ButterKnife. The constructor looks both up
 * in the inflated view and fails if either is missing. unbind nulls both fields and then refuses
 * to run again.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class GameFlowFragment_ViewBinding implements Unbinder
{
    private GameFlowFragment target;

    public GameFlowFragment_ViewBinding(GameFlowFragment target, View source)
    {
        this.target = target;

        // A required lookup throws naming the field when the id is absent from the inflated view.
        target.mGameFlowView = Utils.findRequiredView(source, R.id.game_flow_view, "field 'mGameFlowView'");
        target.mNoContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text, "field 'mNoContentText'", TextView.class);
    }

    @Override
    public void unbind()
    {
        GameFlowFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of silently nulling again.
        this.target = null;

        target.mGameFlowView = null;
        target.mNoContentText = null;
    }
}
