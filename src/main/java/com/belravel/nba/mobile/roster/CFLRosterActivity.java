/*
 * Shows a roster that is loaded as XML and grouped into sections. Each section is drawn as a
 * heading followed by a StatsGroupView table, and tapping a player row opens PlayerActivity. The
 * optional query string is read from the intent in onCreate and appended to the URL built by
 * getLoadingUrl. loadWithNode parses the result into CFLRosterData, and populate walks its
 * sections. loadRequired stops asking for loads once a roster has been parsed.
 */
package com.belravel.nba.mobile.roster;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.data.CFLRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class CFLRosterActivity extends LoadingActivity
{
    private View rootView;
    CFLRosterData data;
    private LinearLayout statsFrame;

    public static final String EXTRA_PARAM_STRING = "CFL Roster Activity param string";
    private String param_string;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // read the optional query string passed in the intent
        param_string = getIntent().getStringExtra(EXTRA_PARAM_STRING);

        // param_string is assigned before super.onCreate, so it is already set if the base class
        // asks for getLoadingUrl during its own onCreate.
        super.onCreate( savedInstanceState );
    }

    @Override
    protected void loadWithNode( Node node )
    {
        DLog.v( "Calling loadwithnode in CFLRosterActivity" );
        data = new CFLRosterData( node );
    }

    @Override
    protected boolean loadRequired()
    {
        // Returns false once loadWithNode has set data, so the roster is fetched only while
        // nothing has been parsed yet.
        return data == null;
    }

    @Override
    protected String getLoadingUrl()
    {
        Resources resources = getResources();
        // The URL is the league base URL plus the roster path. A param string such as "team=5"
        // adds "?team=5"; a null param adds nothing.
        String out = Config.getBaseUrl(getOverrideLeagueString()) + resources.getString(R.string.LOADING_PATH_SORT_ROSTER);
        String suffix = "";
        if ( param_string != null )
            suffix = "?" + param_string;
        return out + suffix;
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
        setContentView( R.layout.cfl_roster_activity);
        rootView = (View) findViewById(R.id.root);
        statsFrame = (LinearLayout) rootView.findViewById(R.id.stats_frame);
    }


    @Override
    protected void populate()
    {
        // Clears the rows of any earlier populate, so a repeated populate does not stack a second
        // copy of every section.
        statsFrame.removeAllViews();
        for ( StatisticsSection s : data.sections )
        {
            View view = inflate.inflate( R.layout.header_in_page_wrap, null);
            ((TextView) view.findViewById(R.id.header_in_page_text)).setText(s.heading);
            StatsGroupView sgv = new StatsGroupView( CFLRosterActivity.this );
            sgv.setRowClickListener( CFLRosterActivity.this );
            sgv.setData(StatsGroupStatRow.StatType.NUMBER_POS, s, s.players, true, true);

            statsFrame.addView(view);
            statsFrame.addView(sgv);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v instanceof StatsGroupStatRow)
        {
            // A stat row carries its StatRow as its view tag, and that StatRow's own tag is what
            // PlayerActivity.getIntent receives.
            StatsGroupView.StatRow r = (StatsGroupView.StatRow) ((StatsGroupStatRow) v).getTag();
            startActivity(PlayerActivity.getIntent(this, r.tag));
        }

        // Runs for every click, including the stat rows that have just started PlayerActivity.
        super.onClick(v);
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_sort_roster;
    }
}
