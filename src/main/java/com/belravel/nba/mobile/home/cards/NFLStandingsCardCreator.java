/*
 * Builds a standings card by inflating the team standings view and letting StandingsStatsTable
 * fill it from the first division entry and the division's teams.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;
import com.belravel.nba.mobile.statistics.team.data.TeamData;

/**
 * 
 * Creates a view for the standings card
 *
 */

public class NFLStandingsCardCreator
{
    public static ViewGroup getStandingsCard( ViewGroup cardTable, TeamData teamData, Context context, String resourceMajor, String typeMinor )
    {
        // Passes a null style to the full overload.
        return getStandingsCard( cardTable, teamData, context, resourceMajor, typeMinor, null );
    }

    public static ViewGroup getStandingsCard( ViewGroup cardTable, TeamData teamData, Context context, String resourceMajor, String typeMinor, Style style )
    {
        DLog.v( "in getStandingsCard" );

        LayoutInflater inflater = LayoutInflater.from( context );

        RelativeLayout cardview = (RelativeLayout) inflater.inflate( R.layout.team_standings, cardTable, false );

        // With null team data the empty inflated view is returned. Otherwise the table writes into
        // the card view it was given, and that same view is returned.
        if ( teamData == null )
            return cardview;

        StandingsStatsTable view = new StandingsStatsTable( context, cardview, false );

        view.populateData( teamData.division.get( 0 ), teamData.division.teams, true );

        return cardview;
    }

}
