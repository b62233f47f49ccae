/*
 * Shows a team roster as one stats table per section, each under its own heading view.
 * LoadingActivity drives it: loadWithNode parses the response into data, populate rebuilds the
 * stats frame from data's sections, and tapping a table row opens that player's page.
 */
package com.belravel.nba.mobile.roster;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.data.TableRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Roster shown as one stats table per section
 */
public class TableRosterActivity extends LoadingActivity
{
    public static final String EXTRA_PARAM_STRING = "CFL Roster Activity param string";
    private View rootView;

    private LinearLayout statsFrame;
    TableRosterData data;
    private String param_string;

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_SORT_ROSTER;
    }

    @Override
    protected void onCreate(Bundle extras)
    {
        param_string = getIntent().getStringExtra(TableRosterActivity.EXTRA_PARAM_STRING);
        super.onCreate(extras);
    }

    @Override
    protected void loadWithNode(Node node) {
        DLog.v("Calling loadwithnode in CFLRosterActivity");
        data = new TableRosterData(node);
    }

    @Override
    protected boolean loadRequired() {
        // Loads only while nothing has been parsed yet, so later passes reuse the first response.
        return data == null;
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        setTitle("ROSTER");
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.table_roster_activity);

        rootView = findViewById(R.id.root);
        statsFrame = (LinearLayout)rootView.findViewById(R.id.stats_frame);

        

    }

    @Override
    protected void populate()
    {
        // The frame is cleared first so that repeated populate calls don't stack duplicate tables.
        statsFrame.removeAllViews();
       
        for(StatisticsSection section : data.sections)
        {
            final View playerSection = inflate.inflate(R.layout.header_in_page_wrap, null);
            TextView tv = playerSection.findViewById(R.id.header_in_page_text);
            tv.setText(section.heading);
                   
            StatsGroupView sgView = new StatsGroupView(this);
            sgView.setRowClickListener(this);
            // Rows use the number and position stat layout and report clicks to this activity's
            // onClick.
            sgView.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);

            // NCAA builds show the tables without the section heading views.
            if(!Config.isNCAAApp())
            statsFrame.addView(playerSection);
            statsFrame.addView(sgView);
        }
    }

    @Override
    public void onClick(View view)
    {
        // A table row's tag is its StatRow, and that row's tag field is passed to
        // PlayerActivity.getIntent as the player id.
        if(view instanceof StatsGroupStatRow){
            StatsGroupStatRow row = (StatsGroupStatRow) view;
            StatsGroupView.StatRow st = (StatsGroupView.StatRow) row.getTag();

            startActivity(PlayerActivity.getIntent(this, st.tag));

        }

        super.onClick(view);
    }


    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_sort_roster;
    }
}
