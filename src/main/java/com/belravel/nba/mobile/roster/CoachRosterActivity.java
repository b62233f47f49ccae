/*
 * Lists coaches as tappable rows showing a name, a title and a thumbnail, and opens CoachActivity
 * for the tapped coach. onCreate reads an optional query string. populateViews hides the root and
 * the segment buttons. loadWithNode parses the response into dataRoster. populate then builds one
 * row per Coach, swaps the rows into rosterFrame on the UI thread and reveals the root. Because
 * loadRequired is always true and a refresh button is enabled, every load parses the data again
 * and rebuilds the rows.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.roster.coaches.CoachRosterData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class CoachRosterActivity extends LoadingActivity
{
    public static final String SAVE_DATA_COACH_ROSTER = "coach roster save coach roster data";

    private View rootView;
    private LinearLayout rosterFrame;

    private CoachRosterData dataRoster;

    public static final String EXTRA_PARAM_STRING = "Coach Roster Activity param string";
    private String param_string;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // read the optional query string passed in the intent
        param_string = getIntent().getStringExtra(EXTRA_PARAM_STRING);

        super.onCreate( savedInstanceState );
    }

    @Override
    protected boolean usesRefreshButton()
    {
        return true;
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        setTitle("COACHES");


    }

    @Override
    protected void populateViews()
    {
        setContentView( R.layout.coaches_roster_activity);
        rootView = (View) findViewById(R.id.root);
        // The root stays invisible until populate has built the rows, so the empty layout is not
        // shown before data arrives.
        rootView.setVisibility( View.INVISIBLE );
        rosterFrame		= (LinearLayout) findViewById(R.id.roster_frame);
        findViewById(R.id.roster_seg_buttons).setVisibility( View.GONE );
    }


    @Override
    protected void loadWithNode( Node node )
    {
        dataRoster = new CoachRosterData( node );
    }

    @Override
    protected boolean loadRequired()
    {
        // Always true, so every load request fetches and parses again instead of reusing the
        // existing dataRoster.
        return true;
    }

    @Override
    protected String getLoadingUrl()
    {
        Resources resources = getResources();
        // Same scheme as the CFL roster: base URL plus coaches path, with "?" and the param string
        // appended only when the param is non-null.
        String out = Config.getBaseUrl(getOverrideLeagueString()) + resources.getString(R.string.LOADING_PATH_ROSTER_COACHES);
        String suffix = "";
        if ( param_string != null )
            suffix = "?" + param_string;
        return out + suffix;
    }

    @Override
    protected void populate()
    {
        // Rows are inflated and bound first, then attached inside a single Runnable, so clearing
        // and refilling the frame happen together on the UI thread.
        final ArrayList<View> views = new ArrayList<View>();

        for( Coach coach : dataRoster )
        {
            View playerView = inflate.inflate( R.layout.roster_coach, null);
            populateRosterCoachView(playerView, coach);
            playerView.setTag(coach);
            playerView.setOnClickListener(this);
            views.add(playerView);
        }

        // The rows of an earlier populate (the load of onCreate, then the refresh on resume) are
        // replaced, so each coach is listed once.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rosterFrame.removeAllViews();
                for ( View v : views )
                    rosterFrame.addView( v );
            }
        });
        rootView.setVisibility( View.VISIBLE );
    }

    private void populateRosterCoachView(View view, Coach coach)
    {
        format.formatTextView( view, R.id.roster_coach_name, coach.name );
        format.formatTextView( view, R.id.roster_coach_title, coach.title, true );

        // asynchronously load the thumbnail
        ImageView thumbview = (ImageView) view.findViewById(R.id.roster_coach_thumb);

        // A cached bitmap is set immediately. Otherwise ImageCache fetches it through mainHandler,
        // and ImageCacheSetter puts it into thumbview later.
        if (ImageCache.containsImageForUrl(coach.imageUrl))
            thumbview.setImageBitmap(ImageCache.cachedImageForUrl(coach.imageUrl));
        else
            ImageCache.retreiveImage(mainHandler, coach.imageUrl, new ImageCacheSetter(thumbview), thumbview);
    }


    @Override
    public void onClick(View v)
    {

        // Only views tagged with a Coach, which are the rows built in populate, open the detail
        // screen. Other clicks fall through to super.onClick.
        if (v.getTag() != null && v.getTag() instanceof Coach)
        {
            Coach r = (Coach) v.getTag();
            Intent intent = new Intent( this, CoachActivity.class );
            // Uses the same literal extra key as RedesignCoachRosterFragment, so both screens
            // start CoachActivity the same way.
            intent.putExtra("coach activity extra coach data", r);
            startActivity(intent);
        }

        super.onClick(v);
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_coaches;
    }

}
