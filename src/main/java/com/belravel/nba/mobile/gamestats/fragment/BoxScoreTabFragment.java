/*
 * Shows the box score tab for one game. The game id is read from the fragment arguments, and the
 * loader is keyed on it. The parsed XML root becomes a BoxScoreData in loadWithNode, and populate
 * reads that data to fill the schedule header or the period score grid, the stat bars, and for
 * some configurations a list of scoring plays. The Config checks for the NRL, Big East, NHL, MLS
 * and AHL builds decide the team order, which grid columns are used, and whether the game flow and
 * play by play buttons exist. Logos come from ThumbnailCache right away or arrive later through
 * onImageRetreived.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Listens for clicks on the two navigation buttons and for images from ImageCache, so logo
 * downloads started in populateScheduleView come back to onImageRetreived.
 */
public class BoxScoreTabFragment extends GameStatsTabFragment implements View.OnClickListener, ImageCache.ImageCacheListener {
    /**
     * Set in onCreate from the arguments. It is the loader's loading id, the analytics minor
     * string, and the extra passed to the game flow and play by play screens.
     */
    private String gameId;
    /**
     * Stays null until loadWithNode runs. The loader's loadRequired returns true only while this
     * field is null, and each later load replaces it with a fresh object.
     */
    private BoxScoreData boxData;

    private LinearLayout graphFrame;
    private LinearLayout scoringFrame;
    /**
     * Period score table, shown instead of the schedule item once the game is past PREVIEW in
     * configurations that switch between the two.
     */
    private View scoreGridView;
    /**
     * Container for the two buttons. It is hidden at once in five configurations, and otherwise
     * shown or hidden in populate by box state.
     */
    private View buttonGroup;
    /**
     * Stays null in the configurations that hide the button group, because it is only looked up in
     * the other branch of onCreateView.
     */
    private View buttonLeft;
    private View buttonRight;
    /**
     * Schedule-style header with team names, records, logos, time and broadcast text, filled by
     * populateScheduleView.
     */
    private View scheduleItemView;

    /**
     * Created in initLoaders and null before that call.
     */
    private DataSupportLoader loader;

    /**
     * Kept so populate can make the whole tab visible once data has been written into it.
     */
    private View rootView;

    // MARK: - Factory
    public static Fragment newInstance(String gameId) {
        // This key string must match the one read back in onCreate exactly, or gameId comes back
        // null.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Game Stats Tab Fragment Game Id", gameId);

        BoxScoreTabFragment fragment = new BoxScoreTabFragment();
        // The arguments bundle is kept by the framework across fragment re-creation, so the id
        // survives without saved-state handling here.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initLoaders, whose loader returns this value as its loading id.
        gameId = getArguments().getString("Game Stats Tab Fragment Game Id");
    }


    // MARK: - UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the framework, as
        // onCreateView requires.
        rootView = inflater.inflate(R.layout.box_score_tab_fragment, container, false);
        // Hidden until populate has data, so an empty layout is not shown while loading.
        rootView.setVisibility(View.INVISIBLE);
        graphFrame = (LinearLayout) rootView.findViewById(R.id.graph_frame);
        scoringFrame = (LinearLayout) rootView.findViewById(R.id.scoring_frame);
        scoreGridView = rootView.findViewById(R.id.box_score_row_score_full);
        buttonGroup = rootView.findViewById(R.id.box_button_group);
        scheduleItemView = rootView.findViewById(R.id.box_score_schedule_item_view);

        // In these five configurations the whole button group is removed from layout, so
        // buttonLeft and buttonRight are never assigned.
        if(Config.isNRLApp() || Config.isBigEastApp() || Config.isNHLApp() || Config.isMLSApp() || Config.isAHLApp()) {
            buttonGroup.setVisibility(View.GONE);
        } else {
            // The left button opens game flow. Its icon, text and accessibility description are
            // set on the shared button_item_box child ids.
            this.buttonLeft = rootView.findViewById(R.id.box_button_left);
            buttonLeft.setContentDescription(getString(R.string.acc_button_item_box_game_flow));
            ((ImageView)buttonLeft.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_game_flow);
            ((TextView)buttonLeft.findViewById(R.id.button_item_box_text)).setText(R.string.game_flow);
            // Clicks on either button go to onClick, which tells them apart by comparing against
            // these two fields.
            buttonLeft.setOnClickListener(this);

            // The right button opens play by play, set up the same way as the left one.
            this.buttonRight = rootView.findViewById(R.id.box_button_right);
            buttonRight.setContentDescription(getString(R.string.acc_button_item_box_play_by_play));
            ((ImageView)buttonRight.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_play_by_play);
            ((TextView)buttonRight.findViewById(R.id.button_item_box_text)).setText(R.string.play_by_play_dash);
            buttonRight.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    protected void populate(int loaderId) {
        // Lets the superclass do its part before this tab writes into its views.
        super.populate(loaderId);

        // In the NRL, Big East and MLS configurations both the header and the grid are filled, and
        // their visibility is left as inflated. For MLS, populateScoreGrid fails its
        // !Config.isMLSApp() test and hides the grid, so only the header shows.
        if(Config.isNRLApp() || Config.isBigEastApp() || Config.isMLSApp()) {
            populateScheduleView();
            populateScoreGrid(scoreGridView, boxData);
        } else {
            // Elsewhere the box state picks one view: PREVIEW fills and shows the schedule item,
            // and any other state fills and shows the grid.
            if(boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
                populateScheduleView();
                scheduleItemView.setVisibility(View.VISIBLE);
                scoreGridView.setVisibility(View.GONE);
            } else {
                populateScoreGrid(scoreGridView, boxData);
                scheduleItemView.setVisibility(View.GONE);
                scoreGridView.setVisibility(View.VISIBLE);
            }

            // NHL and AHL already removed the group in onCreateView. The others hide it only while
            // the game is in PREVIEW.
            if(!Config.isAHLApp() && !Config.isNHLApp()) {
                buttonGroup.setVisibility(boxData.box_state == BoxScoreData.BoxState.PREVIEW ? View.GONE : View.VISIBLE);
            }
        }

        // The stat graph is filled in every configuration. It returns early on its own when there
        // are no stat sections.
        populateGraph();

        // The scoring list is built only for these three configurations. Elsewhere scoringFrame
        // keeps its inflated state.
        if(Config.isMLSApp() || Config.isAHLApp() || Config.isNHLApp()) {
            populateScoringList();
        }

        // Reveals the tab hidden in onCreateView, after all the views have been written.
        rootView.setVisibility(View.VISIBLE);

        // The activity is null when the fragment is detached. In that case the title and spinner
        // calls are skipped and the rest of the update still happens.
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null) {
            // The title is the away tri-code, " @ ", the home tri-code, ", " and then
            // date_formatted. For example, away "AAA" and home "BBB" give "AAA @ BBB, " followed
            // by the date text.
            activity.setTitle(boxData.awayTeam.triCode + " @ " + boxData.homeTeam.triCode + ", " + boxData.date_formatted);
            // Hides the spinner that dispatchLoaders and dispatchLoadersRefresh showed.
            activity.postHideSpinner();
        }
    }

    /**
     * Fills the schedule item from boxData. The configuration decides which team goes left, where
     * the logo URLs come from, and whether records and scores are written.
     */
    private void populateScheduleView() {
        String leftLogoUrl;
        String rightLogoUrl;

        // NRL puts the home team on the left with records, and uses "v" as the divider between the
        // logos.
        if (Config.isNRLApp()) {
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, boxData.homeTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, boxData.homeTeam.record);

            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, boxData.awayTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, boxData.awayTeam.record);

            leftLogoUrl = LogoFactory.logoUrl(boxData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            rightLogoUrl = LogoFactory.logoUrl(boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);

            format.formatTextView(scheduleItemView, R.id.schedule_item_logo_divider, "v");
        } else{
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, boxData.awayTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, boxData.homeTeam.name);


            // Big East takes the logo URLs directly from the team data and writes no records.
            // Others build the URL from the tri-code with a light background and also write
            // records.
            if (Config.isBigEastApp()) {
                leftLogoUrl = boxData.awayTeam.logoUrl;
                rightLogoUrl = boxData.homeTeam.logoUrl;
            } else {
                leftLogoUrl = LogoFactory.logoUrl(boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                rightLogoUrl = LogoFactory.logoUrl(boxData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

                format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, boxData.awayTeam.record);


                format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, boxData.homeTeam.record);
            }
        }

        // MLS always writes both scores, but only makes them visible when the game is FINAL. In
        // other states the score views keep their existing visibility.
        if(Config.isMLSApp()) {
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_score, boxData.awayTeam.score);


            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_score, boxData.homeTeam.score);

            if(boxData.box_state == BoxScoreData.BoxState.FINAL){
                scheduleItemView.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
                scheduleItemView.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
            }
        }

        // date/time
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, boxData.date_formatted_dow);

        // The left TV view is hidden here. It is written again at the end of this method by the
        // formatter call whose last argument is true.
        scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);

        // For an MLS game in CURRENT state, the right time slot shows the game_state text instead
        // of the start time.
        if(Config.isMLSApp() && boxData.box_state == BoxScoreData.BoxState.CURRENT) {
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, boxData.game_state);
        } else {
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, boxData.time_formatted);
        }

        // Radio is appended only when it is non-empty. For example, tv "X" and radio "Y" give "X,
        // Y", and an empty radio leaves just "X".
        String tv = boxData.tv;
        if (!boxData.radio.isEmpty())
            tv += ", " + boxData.radio;

        format.formatTextView(scheduleItemView, R.id.schedule_item_left_tv, tv, true);

        // A cached logo is shown at once. Otherwise the view is hidden and a retrieval is started
        // with this fragment as listener and the ImageView as target, so onImageRetreived later
        // sets the bitmap and shows the view.
        if (ThumbnailCache.containsImageForUrl(leftLogoUrl)) {
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogoUrl));
        } else {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, leftLogoUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
        }

        // Same cache-or-fetch steps for the right logo, with its own ImageView as the callback
        // target.
        if (ThumbnailCache.containsImageForUrl(rightLogoUrl)) {
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogoUrl));
        } else {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, rightLogoUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
        }

    }

    /**
     * Rebuilds the stat comparison bars: a header row of team labels, then one LinearGraphStatView
     * per stat, grouped by section.
     */
    private void populateGraph() {
        if (boxData == null || boxData.statsSections == null)
            return;

        // Clearing first keeps repeated populate calls from stacking duplicate rows after a
        // refresh.
        graphFrame.removeAllViews();

        RelativeLayout header = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);

        // NRL writes the home tri-code into the away label and the away tri-code into the home
        // label, matching its home-first order elsewhere.
        if (Config.isNRLApp() ) {
            ((TextView) header.findViewById(R.id.box_score_graph_away_team)).setText(boxData.homeTeam.triCode.toUpperCase());
            ((TextView) header.findViewById(R.id.box_score_graph_home_team)).setText(boxData.awayTeam.triCode.toUpperCase());
        } else {
            ((TextView) header.findViewById(R.id.box_score_graph_away_team)).setText(boxData.awayTeam.triCode.toUpperCase());
            ((TextView) header.findViewById(R.id.box_score_graph_home_team)).setText(boxData.homeTeam.triCode.toUpperCase());
        }

        graphFrame.addView(header);

        DLog.v("away tri = " + boxData.awayTeam.triCode);
        DLog.v("home tri = " + boxData.homeTeam.triCode);
        // Team colors are looked up by tri-code, and every bar gets them in away, home order.
        int away = LogoFactory.primaryColorIntForTriCode(boxData.awayTeam.triCode);
        int home = LogoFactory.primaryColorIntForTriCode(boxData.homeTeam.triCode);

        // The context is null when the fragment is detached. The header is already added, but no
        // bars are built.
        Context context = getContext();
        if (context == null) return;

        // Each section adds its rows, and a spacer goes only between sections. With three sections
        // the loop adds rows, a spacer, rows, a spacer, then rows: two spacers, none after the
        // last.
        for (int i = 0; i < boxData.statsSections.size(); i++) {
            for (BoxScoreStat row : boxData.statsSections.get(i).stats) {
                LinearGraphStatView view = new LinearGraphStatView(context);
                view.setColors(away, home);
                view.setValue(row, LinearGraphStatView.Type.BOX_SCORE);
                graphFrame.addView(view);
            }

            if (i < boxData.statsSections.size() - 1) {
                View space = inflate.inflate(R.layout.box_graph_space, null);
                graphFrame.addView(space);
            }
        }
    }

    /**
     * Rebuilds the scoring list. Each period gets a header that reuses the graph label layout,
     * with mainHeading and subHeading in the two team label slots, followed by one row per play.
     */
    private void populateScoringList() {
        scoringFrame.removeAllViews();

        // With no periods nothing is added, but the frame is still made visible below, so it shows
        // empty.
        if (boxData.scoringPeriods.size() > 0) {
            for (BoxScoreScoringPeriod period : boxData.scoringPeriods) {
                RelativeLayout header = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);
                ((TextView) header.findViewById(R.id.box_score_graph_away_team)).setText(period.mainHeading);
                ((TextView) header.findViewById(R.id.box_score_graph_home_team)).setText(period.subHeading);
                scoringFrame.addView(header);

                // Plays are read by index through the period's size and get methods, in the
                // period's own order.
                for (int i = 0; i < period.size(); i++) {
                    View item = inflate.inflate(R.layout.box_score_scoring_play, null);
                    BoxScoreScoringPlay play = period.get(i);


                    ((TextView) item.findViewById(R.id.scoring_play_time)).setText(play.time);
                    ((TextView) item.findViewById(R.id.scoring_play_scorer)).setText(play.title);
                    ((TextView) item.findViewById(R.id.scoring_play_assists)).setText(play.description);
                    // Picasso loads the team logo for the play's team code into the row's
                    // ImageView. The rest of the row is already filled at this point.
                    Picasso.get().load(LogoFactory.logoUrl(play.team, LogoFactory.BackgroundType.LIGHT)).into(((ImageView) item.findViewById(R.id.scoring_play_team_logo)));

                    scoringFrame.addView(item);
                }
            }
        }

        // Shown in every case once the list is rebuilt, including when it is empty.
        scoringFrame.setVisibility(View.VISIBLE);
    }

    /**
     * A null data argument returns without touching the grid, so it keeps whatever visibility it
     * had.
     */
    private void populateScoreGrid(View gridView, BoxScoreData data) {
        if(data == null) return;

        // This local shadows the field of the same name. It is the box section of the passed data,
        // holding the state, period map, team labels and overtime flag.
        BoxScoreBoxData boxData = data.boxData;

        // Under MLS, or with no box section, the grid is hidden entirely.
        if(boxData != null && !Config.isMLSApp()) {
            switch(boxData.box_state) {
                case CURRENT:
                case FINAL:
                    // Periods are looked up by column. Three, four and total may come back null
                    // from the map.
                    BoxScoreBoxPeriod one = boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
                    BoxScoreBoxPeriod two = boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
                    BoxScoreBoxPeriod three = boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
                    BoxScoreBoxPeriod four = boxData.periods.get(BoxScoreBoxPeriod.Column.FOUR);
                    BoxScoreBoxPeriod total = boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

                    // Without a first period the grid is hidden, and the break leaves the switch,
                    // skipping all the remaining cells.
                    if(one == null) {
                        gridView.setVisibility(View.GONE);
                        break;
                    }

                    format.formatTextView(gridView, R.id.box_score_row_score_state, boxData.state);

                    // NRL and Big East show only two periods, placed in label columns three and
                    // four. For example, one.name goes into label_three and two.name into
                    // label_four, and label_one and label_two are left alone.
                    if (Config.isNRLApp() || Config.isBigEastApp()) {
                        format.formatTextView(gridView, R.id.box_score_row_score_label_three, one.name);

                        format.formatTextView(gridView, R.id.box_score_row_score_label_four, two.name);
                    }else{
                        format.formatTextView(gridView, R.id.box_score_row_score_label_one, one.name);

                        format.formatTextView(gridView, R.id.box_score_row_score_label_two, two.name);

                        // In the other configurations the third and fourth columns are written
                        // only when those periods exist. A missing period leaves the column with
                        // its previous text.
                        if(three != null) {
                            format.formatTextView(gridView, R.id.box_score_row_score_label_three, three.name);
                        }

                        if(four != null) {
                            format.formatTextView(gridView, R.id.box_score_row_score_label_four, four.name);
                        }
                    }

                    format.formatTextView(gridView, R.id.box_score_row_score_label_total, total.name);

                    if (Config.isNRLApp() || Config.isBigEastApp()) {
                        // NRL shows the home team in the top row
                        if (Config.isNRLApp()) {
                            // Under NRL the away row ids receive home values, for example one.home
                            // goes into period_three_away, and the home row ids receive away
                            // values.
                            format.formatTextView(gridView, R.id.box_score_row_score_away_team, boxData.homeTeam);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_three_away, one.home);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_four_away, two.home);
                        } else {
                            format.formatTextView(gridView, R.id.box_score_row_score_away_team, boxData.awayTeam);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_three_away, one.away);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_four_away, two.away);
                        }
                        // The total columns are written the same way for both NRL and Big East,
                        // whatever the row order.
                        format.formatTextView(gridView, R.id.box_score_row_score_period_total_away, total.away);

                        if (Config.isNRLApp()) {
                            format.formatTextView(gridView, R.id.box_score_row_score_home_team, boxData.awayTeam);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_three_home, one.away);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_four_home, two.away);
                        } else {
                            format.formatTextView(gridView, R.id.box_score_row_score_home_team, boxData.homeTeam);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_three_home, one.home);

                            format.formatTextView(gridView, R.id.box_score_row_score_period_four_home, two.home);
                        }
                        format.formatTextView(gridView, R.id.box_score_row_score_period_total_home, total.home);
                    }else{
                        // Four-column layout: away row first, then home, with each optional column
                        // guarded by the same null checks as the labels.
                        format.formatTextView(gridView, R.id.box_score_row_score_away_team, boxData.awayTeam);

                        format.formatTextView(gridView, R.id.box_score_row_score_period_one_away, one.away);

                        format.formatTextView(gridView, R.id.box_score_row_score_period_two_away, two.away);

                        if(three != null) {
                            format.formatTextView(gridView, R.id.box_score_row_score_period_three_away, three.away);
                        }

                        if(four != null) {
                            format.formatTextView(gridView, R.id.box_score_row_score_period_four_away, four.away);
                        }

                        format.formatTextView(gridView, R.id.box_score_row_score_period_total_away, total.away);

                        format.formatTextView(gridView, R.id.box_score_row_score_home_team, boxData.homeTeam);

                        format.formatTextView(gridView, R.id.box_score_row_score_period_one_home, one.home);

                        format.formatTextView(gridView, R.id.box_score_row_score_period_two_home, two.home);

                        if(three != null) {
                            format.formatTextView(gridView, R.id.box_score_row_score_period_three_home, three.home);
                        }

                        if(four != null) {
                            format.formatTextView(gridView, R.id.box_score_row_score_period_four_home, four.home);
                        }

                        format.formatTextView(gridView, R.id.box_score_row_score_period_total_home, total.home);
                    }

                    // The overtime column appears only when hasOT is set. Its label frame and both
                    // cell frames are shown or hidden together, so the grid stays aligned.
                    if(boxData.hasOT) {
                        BoxScoreBoxPeriod ot = boxData.periods.get(BoxScoreBoxPeriod.Column.OT);
                        format.formatTextView(gridView, R.id.box_score_row_score_label_ot, ot.name);

                        format.formatTextView(gridView, R.id.box_score_row_score_period_ot_away, ot.away);

                        format.formatTextView(gridView, R.id.box_score_row_score_period_ot_home, ot.home);

                        format.setViewVisibility(gridView, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
                        format.setViewVisibility(gridView, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
                        format.setViewVisibility(gridView, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
                    }else{
                        format.setViewVisibility(gridView, R.id.box_score_row_score_label_ot_frame, View.GONE);
                        format.setViewVisibility(gridView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                        format.setViewVisibility(gridView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
                    }

                    break;
                // Before tip-off, the state line shows date_formatted, ", " and time_formatted,
                // and the column labels are fixed text instead of period names.
                case PREVIEW:
                    format.formatTextView(gridView, R.id.box_score_row_score_state, data.date_formatted + ", " + data.time_formatted);


                    // NRL and Big East get labels "1" and "2" in columns three and four. Others
                    // get "1" to "4", and every configuration gets "T" for total.
                    if (Config.isNRLApp() || Config.isBigEastApp()) {
                        format.formatTextView(gridView, R.id.box_score_row_score_label_three, "1");


                        format.formatTextView(gridView, R.id.box_score_row_score_label_four, "2");

                    } else {
                        format.formatTextView(gridView, R.id.box_score_row_score_label_one, "1");


                        format.formatTextView(gridView, R.id.box_score_row_score_label_two, "2");


                        format.formatTextView(gridView, R.id.box_score_row_score_label_three, "3");


                        format.formatTextView(gridView, R.id.box_score_row_score_label_four, "4");

                    }

                    format.formatTextView(gridView, R.id.box_score_row_score_label_total, "T");


                    // The NRL preview also swaps the team names, so the home team sits in the top
                    // row as it does in live and final states.
                    if (Config.isNRLApp()) {
                        format.formatTextView(gridView, R.id.box_score_row_score_home_team, boxData.awayTeam);


                        format.formatTextView(gridView, R.id.box_score_row_score_away_team, boxData.homeTeam);

                    } else {
                        format.formatTextView(gridView, R.id.box_score_row_score_away_team, boxData.awayTeam);


                        format.formatTextView(gridView, R.id.box_score_row_score_home_team, boxData.homeTeam);

                    }

                    // Period cells are blanked in both rows and each total shows "--", since there
                    // are no scores yet.
                    if (Config.isNRLApp() || Config.isBigEastApp()) {
                        format.formatTextView(gridView, R.id.box_score_row_score_period_one_away, "");


                        format.formatTextView(gridView, R.id.box_score_row_score_period_two_away, "");
                    } else {
                        format.formatTextView(gridView, R.id.box_score_row_score_period_one_away, "");

                        format.formatTextView(gridView, R.id.box_score_row_score_period_two_away, "");

                        format.formatTextView(gridView, R.id.box_score_row_score_period_three_away, "");

                        format.formatTextView(gridView, R.id.box_score_row_score_period_four_away, "");

                    }
                    format.formatTextView(gridView, R.id.box_score_row_score_period_total_away, "--");


                    if (Config.isNRLApp() || Config.isBigEastApp()) {
                        format.formatTextView(gridView, R.id.box_score_row_score_period_one_home, "");


                        format.formatTextView(gridView, R.id.box_score_row_score_period_two_home, "");
                    } else {
                        format.formatTextView(gridView, R.id.box_score_row_score_period_one_home, "");

                        format.formatTextView(gridView, R.id.box_score_row_score_period_two_home, "");

                        format.formatTextView(gridView, R.id.box_score_row_score_period_three_home, "");

                        format.formatTextView(gridView, R.id.box_score_row_score_period_four_home, "");

                    }
                    format.formatTextView(gridView, R.id.box_score_row_score_period_total_home, "--");


                    // Overtime never applies before the game, so all three overtime frames are
                    // removed.
                    format.setViewVisibility(gridView, R.id.box_score_row_score_label_ot_frame, View.GONE);
                    format.setViewVisibility(gridView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                    format.setViewVisibility(gridView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);

                    break;
            }
        }else{
            // Reached under MLS or when the data has no box section.
            gridView.setVisibility(View.GONE);
        }
    }

    // MARK: - Loaders
    @Override
    protected void initLoaders() {
        // Must run after onCreate, because the loader returns gameId as its loading id.
        super.initLoaders();

        // Loader id 0 with this fragment as owner. The overrides supply the id, the load
        // condition, the canned-data flag and the loading path resource.
        loader = new DataSupportLoader(0,this) {
            @Override
            protected String getLoadingId() {
                return BoxScoreTabFragment.this.gameId;
            }

            @Override
            protected boolean loadRequired() {
                // Reports a load as required only until the first successful loadWithNode has set
                // boxData.
                return BoxScoreTabFragment.this.boxData == null;
            }

            @Override
            protected boolean cannedEnabled() {
                // Canned data is switched off, so only the configured loading path is used.
                return false;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }
        };
    }


    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null) activity.postShowSpinner();
        loader.dispatchLoad(true);
    }

    @Override
    protected void dispatchLoadersRefresh(boolean refreshUI) {
        super.dispatchLoadersRefresh(refreshUI);
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null) activity.postShowSpinner();
        if(loader != null) loader.dispatchLoad(refreshUI);
        else DLog.v("Couldn't refresh team stats because loader was null");
    }

    @Override
    public boolean isLoading() {
        // Delegates to the loader, so it depends on initLoaders having created it.
        return loader.isLoading();
    }

    @Override
    protected void loadWithNode(int loaderId, Node root) {
        // Each completed load builds a new BoxScoreData from the XML root and this game's id,
        // replacing any earlier data.
        boxData = new BoxScoreData(root, gameId);
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        // Returns true, asking the base class to refresh the data every time the fragment resumes.
        return true;
    }

    // MARK: - Click Event Methods
    @Override
    public void onClick(View v) {
        // In configurations without buttons both fields are null, and equals against null is
        // false, so neither handler runs. The superclass onClick runs in every case.
        if(v.equals(buttonLeft))
            onLeftButtonClicked();
        else if(v.equals(buttonRight))
            onRightButtonClicked();

        super.onClick(v);
    }

    /**
     * Opens game flow for this game. It does nothing when the fragment has no context.
     */
    private void onLeftButtonClicked() {
        Context context = getContext();

        if(context == null)
            return;

        Intent intent = new Intent(context, GameFlowActivity.class);
        // The game id is passed under this exact key string.
        intent.putExtra("game flow activity game id", gameId);
        super.startActivity(intent);
    }

    /**
     * Opens play by play for this game, with the same context check as the left button.
     */
    private void onRightButtonClicked() {
        Context context = getContext();

        if(context == null)
            return;

        Intent intent = new Intent(context, PlayByPlayActivity.class);
        intent.putExtra("play by play activity game id", gameId);
        super.startActivity(intent);
    }

    @Override
    public void onImageRetreived(String url, Bitmap bmp, Object target) {
        if((target instanceof ImageView)) {
            ImageView imageView = (ImageView) target;

            if(imageView != null) {
                imageView.setImageBitmap(bmp);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    // MARK: - Type
    @Override
    public int getType() {
        // Returns a fixed constant for this fragment, the same whatever game is loaded.
        return 7;
    }

    // MARK: - Analytics

    @Override
    public String getAnalyticsMinorString() {
        // The game id is the analytics minor string, so events are tagged per game.
        return gameId;
    }

    @Override
    public int getAnalyticsMajorResource() {
        // A fixed string resource names this tab for analytics.
        return R.string.analytics_res_major_gs_box;
    }
}
