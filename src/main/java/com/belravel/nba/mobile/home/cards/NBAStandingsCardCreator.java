/*
 * Builds the home standings card as a table. The conference standings in the team data become
 * columns of strings, each a header followed by one value per team, and each column becomes a
 * vertical stack of inflated cells. The first column adds team logos and ranks and goes into the
 * fixed frame, followed by a divider. Every later column goes into the scrolling frame. The client
 * team's row is set in bold, and tapping the card or its scrolling frame logs an analytics event
 * and opens a standings screen.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingLinearLayout;
import com.belravel.nba.mobile.standings.AflStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

/**
 * 
 * Creates a view for the standings card
 *
 */

public class NBAStandingsCardCreator
{

    public static ViewGroup getStandingsCard( final ViewGroup cardTable, TeamData teamData, final Context context, final String resourceMajor, final String typeMinor, Card card )
    {
        DLog.v( "in getStandingsCard" );

        LayoutInflater inflater = LayoutInflater.from( context );

        // The card is inflated against cardTable only for its layout parameters; attachToRoot is
        // false, so the card is not added to cardTable here.
        final AnalyticsReportingLinearLayout cardview = (AnalyticsReportingLinearLayout) inflater.inflate( R.layout.card_view_standings_page, cardTable, false );
        cardview.major = resourceMajor;
        cardview.minor = null;
        cardview.typeMinor = typeMinor;

        // With no conference teams the card is returned bare: its analytics fields are set, but it
        // has no cells and no click listeners.
        if ( teamData == null || teamData.conference == null || teamData.conference.conf_teams == null || teamData.conference.conf_teams.size() == 0 )
            return cardview;

        // Counts the teams before the first one flagged as the client team; if no team is flagged,
        // the count ends at the number of teams.
        int client_index = 0;

        for ( Standing standing : teamData.conference.conf_teams )
        {
            if ( standing.is_client_team )
            {
                break;
            }
            client_index++;
        }
        // Row 0 of every column is the header, so a client team at list position 2 is drawn in row
        // 3. With no client team the index becomes teams + 1, one past the last row, so no row is
        // bolded.
        client_index++; // offset for the header row
        ArrayList<ArrayList<String>> columns = getColumns( teamData );

        // The first column is placed in the fixed standings frame and all the others in the
        // scrolling frame.
        LinearLayout standings = (LinearLayout) cardview.findViewById( R.id.standings_frame );
        LinearLayout standings_scroll = (LinearLayout) cardview.findViewById( R.id.standings_scroll_frame );

        for ( ArrayList<String> column : columns )
        {
            LinearLayout columnLayout = (LinearLayout) inflater.inflate( R.layout.card_view_standings_column, null );
            int row = 0;
            for ( String cellText : column )
            {
                LinearLayout cell = (LinearLayout) inflater.inflate( R.layout.card_view_standings_cell, null );

                TextView cell_text = (TextView) cell.findViewById( R.id.standings_cell_text );
                ImageView cell_image = (ImageView) cell.findViewById( R.id.standings_cell_image );
                TextView cell_text_rank = (TextView) cell.findViewById( R.id.standings_cell_text_rank );

                // conversion from pixels
                float scale = context.getResources().getDisplayMetrics().density;

                int padding_side = 0;

                // Column 0 is the team column: its header cell gets side padding, and each team
                // cell also gets a logo and a rank.
                if ( columns.indexOf( column ) == 0 )
                {
                    if ( column.indexOf( cellText ) == 0 )
                    {
                        // Adding 0.5 before the int cast rounds dp to pixels: at density 1.5, 10
                        // dp gives 15 + 0.5 = 15.5, which is cast to 15 px.
                        padding_side = (int) ( ( 10 * scale ) + 0.5f );
                    }
                    else
                    {

                        String logoUrl;

                        if ( Config.isAFLApp() )
                        {
                            // The cell's position in the column minus one gives its index in
                            // conf_teams, because row 0 is the header. AFL builds ask for a
                            // flag-style logo and other builds for a light-background logo.
                            logoUrl = LogoFactory.logoUrl( teamData.conference.conf_teams.get( column.indexOf( cellText ) - 1 ).triCode, LogoFactory.BackgroundType.FLAG );
                        }
                        else
                        {
                            logoUrl = LogoFactory.logoUrl( teamData.conference.conf_teams.get( column.indexOf( cellText ) - 1 ).triCode, LogoFactory.BackgroundType.LIGHT );
                        }

                        // The image view is made visible only when a non-empty logo URL is handed
                        // to Picasso, which fills it asynchronously.
                        if ( !TextUtils.isEmpty( logoUrl ) )
                        {
                            Picasso.get().load( logoUrl ).into( cell_image );

                            cell_image.setVisibility( View.VISIBLE );
                        }

                        // The rank label is shown only when the team has a non-empty display rank.
                        if ( !TextUtils.isEmpty( teamData.conference.conf_teams.get( column.indexOf( cellText ) - 1 ).displayRank ) )
                        {
                            cell_text_rank.setVisibility( View.VISIBLE );
                            cell_text_rank.setText( teamData.conference.conf_teams.get( column.indexOf( cellText ) - 1 ).displayRank );
                        }
                    }

                }
                else
                {
                    // The second column, the first one in the scrolling frame, also gets the 10 dp
                    // left padding, and every column after the team column is centred.
                    if ( columns.indexOf( column ) == 1 )
                    {
                        padding_side = (int) ( ( 10 * scale ) + 0.5f );
                    }
                    cell.setGravity( Gravity.CENTER_HORIZONTAL );
                }

                cell_text.setText( cellText );

                // Header cells use 6 dp of vertical padding, the team primary background and bold
                // text; data cells use 8 dp. At density 2.0 these come to 12 px and 16 px.
                int padding = (int) ( ( 6 * scale ) + 0.5f );
                if ( column.indexOf( cellText ) == 0 )
                {
                    cell.setPadding( padding_side, padding, 0, padding );
                    cell.setBackgroundColor( context.getResources().getColor( com.alletec.storyteller.R.color.team_primary ) );
                    cell_text.setTextColor( context.getResources().getColor( com.alletec.storyteller.R.color.primary_text ) );

                    cell_text.setTypeface( null, Typeface.BOLD );
                    cell_text_rank.setTypeface( null, Typeface.BOLD );
                }
                else
                {
                    padding = (int) ( ( 8 * scale ) + 0.5f );
                    cell.setPadding( padding_side, padding, 0, padding );
                    // row counts the cells in this column with the header included, so it lines up
                    // with client_index and the client team is bolded in every column.
                    if ( row == client_index )
                    {
                        cell_text.setTypeface( null, Typeface.BOLD );
                        cell_text_rank.setTypeface( null, Typeface.BOLD );
                    }
                }

                columnLayout.addView( cell );
                ++row;
            }

            // The divider is added after the first column in the fixed frame.
            if ( columns.indexOf( column ) == 0 )
            {

                standings.addView( columnLayout );
                standings.addView( inflater.inflate( R.layout.card_view_divider, standings, false ) );
            }
            else
            {
                standings_scroll.addView( columnLayout );
            }
        }

        // The scrolling frame and the whole card share the same action. Each logs a STANDINGS
        // click event, then opens AflStandingsActivity in AFL builds or StandingsTabActivity
        // otherwise.
        standings_scroll.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                AnalyticsManager.registerCardViewClickEvent( resourceMajor, null, "STANDINGS", Config.APP_ID );

                if ( Config.isAFLApp() )
                {
                    context.startActivity( new Intent( context, AflStandingsActivity.class ) );
                }
                else
                {
                    context.startActivity( new Intent( context, StandingsTabActivity.class ) );
                }

            }
        } );

        cardview.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                AnalyticsManager.registerCardViewClickEvent( resourceMajor, null, "STANDINGS", Config.APP_ID );

                if ( Config.isAFLApp() )
                {
                    context.startActivity( new Intent( context, AflStandingsActivity.class ) );
                }
                else
                {
                    context.startActivity( new Intent( context, StandingsTabActivity.class ) );
                }

            }
        } );

        return cardview;
    }

    /**
     * Transposes the team data into columns. The first conference entry supplies count headers,
     * and column i holds its i-th header value followed by the i-th value of each team's first
     * entry. Every column therefore has teams + 1 strings: 3 headers and 15 teams give 3 columns
     * of 16 strings.
     */
    private static ArrayList<ArrayList<String>> getColumns( TeamData teamData )
    {
        ArrayList<ArrayList<String>> columns = new ArrayList<ArrayList<String>>( teamData.conference.get( 0 ).count );

        for ( int i = 0; i < teamData.conference.get( 0 ).count; ++i )
        {
            ArrayList<String> column = new ArrayList<String>( teamData.conference.conf_teams.size() + 1 );

            column.add( teamData.conference.get( 0 ).get( i ).value );

            for ( int j = 0; j < teamData.conference.conf_teams.size(); ++j )
            {
                column.add( teamData.conference.conf_teams.get( j ).get( 0 ).get( i ).value );
            }

            columns.add( column );
        }

        return columns;
    }
}
