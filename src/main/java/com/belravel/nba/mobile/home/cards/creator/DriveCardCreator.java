/*
 * Inflates a drive summary card, fills it from the featured drive in football game stats, and
 * makes a tap on it open the game stats screen. ButterKnife binds the annotated fields to the
 * newly inflated card, so the fields always point at the card built most recently. Null card data
 * or a missing featured drive returns the bare inflated layout, with no text, no stats and no
 * click handling.
 */
package com.belravel.nba.mobile.home.cards.creator;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.list.DriveView;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingRelativeLayout;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

public class DriveCardCreator {
    @BindView(R.id.drive_from)
    TextView drive_from;
    @BindView(R.id.drive_to)
    TextView drive_to;
    @BindView(R.id.team)
    TextView team;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.drive_view)
    DriveView driveView;
    @BindView(R.id.final_play)
    TextView final_play;
    @BindView(R.id.drive_stat_row)
    LinearLayout stat_row;

    /**
     * Builds a drive card for the provided parent view without attaching it
     *
     * @param parent
     * @param gameStatsCardData
     * @param context
     */
    public ViewGroup getDriveCard(ViewGroup parent, final FootballStatsCardData gameStatsCardData, final Activity context, String deeplink) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // The cast needs the root of card_view_drive to be an AnalyticsReportingRelativeLayout, or
        // a ClassCastException is thrown.
        final AnalyticsReportingRelativeLayout view = (AnalyticsReportingRelativeLayout) inflater.inflate(R.layout.card_view_drive, parent, false);

        if (gameStatsCardData == null)
            return view;

        // Binding comes after the null check, so when that check returns early the fields still
        // refer to the previous card's views.
        ButterKnife.bind(this, view);

        // Non-null card data must also carry driveStatsData, because it is read here without a
        // check.
        final Drive drive = gameStatsCardData.driveStatsData.featuredDrive;

        if (drive == null)
            return view;

        drive_from.setText(drive.from);
        drive_to.setText(drive.to);
        team.setText(drive.team);
        time.setText(drive.start_time);
        final_play.setText(drive.final_play);

        driveView.setGraphic(drive.graphic);

        // Each stat gets its own inflated row, added to stat_row in the order of drive.stats.
        // Inflating with the row container but without attaching keeps stat_row's layout params
        // for addView.
        for (NamedValueStat stat : drive.stats) {
            View row_view = inflater.inflate(R.layout.drive_card_stat_view, stat_row, false);

            ((TextView)row_view.findViewById(R.id.stat_value)).setText(stat.value);
            ((TextView)row_view.findViewById(R.id.stat_name)).setText(stat.shortName);

            stat_row.addView(row_view);
        }

        // The listener captures context and the card data, so a tap uses the game id that was
        // present when the card was built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameStatsTabActivity.class);
                // The extra keys are literal strings that the receiving activity must read using
                // the same text. The value 8 is passed unchanged as the selected type.
                intent.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
                intent.putExtra("Game stats tab activity extra selected type", 8);

                context.startActivity(intent);
            }
        });

        return view;
    }
}
