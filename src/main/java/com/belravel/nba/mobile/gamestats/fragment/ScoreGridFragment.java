/*
 * Shows one game's box score: a period-by-period grid with a home and an away row, a schedule card
 * for games not yet started, and an info card with broadcast or possession details.
 * GameLoadingFragment drives it. loadWithNode parses the TYPE section into BoxScoreData with
 * setData, and populate reads it back with getData and picks which views to fill and show from the
 * Config flags and the box state. onCreateView must run first, since it binds the fragment's views
 * and the two ScoreHolder rows that every populate helper writes into. After each populate of
 * TYPE, a parent that is a LoadingCompleteListener is told.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

public class ScoreGridFragment extends GameLoadingFragment<BoxScoreData> {

    /**
     * Sent to the parent's onLoadingComplete so the parent can tell which child finished loading.
     */
    public static final String TAG = "ScoreGridFragment";

    /**
     * Section id given to the superclass; populate and loadWithNode act only on this section and
     * ignore any other value.
     */
    private static final int TYPE = 2;

    /**
     * Schedule card; populate shows it instead of the grid for PREVIEW games, and fills it along
     * with the grid under the NRL, Big East and MLS flags.
     */
    @BindView(R.id.box_score_schedule_item_view)
    View mScheduleItemView;
    /**
     * Row container bound to mHomeScoreHolder in onCreateView; mAwayScores below is bound to
     * mAwayScoreHolder the same way.
     */
    @BindView(R.id.home_scores)
    View mHomeScores;
    @BindView(R.id.away_scores)
    View mAwayScores;
    @BindView(R.id.game_state)
    TextView mGameState;
    /**
     * Which of the header cells get text depends on the Config flags; see populatePreview and
     * populateScoreData.
     */
    @BindView(R.id.header_one)
    TextView mHeader1;
    @BindView(R.id.header_two)
    TextView mHeader2;
    @BindView(R.id.header_three)
    TextView mHeader3;
    @BindView(R.id.header_four)
    TextView mHeader4;
    @BindView(R.id.header_final)
    TextView mHeaderFinal;
    /**
     * Header for table column 5, which stays collapsed unless the box data reports overtime.
     */
    @BindView(R.id.header_overtime)
    TextView mHeaderOverTime;
    @BindView(R.id.schedule_item_logo_left)
    ImageView mScheduleItemLogoLeft;
    @BindView(R.id.schedule_item_logo_right)
    ImageView mScheduleItemLogoRight;
    @BindView(R.id.game_stats_scores_table)
    TableLayout mScoreGridView;

    /**
     * Card and text written only by populateNFLInfoView.
     */
    @BindView(R.id.game_stats_nfl_info_card)
    CardView gameStatsNFLInfoCard;
    @BindView(R.id.game_stats_nfl_info)
    TextView gameStatsNFLInfo;

    /**
     * Created in onCreateView, so the populate helpers rely on the view having been created.
     */
    private ScoreHolder mHomeScoreHolder;
    private ScoreHolder mAwayScoreHolder;
    /**
     * Holds only the fragment's own bindings; the two ScoreHolder bindings are not kept.
     */
    private Unbinder unbinder;

    /**
     * Puts the game id into the arguments bundle under ARG_GAME_ID, which Android keeps across
     * fragment re-creation.
     */
    public static Fragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        ScoreGridFragment fragment = new ScoreGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ScoreGridFragment() {
        // Registers TYPE as the section this fragment loads.
        super(TYPE);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    public boolean shouldAutoupdate() {
        // Constant true, whatever the game state.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.games_stats_scores, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A new pair is made on each view creation, so the holders point at the rows of the
        // current layout.
        mHomeScoreHolder = new ScoreHolder();
        mAwayScoreHolder = new ScoreHolder();

        // The returned Unbinders are discarded, so onDestroyView does not clear these holder
        // fields.
        ButterKnife.bind(mHomeScoreHolder, mHomeScores);
        ButterKnife.bind(mAwayScoreHolder, mAwayScores);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView; the Unbinder throws if it is called a second
        // time.
        unbinder.unbind();
    }

    @Override
    protected void populate(int loadingPathSection) {
        // The superclass runs for every section; only TYPE leads to filling views.
        super.populate(loadingPathSection);

        switch (loadingPathSection) {
            case (TYPE) : {

                BoxScoreData data = getData();

                // Under these flags no visibility is set here, though populateScoreGrid still
                // hides the grid under MLS or when box data is missing.
                if (Config.isNRLApp() || Config.isBigEastApp() || Config.isMLSApp()) {
                    // always show schedule item view, for all box states
                    populateScheduleView();
                    // populate grid, as well
                    populateScoreGrid(mScoreGridView, data);
                } else {
                    // show schedule item view on games in PREVIEW state
                    if (data.box_state == BoxScoreData.BoxState.PREVIEW) {
                        populateScheduleView();
                        // Only the schedule card shows for a preview.
                        mScheduleItemView.setVisibility(View.VISIBLE);
                        mScoreGridView.setVisibility(View.GONE);
                    }
                    // else just populate data on score grid
                    else {
                        // Every state except PREVIEW lands here, but populateScoreGrid fills cells
                        // only for CURRENT and FINAL.
                        populateScoreGrid(mScoreGridView, data);
                        mScheduleItemView.setVisibility(View.GONE);
                        mScoreGridView.setVisibility(View.VISIBLE);
                    }

                    // The info card is updated only in these cases; otherwise it keeps its
                    // inflated visibility.
                    if (Config.isNFLApp() || Config.APP_ID.equals("NBA_CLE")) {
                        populateNFLInfoView(data);
                    }
                }

                // Sent each time the TYPE section is populated, not only the first time.
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment instanceof LoadingCompleteListener) {
                    ((LoadingCompleteListener)parentFragment).onLoadingComplete(TAG);
                }

                break;
            }
        }

    }

    /**
     * Does nothing for null data, hides the given view when box data is missing or the MLS flag is
     * set, and otherwise branches on the box data's own state. States other than the three cases
     * leave the grid untouched.
     */
    private void populateScoreGrid(View view, BoxScoreData data) {
        if (data == null) {
            return;
        }

        BoxScoreBoxData boxData = data.boxData;

        if (boxData == null || Config.isMLSApp()) {
            view.setVisibility(View.GONE);
            return;
        }

        switch (boxData.box_state) {
            case PREVIEW:
                populatePreview(view, data, boxData);
                break;
            case CURRENT:
            case FINAL:
                populateScoreData(data, boxData);
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the grid for a game not yet started: date and time go into the state cell, headers
     * get fixed labels, both rows get team names, their scores are blanked and the overtime column
     * is collapsed.
     */
    private void populatePreview(View view, BoxScoreData data, BoxScoreBoxData boxData) {
        format.formatTextView(view, R.id.box_score_row_score_state
            , data.date_formatted + ", " + data.time_formatted);

        // add headers to score grid
        if (Config.isNRLApp() || Config.isBigEastApp()) {
            // If isAFLApp is not also set, only headers 3, 4 and final get labels, which matches
            // the two-period layout that populateScores writes into the third and fourth cells.
            if (Config.isAFLApp()) {
                format.formatTextView(mHeader1, "Q1");
                format.formatTextView(mHeader2, "Q2");
                format.formatTextView(mHeader3, "Q3");
                format.formatTextView(mHeader4, "Q4");
                format.formatTextView(mHeaderFinal, "FT");
            } else {
                format.formatTextView(mHeader3, "1");
                format.formatTextView(mHeader4, "2");
                format.formatTextView(mHeaderFinal, "T");
            }
        } else {
            format.formatTextView(mHeader1, "1");
            format.formatTextView(mHeader2, "2");
            format.formatTextView(mHeader3, "3");
            format.formatTextView(mHeader4, "4");
            format.formatTextView(mHeaderFinal, "T");
        }

        // team names
        if (Config.isNRLApp() || Config.isNBLApp()) {
            // these records are in left/right team row, not tricodes
            format.formatTextView(mHomeScoreHolder.mTeamName, boxData.awayTeam);
            format.formatTextView(mAwayScoreHolder.mTeamName, boxData.homeTeam);
        } else {
            // Tricodes go to the row of the same side here, unlike the swapped names in the branch
            // above.
            format.formatTextView(mAwayScoreHolder.mTeamName, boxData.awayTricode);
            format.formatTextView(mHomeScoreHolder.mTeamName, boxData.homeTricode);
        }

        // in case we're changing from final or current and need to blank out scores
        clearScores(mHomeScoreHolder);
        // Blanking is needed when the same view held CURRENT or FINAL scores on an earlier update.
        clearScores(mAwayScoreHolder);

        // OT grid column should be hidden
        mScoreGridView.setColumnCollapsed(5, true);

        // Marks the table as needing a new measure so the collapsed column takes effect.
        mScoreGridView.forceLayout();
    }

    /**
     * Reads the period entries for the active layout, then writes the headers, both team rows, the
     * logos and the overtime column. The AFL flag keys periods Q1 to FT; every other case keys ONE
     * to TOTAL.
     */
    private void populateScoreData(BoxScoreData data, BoxScoreBoxData boxData) {
        BoxScoreBoxPeriod period1, period2, period3, period4, periodTotal;

        if (Config.isAFLApp()) {
            period1 = boxData.periods.get(BoxScoreBoxPeriod.Column.Q1);
            period2 = boxData.periods.get(BoxScoreBoxPeriod.Column.Q2);
            period3 = boxData.periods.get(BoxScoreBoxPeriod.Column.Q3);
            period4 = boxData.periods.get(BoxScoreBoxPeriod.Column.Q4);
            periodTotal = boxData.periods.get(BoxScoreBoxPeriod.Column.FT);
        } else {
            period1 = boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
            period2 = boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
            period3 = boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
            period4 = boxData.periods.get(BoxScoreBoxPeriod.Column.FOUR);
            periodTotal = boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);
        }

        // Only period1 is checked; the code below expects period2 and periodTotal to exist
        // whenever period1 does.
        if (period1 == null) {
            // Should never reach here, but never hurts to check
            mScoreGridView.setVisibility(View.GONE);
            return;
        }

        format.formatTextView(mGameState, boxData.state);
        // Prior Periods
        if (Config.isAFLApp()) {
            // These headers use each Column's toString text, while the other branches use the
            // period's name field.
            format.formatTextView(mHeader1, period1.column.toString());
            format.formatTextView(mHeader2, period2.column.toString());
            format.formatTextView(mHeader3, period3.column.toString());
            format.formatTextView(mHeader4, period4.column.toString());
            format.formatTextView(mHeaderFinal, periodTotal.column.toString());
        } else if (Config.isNRLApp() || Config.isBigEastApp()) {
            // Two-period layout: period1 and period2 go into columns 3 and 4, the same cells
            // populateScores fills.
            format.formatTextView(mHeader3, period1.name);
            format.formatTextView(mHeader4, period2.name);
            format.formatTextView(mHeaderFinal, periodTotal.name);
        } else {
            format.formatTextView(mHeader1, period1.name);
            format.formatTextView(mHeader2, period2.name);

            // Periods 3 and 4 may be absent; their headers then keep their previous text.
            if (period3 != null) {
                format.formatTextView(mHeader3, period3.name);
            }

            if (period4 != null) {
                format.formatTextView(mHeader4, period4.name);
            }

            format.formatTextView(mHeaderFinal, periodTotal.name);
        }

        // Team scores
        populateScores(boxData, mHomeScoreHolder, BoxScoreBoxData.Team.HOME);
        populateScores(boxData, mAwayScoreHolder, BoxScoreBoxData.Team.AWAY);

        String urlHome, urlAway;
        if (Config.isNBLApp()) {   //hotfix left/right reversal for NBL
            // The swap puts each logo on the row whose name populateScores also swaps under this
            // flag, so the home holder gets the away team's logo.
            urlAway = LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            urlHome = LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        } else {
            urlHome = LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            urlAway = LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        }
        // Picasso loads the image asynchronously into each row's logo view.
        Picasso.get().load(urlHome).into(mHomeScoreHolder.mLogo);
        Picasso.get().load(urlAway).into(mAwayScoreHolder.mLogo);

        // OT
        if (boxData.hasOT) {
            // hasOT is taken to mean an OT entry is present; its away and home values go into each
            // row's overtime cell.
            BoxScoreBoxPeriod overtimePeriod = boxData.periods.get(BoxScoreBoxPeriod.Column.OT);
            format.formatTextView(mHeaderOverTime, overtimePeriod.name);
            format.formatTextView(mAwayScoreHolder.mScoreOverTime, overtimePeriod.away);
            format.formatTextView(mHomeScoreHolder.mScoreOverTime, overtimePeriod.home);

            // Index 5 is the overtime column, the same one populatePreview collapses.
            mScoreGridView.setColumnCollapsed(5, false);
        } else {
            mScoreGridView.setColumnCollapsed(5, true);
        }

        mScoreGridView.forceLayout();
        // forceLayout marks the table as needing a new measure, and requestLayout then schedules
        // that pass.
        mScoreGridView.requestLayout();
    }

    /**
     * Blanks the period cells and shows "--" as the total so a preview row has no score. Cells 3
     * and 4 are left as they are under the NRL or Big East flags.
     */
    private void clearScores(ScoreHolder scoreHolder) {
        format.formatTextView(scoreHolder.mScore1, "");
        format.formatTextView(scoreHolder.mScore2, "");

        if (!Config.isNRLApp() && !Config.isBigEastApp()) {
            format.formatTextView(scoreHolder.mScore3, "");
            format.formatTextView(scoreHolder.mScore4, "");
        }
        format.formatTextView(scoreHolder.mScoreFinal, "--");
    }

    /**
     * Populates the score rows given the data parse and box score holder.
     *
     * @param data        Data parse result
     * @param scoreHolder Row views to fill
     * @param team        The team we are forming data for
     */
    private void populateScores(
        BoxScoreBoxData data,
        ScoreHolder scoreHolder,
        BoxScoreBoxData.Team team) {

        // AFL rows use quarters Q1 to Q4 for the four cells, with FT for the total below.
        if (Config.isAFLApp()) {
            format.formatTextView(scoreHolder.mTeamName, data.getTeamTricode(team));
            format.formatTextView(scoreHolder.mScore1, data.getScore(BoxScoreBoxPeriod.Column.Q1, team));
            format.formatTextView(scoreHolder.mScore2, data.getScore(BoxScoreBoxPeriod.Column.Q2, team));
            format.formatTextView(scoreHolder.mScore3, data.getScore(BoxScoreBoxPeriod.Column.Q3, team));
            format.formatTextView(scoreHolder.mScore4, data.getScore(BoxScoreBoxPeriod.Column.Q4, team));
        } else if (Config.isNRLApp() || Config.isBigEastApp()) {
            // With the NRL flag each row gets the other team's name and period scores, so the home
            // holder shows away values, while the total below is still read for the team passed
            // in.
            if (Config.isNRLApp()) {
                BoxScoreBoxData.Team otherTeam = team == BoxScoreBoxData.Team.HOME
                    ? BoxScoreBoxData.Team.AWAY : BoxScoreBoxData.Team.HOME;

                format.formatTextView(scoreHolder.mTeamName, data.getTeamName(otherTeam));
                format.formatTextView(scoreHolder.mScore3, data.getScore(BoxScoreBoxPeriod.Column.ONE, otherTeam));
                format.formatTextView(scoreHolder.mScore4, data.getScore(BoxScoreBoxPeriod.Column.TWO, otherTeam));
            } else {
                format.formatTextView(scoreHolder.mTeamName, data.getTeamName(team));
                format.formatTextView(scoreHolder.mScore3, data.getScore(BoxScoreBoxPeriod.Column.ONE, team));
                format.formatTextView(scoreHolder.mScore4, data.getScore(BoxScoreBoxPeriod.Column.TWO, team));
            }
        } else {
            //hotfix to left/right reversal for NBL
            if (Config.isNBLApp()) {
                // Only the name is reversed; the period and total cells use the passed team, and
                // the NBL logo swap in populateScoreData follows the name.
                BoxScoreBoxData.Team reversedTeam = team.equals(BoxScoreBoxData.Team.HOME) ? BoxScoreBoxData.Team.AWAY : BoxScoreBoxData.Team.HOME;
                format.formatTextView(scoreHolder.mTeamName, data.getTeamTricode(reversedTeam));
            } else {
                format.formatTextView(scoreHolder.mTeamName, data.getTeamTricode(team));
            }

            format.formatTextView(scoreHolder.mScore1, data.getScore(BoxScoreBoxPeriod.Column.ONE, team));
            format.formatTextView(scoreHolder.mScore2, data.getScore(BoxScoreBoxPeriod.Column.TWO, team));
            format.formatTextView(scoreHolder.mScore3, data.getScore(BoxScoreBoxPeriod.Column.THREE, team));

            // The fourth cell keeps its previous text when the data has no FOUR period.
            if (data.periods.containsKey(BoxScoreBoxPeriod.Column.FOUR)) {
                format.formatTextView(scoreHolder.mScore4, data.getScore(BoxScoreBoxPeriod.Column.FOUR, team));
            }
        }

        if (Config.isAFLApp()) {
            format.formatTextView(scoreHolder.mScoreFinal, data.getScore(BoxScoreBoxPeriod.Column.FT, team));
        } else {
            format.formatTextView(scoreHolder.mScoreFinal, data.getScore(BoxScoreBoxPeriod.Column.TOTAL, team));
        }
    }

    /**
     * Fills the schedule card from the top-level team entries with names, records, logos, scores
     * under the MLS flag, day of week and time.
     */
    private void populateScheduleView() {
        BoxScoreData boxScoreData = getData();

        // game date/record/etc
        String urlLeft, urlRight;
        // Home goes on the left in this branch; in the branch below, away goes on the left.
        if (Config.isNRLApp() || Config.isAFLApp()) {
            // NRL v2 header view, different left/right strings and team names, etc

            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team, boxScoreData.homeTeam.name);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team_record, boxScoreData.homeTeam.record);

            // The away side's name field gets the away tricode.
            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team, boxScoreData.awayTeam.triCode);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team_record, boxScoreData.awayTeam.record);

            urlLeft = LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            urlRight = LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);

            format.formatTextView(mScheduleItemView, R.id.schedule_item_logo_divider, "v");
        } else {
            // all other non-NRL views

            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team, boxScoreData.awayTeam.triCode);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team, boxScoreData.homeTeam.triCode);

            // Under Big East the logo URLs come from the data itself and no records are written.
            if (Config.isBigEastApp()) {
                urlLeft = boxScoreData.awayTeam.logoUrl;
                urlRight = boxScoreData.homeTeam.logoUrl;
            } else {
                // show records
                urlLeft = LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                urlRight = LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

                format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team_record, boxScoreData.awayTeam.record);
                format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team_record, boxScoreData.homeTeam.record);
            }
        }

        // MLS games have scores in their schedule item view
        if (Config.isMLSApp()) {
            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team_score, boxScoreData.awayTeam.score);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team_score, boxScoreData.homeTeam.score);
            // Scores are written in every state but made visible only when FINAL; in other states
            // they keep their existing visibility.
            if(boxScoreData.box_state == BoxScoreData.BoxState.FINAL){
                mScheduleItemView.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
                mScheduleItemView.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
            }
        }

        // "left" item is always day of week
        format.formatTextView(mScheduleItemView, R.id.schedule_item_left_time, boxScoreData.date_formatted_dow);
        // TV item is not shown here
        mScheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);

        // ready the right (clock) item
        String tvInfo = boxScoreData.time_formatted;

        format.formatTextView(mScheduleItemView, R.id.schedule_item_right_time, tvInfo);

        // Both URLs are assigned on every branch above, so both logos are always requested.
        Picasso.get().load(urlLeft).into(mScheduleItemLogoLeft);
        Picasso.get().load(urlRight).into(mScheduleItemLogoRight);
    }

    /**
     * Sets the info card by box state. PREVIEW shows the TV text with radio appended, or hides the
     * card when TV is empty. CURRENT shows a tinted football icon with the tricode of the team in
     * possession and the down. FINAL hides the card.
     */
    private void populateNFLInfoView(BoxScoreData boxScoreData) {
        if (gameStatsNFLInfoCard == null || gameStatsNFLInfo == null) {
            return;
        }

        switch (boxScoreData.box_state) {
            case PREVIEW:
                if (TextUtils.isEmpty(boxScoreData.tv)) {
                    // if we have no TV info, hide the NFL info view
                    gameStatsNFLInfoCard.setVisibility(View.GONE);
                } else {
                    // show NFL info view with TV info
                    gameStatsNFLInfoCard.setVisibility(View.VISIBLE);
                    // Removes an icon that a CURRENT update may have left on this text.
                    gameStatsNFLInfo.setCompoundDrawables(null, null, null, null);

                    String infoText = boxScoreData.tv;

                    // if there's also radio info, add it
                    if (!TextUtils.isEmpty(boxScoreData.radio)) {
                        // For example, tv "A" and radio "B" give "A, B".
                        infoText += ", " + boxScoreData.radio;
                    }

                    gameStatsNFLInfo.setText(infoText);
                }
                break;
            case CURRENT:
                if (boxScoreData.homeTeam.hasPossession || boxScoreData.awayTeam.hasPossession) {
                    // show football icon with possession
                    gameStatsNFLInfoCard.setVisibility(View.VISIBLE);

                    Drawable football = ContextCompat.getDrawable(getContext(), R.drawable.icon_football);

                    DrawableCompat.wrap(football);
                    // mutate gives this drawable its own state, so the tint does not affect other
                    // users of the same resource.
                    DrawableCompat.setTint(football.mutate(), Color.parseColor("#666666"));

                    gameStatsNFLInfo.setCompoundDrawablesWithIntrinsicBounds(football, null, null, null);
                    // About 5 dp of space between the icon and the text.
                    gameStatsNFLInfo.setCompoundDrawablePadding(dpToPx(5));

                    // Home is chosen when both teams report possession.
                    String teamWithPossession = boxScoreData.homeTeam.hasPossession ?
                        boxScoreData.homeTeam.triCode : boxScoreData.awayTeam.triCode;

                    // For example, tricode "ABC" with down "2nd" gives "ABC: 2nd".
                    gameStatsNFLInfo.setText(String.format("%s: %s", teamWithPossession, boxScoreData.down));
                } else {
                    // no possession info, hide the NFL info view
                    gameStatsNFLInfoCard.setVisibility(View.GONE);
                }
                break;
            case FINAL:
                gameStatsNFLInfoCard.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Scales by the horizontal dpi over the 160 baseline and rounds, so 5 dp at an xdpi of 320
     * gives round(10.0) = 10.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / 160.0F));
    }

    @Override
    protected void loadWithNode(int loadingPathSection, Node node) {
        switch (loadingPathSection) {
            case TYPE : {
                setData(new BoxScoreData(node));
                break;
            }
        }
    }

    /**
     * Holds the views of one team row. onCreateView binds a holder to each row container, after
     * which all eight fields are set.
     */
    public static class ScoreHolder {

        @BindView(R.id.team_logo)
        ImageView mLogo;
        @BindView(R.id.team_name)
        TextView mTeamName;
        @BindView(R.id.score_one)
        TextView mScore1;
        @BindView(R.id.score_two)
        TextView mScore2;
        @BindView(R.id.score_three)
        TextView mScore3;
        @BindView(R.id.score_four)
        TextView mScore4;
        @BindView(R.id.score_overtime)
        TextView mScoreOverTime;
        @BindView(R.id.score_final)
        TextView mScoreFinal;


    }


}
