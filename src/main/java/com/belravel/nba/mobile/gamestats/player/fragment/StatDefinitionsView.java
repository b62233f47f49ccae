/*
 * Shows a collapsible list of stat abbreviations and their descriptions. The constructor inflates
 * the stat_definitions layout into this view, finds the indicator and the detail container, then
 * fills the container. A tap anywhere on the view toggles the container open or closed.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.data.StatDefinition;

import java.util.List;

public class StatDefinitionsView extends LinearLayout {

    private LayoutInflater inflater;
    private ViewGroup detailContainer;
    private View indicator;

    private ViewFormatter formatter = new ViewFormatter();

    /**
     * Starts false, so the first tap opens the details.
     */
    private boolean detail_shown = false;

    public StatDefinitionsView(Context context, List<StatDefinition> definitions) {
        super(context);

        inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.stat_definitions, this);
        this.populateViews();

        this.update(definitions);
    }

    private void populateViews() {
        indicator = findViewById(R.id.stat_definition_open_indicator);
        detailContainer = (ViewGroup) findViewById(R.id.stat_definition_detail_container);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDetailView();
            }
        });
    }

    public void update(List<StatDefinition> definitions) {
        // The container is emptied first, so calling update again replaces the rows rather than
        // appending to them; an empty list leaves the container empty.
        detailContainer.removeAllViews();
        for (StatDefinition def : definitions) {
            DLog.v("Add definition for: " + def.abbreviation + " -> " + def.description);
            View v = inflater.inflate(R.layout.stat_definition_item, null);
            formatter.formatTextView(v, R.id.stat_definition_abbreviation, def.abbreviation);
            formatter.formatTextView(v, R.id.stat_definition_description, def.description);

            detailContainer.addView(v);
        }
    }

    private void toggleDetailView() {
        detail_shown = !detail_shown;

        // When open, the indicator is unrotated and the container visible; when closed, the
        // indicator turns 270 degrees and GONE removes the container from layout.
        indicator.setRotation(detail_shown ? 0 : 270);
        formatter.setViewVisibility(detailContainer, detail_shown ? VISIBLE : GONE);
    }
}
