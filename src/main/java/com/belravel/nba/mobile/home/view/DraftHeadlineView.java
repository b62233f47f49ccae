/*
 * Builds one centered white line per draft pick. populate clears all lines first, so each call
 * shows only the data given, and null picks are skipped.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;

/**
 * Draft page of the home headline: one line per pick of the home draft data (round, pick, player,
 * position and college); picks not made yet show as on the clock. populate runs again whenever the
 * draft data is refreshed.
 */
public class DraftHeadlineView extends LinearLayout {

    public DraftHeadlineView(Context context) {
        this(context, null);
    }

    public DraftHeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void populate(HomeDraftData draftData) {
        removeAllViews();
        for (Pick pick : draftData) {
            if (pick == null) continue;
            TextView line = new TextView(getContext());
            line.setTextColor(Color.WHITE);
            line.setGravity(Gravity.CENTER);
            // A pick that has been made reads "Round 1 Pick 3: <title> (<position>, <college>)";
            // one not made reads "Round 1 Pick 3: On the clock".
            String who = pick.made ? pick.title + " (" + pick.position + ", " + pick.college + ")" : "On the clock";
            line.setText("Round " + pick.round + " Pick " + pick.pick_in_round + ": " + who);
            addView(line);
        }
    }
}
