/*
 * Binds and releases DriveCardCreator's view fields for a single inflated card. The constructor
 * looks up each id in the source view and assigns it with a type check. unbind nulls the same
 * fields and can succeed only once.
 */
package com.belravel.nba.mobile.home.cards.creator;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.drive.list.DriveView;

public class DriveCardCreator_ViewBinding implements Unbinder {
    private DriveCardCreator target;

    public DriveCardCreator_ViewBinding(DriveCardCreator target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type; the
        // quoted text names the field in that error.
        target.drive_from = Utils.findRequiredViewAsType(source, R.id.drive_from, "field 'drive_from'", TextView.class);
        target.drive_to = Utils.findRequiredViewAsType(source, R.id.drive_to, "field 'drive_to'", TextView.class);
        target.team = Utils.findRequiredViewAsType(source, R.id.team, "field 'team'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.driveView = Utils.findRequiredViewAsType(source, R.id.drive_view, "field 'driveView'", DriveView.class);
        target.final_play = Utils.findRequiredViewAsType(source, R.id.final_play, "field 'final_play'", TextView.class);
        target.stat_row = Utils.findRequiredViewAsType(source, R.id.drive_stat_row, "field 'stat_row'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DriveCardCreator target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drive_from = null;
        target.drive_to = null;
        target.team = null;
        target.time = null;
        target.driveView = null;
        target.final_play = null;
        target.stat_row = null;
    }
}
