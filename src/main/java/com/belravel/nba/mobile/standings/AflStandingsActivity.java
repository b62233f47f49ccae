/*
 * Builds a standings table for the first league in the loaded StandingsData, with one vertical
 * view per stat column. getColumns turns the per-team data into columns, each starting with a
 * header from league.get(0) and followed by that stat for every team. onDataAvailable adds the
 * team cells to each column, inserts the header above them and bolds the client team's row. The
 * first column goes into the pinned holder with a divider after it, and the rest go into the
 * scrolling holder. The base loading activity fetches the data using getLoadingPathObservable and
 * getClazz, then calls onDataAvailable.
 */
package com.belravel.nba.mobile.standings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class AflStandingsActivity extends RxLoadingActivity<StandingsData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.afl_standings_activity);
    }

    @Override
    protected void onDataAvailable(StandingsData standingsData) {


        // Only the first league is drawn, so an empty leagues list would throw here.
        League league = standingsData.leagues.get(0);

        //Find client team index
        int clientTeamIndex = 0;
        // Counts the teams before the first one flagged as the client. If none is flagged, the
        // index ends at teams.size(). For example, with 3 teams and none flagged the index is 3
        // and the locator is 4, but rows only run from 1 to 3, so nothing is bolded.
        for (Standing standing : league.teams) {
            if (standing.is_client_team) {
                break;
            }
            clientTeamIndex++;
        }

        //Locate client team by index plus one, to account for the header row
        int clientTeamLocatorIndex = clientTeamIndex + 1;

        // Element 0 of each inner list is the header and element k is team k-1 in league.teams
        // order, which is what lets the row index be matched to the client team.
        ArrayList<ArrayList<SortStat>> columns = getColumns(league);

        LinearLayout pinnedColumnHolder = (LinearLayout) findViewById(R.id.standings_frame);
        LinearLayout standingsColumnHolder = (LinearLayout) findViewById(R.id.standings_scroll_frame);

        LayoutInflater li = LayoutInflater.from(this);
        for (List<SortStat> column : columns) {
            //Inflate new column
            LinearLayout ll = (LinearLayout) li.inflate(R.layout.card_view_standings_column, null);

            // Starts at 1 to skip the header, which is added after this loop at position 0.
            for (int i = 1; i < column.size(); i++) {
                SortStat stat = column.get(i);

                LinearLayout cell = (LinearLayout) li.inflate(R.layout.standings_cell, ll, false);
                TextView cellText = (TextView) cell.findViewById(R.id.standings_cell_text);
                ImageView cellImage = (ImageView) cell.findViewById(R.id.standings_cell_image);

                // The image replaces the text only when LogoFactory returns a non-empty URL.
                // Otherwise the cell keeps its text view with no value set.
                if (stat.type == SortStat.Type.LOGO) {
                    final String imageUrl = LogoFactory.logoUrl(stat.value, LogoFactory.BackgroundType.FLAG);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Picasso.get().load(imageUrl).into(cellImage);
                        cellImage.setVisibility(View.VISIBLE);
                        cellText.setVisibility(View.GONE);
                    }
                } else if (stat.type == SortStat.Type.WL) {
                    String stats = getWLColorsForText(stat.value);
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cellText.setText(Html.fromHtml(stats));
                } else {
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cellText.setText(stat.value);
                }

                // Because rows start at 1, a client team at position 0 gives locator 1, the first
                // team row.
                if (i == clientTeamLocatorIndex) {
                    cellText.setTypeface(null, Typeface.BOLD);
                }

                ll.addView(cell);
            }

            SortStat teamHeaderStat =  column.get(0);

            //Add header row
            LinearLayout headerRow = (LinearLayout) li.inflate(R.layout.standings_header_cell, ll, false);
            ((TextView)headerRow.findViewById(R.id.standings_header_cell_text)).setText(teamHeaderStat.value);
            ((TextView)headerRow.findViewById(R.id.standings_header_cell_text)).setTextColor(getResources().getColor(com.alletec.storyteller.R.color.primary_text));
            headerRow.setBackgroundColor(getResources().getColor(com.alletec.storyteller.R.color.team_primary));
            headerRow.setGravity(Gravity.CENTER);
            // Index 0 places the header above the team cells already added to this column.
            ll.addView(headerRow, 0);

            // Only the first column is pinned, followed by a divider, while every later column
            // goes into the scrollable holder.
            if (columns.indexOf(column) == 0) {
                pinnedColumnHolder.addView(ll);

                //Add divider below first column
                View dividerLayout = li.inflate(R.layout.card_view_divider, pinnedColumnHolder, false);
                pinnedColumnHolder.addView(dividerLayout);

            } else {
                standingsColumnHolder.addView(ll);
            }
        }

        // Runs once, after every column has been attached.
        postHideSpinner();
    }


    /**
     * Wraps each W and each L in a font tag that Html.fromHtml turns into colored text, so "WLW"
     * becomes three colored spans. The L pass never touches text added by the W pass, because the
     * inserted tags contain no uppercase L.
     */
    private String getWLColorsForText(String stat) {

        String s = stat.replace("W", "<font color=" + "#69bf3e" + ">W</font>");
        s = s.replace("L", "<font color=" + "#e4132c" + ">L</font>");

        return s;
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // The path is read from a string resource only when the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    /**
     * Builds one column per header stat: with 2 teams and a header group of count 3, it returns 3
     * columns of 3 entries each (header plus two teams). Every team's first stat group must hold
     * at least count entries, or get(i) throws.
     */
    private static ArrayList<ArrayList<SortStat>> getColumns(League league) {
        ArrayList<ArrayList<SortStat>> statsToDisplay = new ArrayList<ArrayList<SortStat>>(league.get(0).size());

        for (int i = 0; i < league.get(0).count; ++i) {
            ArrayList<SortStat> column = new ArrayList<SortStat>(league.teams.size() + 1);

            // The first entry is the header.
            column.add(league.get(0).get(i));
            for (int j=0; j<league.teams.size(); ++j) {
                // Only the first stat group of each team is used.
                column.add(league.teams.get(j).get(0).get(i));
            }

            statsToDisplay.add(column);
        }

        return statsToDisplay;
    }

    /**
     * Returning false leaves rotation unlocked for this screen.
     */
    @Override
    public boolean getLockToPortrait() {
        return false;
    }

}
