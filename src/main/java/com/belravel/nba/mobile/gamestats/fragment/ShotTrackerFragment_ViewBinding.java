/*
 * Connects a ShotTrackerFragment to the views of its inflated layout. The constructor looks up
 * eleven views by id, stores them in the fragment's fields and attaches click listeners to seven
 * buttons; unbind reverses this. The away and home buttons call their own handlers. The five
 * period buttons all call toggleButtonClicked with the clicked view, so that handler must tell
 * them apart by the view it receives. The object is single use: after unbind the target is null
 * and a second unbind throws.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable;

public class ShotTrackerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is what marks the bindings as cleared.
     */
    private ShotTrackerFragment target;

    /**
     * Each button view is kept here as well as in the fragment, so unbind can still detach its
     * listener after the fragment's fields have been nulled.
     */
    private View viewButtonAway;

    private View viewButtonHome;

    private View viewButton1st;

    private View viewButton2nd;

    private View viewButton3rd;

    private View viewButton4th;

    private View viewButtonOT;

    public ShotTrackerFragment_ViewBinding(final ShotTrackerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout, and the description
        // string names the field and handler in that error. castView then throws if the view is
        // not a FontButton.
        view = Utils.findRequiredView(source, R.id.st_button_team_away, "field 'buttonAway' and method 'onClickAwayTeam'");
        target.buttonAway = Utils.castView(view, R.id.st_button_team_away, "field 'buttonAway'", FontButton.class);
        viewButtonAway = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so rapid repeat taps reach onClickAwayTeam once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAwayTeam();
            }
        });
        view = Utils.findRequiredView(source, R.id.st_button_team_home, "field 'buttonHome' and method 'onClickHomeTeam'");
        target.buttonHome = Utils.castView(view, R.id.st_button_team_home, "field 'buttonHome'", FontButton.class);
        viewButtonHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHomeTeam();
            }
        });
        view = Utils.findRequiredView(source, R.id.st_button_1st, "field 'button1st' and method 'toggleButtonClicked'");
        target.button1st = Utils.castView(view, R.id.st_button_1st, "field 'button1st'", FontButton.class);
        viewButton1st = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is the sole argument the shared handler gets to tell which of
                // the five period buttons fired.
                target.toggleButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.st_button_2nd, "field 'button2nd' and method 'toggleButtonClicked'");
        target.button2nd = Utils.castView(view, R.id.st_button_2nd, "field 'button2nd'", FontButton.class);
        viewButton2nd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.st_button_3rd, "field 'button3rd' and method 'toggleButtonClicked'");
        target.button3rd = Utils.castView(view, R.id.st_button_3rd, "field 'button3rd'", FontButton.class);
        viewButton3rd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.st_button_4th, "field 'button4th' and method 'toggleButtonClicked'");
        target.button4th = Utils.castView(view, R.id.st_button_4th, "field 'button4th'", FontButton.class);
        viewButton4th = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.st_button_ot, "field 'buttonOT' and method 'toggleButtonClicked'");
        target.buttonOT = Utils.castView(view, R.id.st_button_ot, "field 'buttonOT'", FontButton.class);
        viewButtonOT = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleButtonClicked(p0);
            }
        });
        // These four views get no listener, so they need no saved reference and unbind only nulls
        // their fields.
        target.shotCourtImage = Utils.findRequiredViewAsType(source, R.id.st_shot_court_image, "field 'shotCourtImage'", ImageView.class);
        target.shotCourt = Utils.findRequiredViewAsType(source, R.id.st_shot_court, "field 'shotCourt'", AbsoluteIconView.class);
        target.table = Utils.findRequiredViewAsType(source, R.id.st_stat_table, "field 'table'", ShotTrackerTable.class);
        target.flowPreviewText = Utils.findRequiredViewAsType(source, R.id.flow_preview_text, "field 'flowPreviewText'", TextView.class);
    }

    @Override
    public void unbind() {
        ShotTrackerFragment target = this.target;
        // Guards against a second unbind, which would otherwise dereference the nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonAway = null;
        target.buttonHome = null;
        target.button1st = null;
        target.button2nd = null;
        target.button3rd = null;
        target.button4th = null;
        target.buttonOT = null;
        target.shotCourtImage = null;
        target.shotCourt = null;
        target.table = null;
        target.flowPreviewText = null;

        // Listeners are removed through the saved views because the fragment fields above are
        // already null at this point.
        viewButtonAway.setOnClickListener(null);
        viewButtonAway = null;
        viewButtonHome.setOnClickListener(null);
        viewButtonHome = null;
        viewButton1st.setOnClickListener(null);
        viewButton1st = null;
        viewButton2nd.setOnClickListener(null);
        viewButton2nd = null;
        viewButton3rd.setOnClickListener(null);
        viewButton3rd = null;
        viewButton4th.setOnClickListener(null);
        viewButton4th = null;
        viewButtonOT.setOnClickListener(null);
        viewButtonOT = null;
    }
}
