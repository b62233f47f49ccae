/*
 * Builds an NHL game box-score screen from data loaded by a loader keyed on the game id. The
 * screen holds a schedule card or a per-period score grid, a column of per-stat comparison bars,
 * and lists of scoring plays and penalties grouped by period. The base class drives the order of
 * calls: initLoaders creates the loader, dispatchLoaders or dispatchLoadersRefresh start it,
 * loadWithNode parses the XML into dataBoxScore, and populate fills the views. The root stays
 * invisible until populate has parsed data with box data. onCreateView must run before populate,
 * because every populate helper works on the views it caches.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.util.LogoFactory;

public class NHLBoxScoreFragment extends GameStatsTabFragment
{
    /**
     * Root of the inflated layout, kept so populate can reveal it and the scoring and penalty
     * helpers can find their row containers.
     */
    private View rootView;
    /**
     * Container that populateGraph clears and refills with one graph view per stat.
     */
    private LinearLayout graphFrame;
    /**
     * The score grid and the schedule card share the top of the screen, and populate shows exactly
     * one of them.
     */
    private View scoreGridView;
    private View teamsHeaderView;
    private View scheduleItemView;

    /**
     * Parsed box score, null until loadWithNode runs; while null, populate does nothing and the
     * loader's loadRequired reports true.
     */
    protected BoxScoreData dataBoxScore;
    /**
     * Created in initLoaders; dispatchLoaders and isLoading call it without a null check, so
     * initLoaders has to run first.
     */
    private DataSupportLoader loader;
    private String gameId;
    /**
     * Hidden in onCreateView and not shown again anywhere in this class.
     */
    private View playerStatsButton;

    /**
     * Puts the game id in the arguments Bundle under the key onCreate reads back, so the id
     * survives fragment recreation; the key string must match on both sides.
     */
    public static Fragment newInstance(String gameId)
    {
        Bundle args = new Bundle();
        // Stored with putSerializable but read with getString, which works because the stored
        // value is a String.
        args.putSerializable("Game Stats Tab Fragment Game Id", gameId);

        NHLBoxScoreFragment fragment = new NHLBoxScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs the fragment to have been built with arguments, as newInstance does; without them
        // getArguments returns null and this line throws.
        gameId = getArguments().getString("Game Stats Tab Fragment Game Id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.nhl_box_score_activity, container, false);
        rootView = root;

        // Kept invisible so an unfilled layout is never seen; populate makes it visible once every
        // section is filled.
        rootView.setVisibility(View.INVISIBLE);
        graphFrame = (LinearLayout) rootView.findViewById(R.id.graph_frame);
        scoreGridView = rootView.findViewById(R.id.box_score_row_score_full);
        teamsHeaderView = rootView.findViewById(R.id.box_score_row_teams_header);
        scheduleItemView = rootView.findViewById(R.id.box_score_schedule_item_view);
        playerStatsButton = rootView.findViewById(R.id.box_score_row_player_stats_button);
        playerStatsButton.setVisibility(View.GONE);
        return root;
    }

    @Override
    protected void populate(int index)
    {
        super.populate(index);
        // With no parsed data or no box data, populate returns early, so the screen stays
        // invisible and the spinner is not hidden.
        if(dataBoxScore == null)
            return;

        if(dataBoxScore.boxData == null)
        {
            return;
        }

        // The choice here reads the top-level box_state, while populateScoreGrid switches on the
        // box data's own box_state.
        if(dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW)
        {
            populateScheduleView();
            scheduleItemView.setVisibility(View.VISIBLE);
            scoreGridView.setVisibility(View.GONE);
        }
        else
        {
            populateScoreGrid(scoreGridView, dataBoxScore);
            scheduleItemView.setVisibility(View.GONE);
            scoreGridView.setVisibility(View.VISIBLE);
        }


        // Each of these clears its container before adding rows, so repeated populate calls after
        // a refresh do not duplicate content.
        populateGraph();
        populateScoring();
        populatePenalties();

        FontTextView headerTextLeft = (FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_left);
        // The left header shows the away team, matching the schedule card, graph colours and grid,
        // which put the away team on the left.
        headerTextLeft.setText(dataBoxScore.awayTeam.triCode);

        FontTextView headerTextRight = (FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_right);
        headerTextRight.setText(dataBoxScore.homeTeam.triCode);

        rootView.setVisibility(View.VISIBLE);

        // getActivity is null once the fragment is detached, so the title and spinner are then
        // left alone. With away code AAA and home code BBB, the title reads "AAA @ BBB, " followed
        // by the formatted date.
        YinzMenuActivity act = ((YinzMenuActivity) getActivity());
        if (act != null) {
            act.setTitle(dataBoxScore.awayTeam.triCode + " @ " + dataBoxScore.homeTeam.triCode + ", " + dataBoxScore.date_formatted);
            act.postHideSpinner();
        }
    }

    /**
     * Fills the preview card with the away team on the left, showing its record and the day of
     * week, and the home team on the right, showing its record and the start time; the left TV
     * slot is hidden.
     */
    private void populateScheduleView()
    {

        format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);
        View tvLayout = scheduleItemView.findViewById(R.id.schedule_item_left_tv);
        tvLayout.setVisibility(View.GONE);

        format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
        format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
        format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);

        String leftLogoUrl = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        String rightLogoUrl = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

        // Returns only after the text is set, so a detached fragment still gets its labels but no
        // logos are requested.
        if(getContext() == null)
            return;

        // Empty URLs are skipped because Picasso's load(String) rejects an empty path with an
        // IllegalArgumentException.
        if(!TextUtils.isEmpty(leftLogoUrl))
        {
            Picasso.get().load(leftLogoUrl).into((ImageView) scheduleItemView.findViewById(R.id.schedule_item_logo_left));
        }

        if(!TextUtils.isEmpty(rightLogoUrl))
        {
            Picasso.get().load(rightLogoUrl).into((ImageView) scheduleItemView.findViewById(R.id.schedule_item_logo_right));
        }
    }

    /**
     * Draws one bar per stat in away and home primary colours, with a spacer between sections but
     * none after the last. Sections of 2, 3 and 1 stats give 6 graphs plus 2 spacers, so 8
     * children.
     */
    private void populateGraph()
    {
        if (dataBoxScore == null || dataBoxScore.statsSections == null)
            return;

        // The frame is cleared before the context check, so a detached fragment ends up with an
        // empty frame rather than stale bars.
        graphFrame.removeAllViews();
        int left_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
        int right_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);

        Context c = getContext();
        if (c == null)
            return;

        for (int section_index = 0; section_index < dataBoxScore.statsSections.size(); section_index++) {
            for (BoxScoreStat boxScoreStat : dataBoxScore.statsSections.get(section_index).stats) {
                LinearGraphStatView graph = new LinearGraphStatView(c);
                graph.setColors(left_color, right_color);
                graph.setValue(boxScoreStat, LinearGraphStatView.Type.BOX_SCORE);
                graphFrame.addView(graph);
            }
            if (section_index < dataBoxScore.statsSections.size() - 1) {
                graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
            }
        }
    }

    /**
     * Team codes and the preview date come from the parameter, while the periods come from the
     * field's boxData. populate passes the field itself, so both refer to the same object.
     */
    private void populateScoreGrid(View rowView, BoxScoreData dataBoxScore)
    {
        final BoxScoreBoxPeriod period1, period2, period3, periodTotal, periodOt;

        format.formatTextView(rowView, R.id.box_score_row_score_away_team, dataBoxScore.awayTeam.triCode);
        format.formatTextView(rowView, R.id.box_score_row_score_home_team, dataBoxScore.homeTeam.triCode);


        LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

        BoxScoreBoxData box = this.dataBoxScore.boxData;

        // The switch has no default, so a state other than the three listed leaves the grid
        // unchanged.
        switch (box.box_state)
        {
            // Preview shows fixed labels 1 to 4 and T, empty period cells, "--" totals and no OT
            // columns.
            case PREVIEW:
                format.formatTextView(rowView, R.id.box_score_row_score_state, dataBoxScore.date_formatted + ", " + dataBoxScore.time_formatted);
                format.formatTextView(rowView, R.id.box_score_row_score_label_one, "1");
                format.formatTextView(rowView, R.id.box_score_row_score_label_two, "2");
                format.formatTextView(rowView, R.id.box_score_row_score_label_three, "3");

                format.formatTextView(rowView, R.id.box_score_row_score_label_four, "4");

                format.formatTextView(rowView, R.id.box_score_row_score_label_total, "T");

                format.formatTextView(rowView, R.id.box_score_row_score_period_one_away, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_two_away, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_three_away, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_four_away, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_total_away, "--");

                format.formatTextView(rowView, R.id.box_score_row_score_period_one_home, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_two_home, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_three_home, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_four_home, "");
                format.formatTextView(rowView, R.id.box_score_row_score_period_total_home, "--");

                format.setViewVisibility(rowView, R.id.box_score_row_score_label_ot_frame, View.GONE);
                format.setViewVisibility(rowView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                format.setViewVisibility(rowView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);

                break;
            // Live and final games share one layout. The periods map must hold ONE, TWO, THREE and
            // TOTAL, or the reads below throw on null. The fourth column is not written in this
            // branch.
            case CURRENT:
            case FINAL:
                period1 = box.periods.get(BoxScoreBoxPeriod.Column.ONE);
                period2 = box.periods.get(BoxScoreBoxPeriod.Column.TWO);
                period3 = box.periods.get(BoxScoreBoxPeriod.Column.THREE);
                periodTotal = box.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

                format.formatTextView(rowView, R.id.box_score_row_score_state, box.state);
                format.formatTextView(rowView, R.id.box_score_row_score_label_one, period1.name);
                format.formatTextView(rowView, R.id.box_score_row_score_label_two, period2.name);
                format.formatTextView(rowView, R.id.box_score_row_score_label_three, period3.name);

                format.formatTextView(rowView, R.id.box_score_row_score_label_total, periodTotal.name);

                format.formatTextView(rowView, R.id.box_score_row_score_period_one_away, period1.away);
                format.formatTextView(rowView, R.id.box_score_row_score_period_two_away, period2.away);
                format.formatTextView(rowView, R.id.box_score_row_score_period_three_away, period3.away);

                format.formatTextView(rowView, R.id.box_score_row_score_period_total_away, periodTotal.away);

                format.formatTextView(rowView, R.id.box_score_row_score_period_one_home, period1.home);
                format.formatTextView(rowView, R.id.box_score_row_score_period_two_home, period2.home);
                format.formatTextView(rowView, R.id.box_score_row_score_period_three_home, period3.home);

                format.formatTextView(rowView, R.id.box_score_row_score_period_total_home, periodTotal.home);

                // The OT column is fetched only when hasOT is set. Its frames are set in both
                // branches, so a grid that showed overtime hides it again on a later call.
                if (box.hasOT) {
                    periodOt = box.periods.get(BoxScoreBoxPeriod.Column.OT);
                    format.formatTextView(rowView, R.id.box_score_row_score_label_ot, periodOt.name);
                    format.formatTextView(rowView, R.id.box_score_row_score_period_ot_away, periodOt.away);
                    format.formatTextView(rowView, R.id.box_score_row_score_period_ot_home, periodOt.home);
                    format.setViewVisibility(rowView, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
                    format.setViewVisibility(rowView, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
                    format.setViewVisibility(rowView, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
                } else {
                    format.setViewVisibility(rowView, R.id.box_score_row_score_label_ot_frame, View.GONE);
                    format.setViewVisibility(rowView, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                    format.setViewVisibility(rowView, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
                }
                break;
        }
    }


    /**
     * Adds a header row per scoring period, then one row per play in that period, since each
     * period can be iterated as its plays. Rows are inflated with a null parent, so the root
     * layout params in their XML are dropped. setPadding takes raw pixels, not dp.
     */
    private void populateScoring()
    {
        LinearLayout scoringBox = (LinearLayout) rootView.findViewById(R.id.box_score_row_scoring_rows);
        scoringBox.removeAllViews();

        for (BoxScoreScoringPeriod period : dataBoxScore.scoringPeriods)
        {
            View header = inflate.inflate(R.layout.header_in_page_lr, null);
            header.setPadding(5, 0, 5, 0);
            format.formatTextView(header, R.id.header_in_page_text_left, period.mainHeading);
            format.formatTextView(header, R.id.header_in_page_text_right, period.subHeading);
            scoringBox.addView(header);

            for (BoxScoreScoringPlay play : period)
            {
                View playView = inflate.inflate(R.layout.box_score_row_scoring_play, null);

                // Verbose log of each play as time, title and description.
                DLog.v(play.time + " : " + play.title + ", " + play.description);
                format.formatTextView(playView, R.id.box_score_row_play_time, play.time);
                format.formatTextView(playView, R.id.box_score_row_play_title, play.title);
                format.formatTextView(playView, R.id.box_score_row_play_description, play.description);

                String logoUrl = LogoFactory.logoUrl(play.team, LogoFactory.BackgroundType.LIGHT);
                ImageView logoImageView = (ImageView) playView.findViewById(R.id.box_score_row_play_team_logo);
                // The logo starts INVISIBLE rather than GONE, so rows keep their layout slot while
                // Picasso loads. The load callback sets it back to visible once the image is set.
                format.setViewVisibility(playView, R.id.box_score_row_play_team_logo, View.INVISIBLE);

                // Without a context no load starts and the logo stays invisible.
                if(getContext() != null)
                    Picasso.get().load(logoUrl).into(logoImageView, showWhenLoaded(logoImageView));

                scoringBox.addView(playView);
            }
        }
    }

    /**
     * Shows a team logo, set INVISIBLE while Picasso loads it, once its image is set.
     */
    private Callback showWhenLoaded(final ImageView logoImageView)
    {
        return new Callback()
        {
            @Override
            public void onSuccess()
            {
                logoImageView.setVisibility(View.VISIBLE);
            }

            // On a failed load the logo stays INVISIBLE, leaving its slot blank.
            @Override
            public void onError(Exception e)
            {
            }
        };
    }

    /**
     * Same steps as populateScoring, but over penaltyPeriods, into the penalty container, reusing
     * the scoring-play row layout and period type.
     */
    private void populatePenalties()
    {
        LinearLayout penaltyBox = (LinearLayout) rootView.findViewById(R.id.box_score_row_penalty_rows);
        penaltyBox.removeAllViews();

        for (BoxScoreScoringPeriod period : dataBoxScore.penaltyPeriods)
        {
            View header = inflate.inflate(R.layout.header_in_page_lr, null);
            header.setPadding(5, 0, 5, 0);
            format.formatTextView(header, R.id.header_in_page_text_left, period.mainHeading);
            format.formatTextView(header, R.id.header_in_page_text_right, period.subHeading);
            penaltyBox.addView(header);

            for (BoxScoreScoringPlay play : period)
            {
                View playView = inflate.inflate(R.layout.box_score_row_scoring_play, null);

                DLog.v(play.time + " : " + play.title + ", " + play.description);
                format.formatTextView(playView, R.id.box_score_row_play_time, play.time);
                format.formatTextView(playView, R.id.box_score_row_play_title, play.title);
                format.formatTextView(playView, R.id.box_score_row_play_description, play.description);

                String logoUrl = LogoFactory.logoUrl(play.team, LogoFactory.BackgroundType.LIGHT);
                ImageView logoImageView = (ImageView) playView.findViewById(R.id.box_score_row_play_team_logo);
                format.setViewVisibility(playView, R.id.box_score_row_play_team_logo, View.INVISIBLE);
                if(getContext() != null)
                    Picasso.get().load(logoUrl).into(logoImageView, showWhenLoaded(logoImageView));

                penaltyBox.addView(playView);
            }
        }
    }

    /**
     * The loader uses id 0 and this fragment as its owner, and returns the game id as its loading
     * id. loadRequired is true only while nothing has been parsed, canned data is off, and the
     * loading path is given as a string resource id.
     */
    @Override
    protected void initLoaders()
    {
        super.initLoaders();
        loader = new DataSupportLoader(0, this)
        {
            @Override
            protected String getLoadingId()
            {
                return gameId;
            }

            @Override
            protected boolean loadRequired()
            {
                return dataBoxScore == null;
            }

            @Override
            protected boolean cannedEnabled()
            {
                return false;
            }

            @Override
            protected int getLoadingPath()
            {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }
        };
    }

    /**
     * Shows the spinner before the load starts; populate hides it once data has been drawn.
     */
    @Override
    protected void dispatchLoaders()
    {
        super.dispatchLoaders();
        YinzMenuActivity activity = ((YinzMenuActivity) getActivity());
        if (activity != null) {
            activity.postShowSpinner();
        }

        // Passes true, the same flag dispatchLoadersRefresh forwards as cachedThenServer.
        loader.dispatchLoad(true);
    }

    /**
     * The spinner is shown on every refresh; the load itself only starts once initLoaders has
     * created the loader.
     */
    @Override
    protected void dispatchLoadersRefresh(boolean cachedThenServer)
    {
        super.dispatchLoadersRefresh(cachedThenServer);
        YinzMenuActivity activity = ((YinzMenuActivity) getActivity());
        if (activity != null) {
            activity.postShowSpinner();
        }
        if (loader != null) {
            loader.dispatchLoad(cachedThenServer);
        }
    }

    /**
     * Each load replaces dataBoxScore with a fresh parse, and the next populate renders it; the
     * index is not used.
     */
    @Override
    protected void loadWithNode(int index, Node xmlDoc)
    {
        dataBoxScore = new BoxScoreData(xmlDoc, gameId);
    }

    @Override
    public boolean isLoading()
    {
        return loader.isLoading();
    }

    @Override
    public int getType()
    {
        return 7;
    }

    /**
     * Returns true so the base class refreshes this tab each time it resumes.
     */
    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }
}
