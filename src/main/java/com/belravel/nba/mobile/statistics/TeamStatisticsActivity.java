/*
 * Shows a team's statistics screen through the loading hooks of LoadingActivity. The team id comes
 * from the launching intent, and the loaded node is parsed into StatisticsData. populate then
 * turns each section into an optional heading plus a zebra-striped StatsGroupView inside
 * statsFrame. Row clicks come back to onClick, which opens either the row's clickthrough URL or
 * the player screen. populate relies on populateViews having set statsFrame and on data having
 * been loaded.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsData;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class TeamStatisticsActivity extends LoadingActivity {

    public static final String EXTRA_TEAM_ID = "team stats activity extra team id";
    StatisticsData data;
    private String teamId;
    private View rootView;
    private LinearLayout statsFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate so that teamId is already set if the base class's setup calls
        // getLoadingId.
        teamId = intent.getStringExtra(EXTRA_TEAM_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getLoadingId() {
        // A missing team id becomes an empty string rather than null.
        return teamId == null ? "" : teamId;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.team_stats;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_ROSTER;
    }

    @Override
    protected void loadWithNode(Node cachedData) {
        DLog.v("Calling loadwithnode in RosterActivity");
        data = new StatisticsData(cachedData);
    }

    @Override
    protected boolean loadRequired() {
        // Returns false once loadWithNode has stored parsed data.
        return data == null;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("STATISTICS");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.team_statistics_activity);
        rootView = findViewById(R.id.root);
        statsFrame = rootView.findViewById(R.id.stats_frame);
    }

    @Override
    protected void populate() {
        // Clears earlier content so that a repeated populate call does not stack duplicate
        // sections.
        statsFrame.removeAllViews();
        for (StatisticsSection section : data.sections) {
            if (section.heading != null && !"".equals(section.heading)) { //add heading if exists
                View headerView = inflate.inflate(R.layout.header_in_page_left_aligned, null);
                ((TextView)headerView.findViewById(R.id.header_in_page_text)).setText(section.heading);
                ((TextView)headerView.findViewById(R.id.header_in_page_text)).setTextColor(Color.WHITE);
                headerView.setBackgroundColor(ContextCompat.getColor(this, com.alletec.storyteller.R.color.team_primary));
                statsFrame.addView(headerView);
            }
            StatsGroupView statsGroupView = new StatsGroupView(this); 
            statsGroupView.useZebraBGStyling = true;
            // Routes row clicks to this activity's onClick.
            statsGroupView.setRowClickListener(this);
            statsGroupView.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true, 0, true);
            statsFrame.addView(statsGroupView);
        }
    }

    @Override
    public void onClick(View v) {
        DLog.v("Team stats on click");
         if (v instanceof StatsGroupStatRow) {
             StatsGroupView.StatRow statRow = (StatsGroupView.StatRow) ((StatsGroupStatRow)v).getTag();
             if (statRow != null) {
                 // A non-empty clickthrough URL on the row's card data takes priority; otherwise
                 // the row's tag is passed to PlayerActivity as the player to show.
                 if (statRow.getCardData() != null && !TextUtils.isEmpty(statRow.getCardData().getClickthroughURL())) {
                     YCUrlResolver.get().resolveUrl(statRow.getCardData().getClickthroughURL(), this);
                 }
                 else {
                     startActivity(PlayerActivity.getIntent(this, statRow.tag));
                 }
            }
        }
        // Runs for every click, whether or not the view was a stat row.
        super.onClick(v);
    }

    @Override
    public String getAnalyticsMinorString() {
        // D-League builds report the team id as the analytics minor string; all other builds use
        // the base value.
        if (Config.isNBADLeagueApp()) {
            return teamId;
        }
        else {
            return super.getAnalyticsMinorString();
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_roster;
    }
}
