/*
 * Builds one standings tab as a vertical stack of tables, one table for each group of the kind
 * chosen by the tab's Type. newInstance packs the Type and the StandingsData into the fragment's
 * argument bundle, and onCreate reads them back into fields. onCreateView then walks the matching
 * list in StandingsData. For each group it inflates a team_standings layout, fills a
 * StandingsStatsTable and appends the table to the container. Each table's divider index is used
 * only when the hosting YinzActivity's customizations turn standings dividers on.
 */
package com.belravel.nba.mobile.standings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.standings.data.Competition;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;

/**
 * We use a fragment for each tab to provide the correct data view,
 * whether it is full width conference views, divisional views, league,
 * playoffs or competitions.
 */
public class StandingsTabFragment extends YinzSupportFragment
{
    /**
     * Bundle keys for the tab's arguments; both values are stored with putSerializable, so Type
     * and StandingsData must be Serializable.
     */
    public static final String ARG_TYPE = "Standings Tab Fragment Type";
    public static final String ARG_DATA = "Standings Tab Fragment Data";

    /**
     * Selects which StandingsData list the tab draws from: divisions, conferences, playoffs,
     * leagues or competitions.
     */
    public enum Type
    {
        DIVISION,
        CONFERENCE,
        PLAYOFFS,
        LEAGUE,
        COMPETITIONS
    }

    private Type type;
    private StandingsData data;
    private LinearLayout container;

    /**
     * Storing the values as arguments rather than constructor parameters lets the framework
     * restore them when it re-creates the fragment through its no-argument constructor.
     */
    public static StandingsTabFragment newInstance(Type type, StandingsData data)
    {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putSerializable(ARG_DATA, data);

        StandingsTabFragment fragment = new StandingsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Assumes the fragment was built by newInstance; without arguments getArguments returns
        // null and these reads throw.
        type = (Type)args.getSerializable(ARG_TYPE);
        data = (StandingsData)args.getSerializable(ARG_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework attaches the returned view itself.
        View standingsTabView = inflater.inflate(R.layout.standings_tab_fragment, container, false);
        LinearLayout standingsContainer = (LinearLayout)standingsTabView.findViewById(R.id.standings_tab_fragment_container);

        FragmentActivity fragActivity = getActivity();

        // With no host activity, no tables are built, since each table needs the activity as its
        // context and for the YinzActivity cast below; the empty container is returned.
        if (null == fragActivity)
        {
            return standingsTabView;
        }

        LayoutInflater viewInflater = inflater;

        // type must have been set in onCreate, because a switch on a null enum throws
        // NullPointerException.
        switch (type)
        {
            case DIVISION:
            {
                for (Division division : data.divisions)
                {
                    // Each group gets its own inflated table, created unattached because it is
                    // added explicitly once filled.
                    ViewGroup divisionView = (ViewGroup) viewInflater.inflate(R.layout.team_standings, standingsContainer, false);
                    StandingsStatsTable table = new StandingsStatsTable(fragActivity, divisionView);
                    // -1 is passed when the customization is off. The cast requires the host to be
                    // a YinzActivity, or it throws ClassCastException.
                    table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? division.dividerIndex : -1);
                    // Division and conference tables are filled through populateData_NEW with a
                    // false flag; playoff, league and competition tables use populateData.
                    table.populateData_NEW(division.get(0), division.teams, false);
                    standingsContainer.addView(divisionView);
                }
                break;
            }
            case CONFERENCE:
            {
                for (Conference conference : data.conferences)
                {
                    ViewGroup conferenceView = (ViewGroup) viewInflater.inflate(R.layout.team_standings, standingsContainer, false);
                    StandingsStatsTable table = new StandingsStatsTable(fragActivity, conferenceView);
                    table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? conference.dividerIndex : -1);
                    table.populateData_NEW(conference.get(0), conference.conf_teams, false);
                    standingsContainer.addView(conferenceView);
                }
                break;
            }
            case PLAYOFFS:
            {
                for (Playoff playoff : data.playoffs)
                {
                    ViewGroup playoffView = (ViewGroup) viewInflater.inflate(R.layout.team_standings, standingsContainer, false);
                    StandingsStatsTable table = new StandingsStatsTable(fragActivity, playoffView);
                    table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? playoff.dividerIndex : -1);
                    table.populateData(playoff.get(0), playoff.playoff_teams);
                    standingsContainer.addView(playoffView);
                }
                break;
            }
            case LEAGUE:
            {
                for (League league : data.leagues)
                {
                    ViewGroup leagueView = (ViewGroup) viewInflater.inflate(R.layout.team_standings, standingsContainer, false);
                    StandingsStatsTable table = new StandingsStatsTable(fragActivity, leagueView);
                    table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? league.dividerIndex : -1);
                    table.populateData(league.get(0), league.teams);
                    standingsContainer.addView(leagueView);
                }
                break;
            }
            case COMPETITIONS:
            {
                // The loop variable is named league, but it walks data.competitions and reads
                // comp_teams.
                for (Competition league : data.competitions)
                {
                    ViewGroup competitionView = (ViewGroup) viewInflater.inflate(R.layout.team_standings, standingsContainer, false);
                    StandingsStatsTable table = new StandingsStatsTable(fragActivity, competitionView);
                    table.setDividerIndex(((YinzActivity)getActivity()).getAppCustomizations().useStandingsDivider() ? league.dividerIndex : -1);
                    table.populateData(league.get(0), league.comp_teams);
                    standingsContainer.addView(competitionView);
                }
                break;
            }
        }

        return standingsTabView;
    }

    /**
     * Returns null until onCreate has run.
     */
    public Type getType()
    {
        return type;
    }
}
