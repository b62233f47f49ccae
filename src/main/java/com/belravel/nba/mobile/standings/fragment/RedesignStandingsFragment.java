/*
 * Loads standings data from the "/Stats/Standings" path through the RxLoadingFragment base and
 * shows it as two stacked sets of tables, one per division and one per conference, with two
 * buttons that switch which set is visible. onCreateView must run before any data arrives, because
 * onDataAvailable fills the containers and wires the buttons that onCreateView looks up. onAttach
 * stores the activity that the tables are built with. Each data delivery clears and rebuilds both
 * containers, picks the first visible set from the payload's default category, then restyles the
 * buttons as a two-way pill toggle.
 */
package com.belravel.nba.mobile.standings.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;

import java.util.concurrent.Callable;

import rx.Observable;

public class RedesignStandingsFragment extends RxLoadingFragment<StandingsData> {
    /**
     * Kept from onCreateView so onDataAvailable can inflate one table layout per division and per
     * conference later.
     */
    private LayoutInflater inflater;

    private LinearLayout conferenceContainer;
    private LinearLayout divisionContainer;

    private TextView conferenceButton;
    private TextView divisionButton;
    /**
     * Captured in onAttach; onDataAvailable draws nothing while this is still null, because each
     * table is built with it.
     */
    private Activity activity;

    public static RedesignStandingsFragment newInstance() {
        return new RedesignStandingsFragment();
    }

    public RedesignStandingsFragment() {
    }

    public enum Type {
        DIVISION,
        CONFERENCE,
        PLAYOFFS,
        LEAGUE,
        COMPETITIONS;

        /**
         * Maps the codes "C", "D", "P" and "L" to their types; any other code, COMPETITIONS
         * included, falls back to CONFERENCE. PLAYOFFS and LEAGUE then reach the default branch of
         * showDefaultItemStandings, which shows divisions.
         */
        static Type getTypeFromString(String defaultCategory) {
            if(defaultCategory.equals("C")){ return Type.CONFERENCE;}
            if(defaultCategory.equals("D")){ return Type.DIVISION;}
            if(defaultCategory.equals("P")){ return Type.PLAYOFFS;}
            if(defaultCategory.equals("L")){ return Type.LEAGUE;}
            return CONFERENCE;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.redesign_standings_tab_fragment, container, false);
        conferenceContainer = view.findViewById(R.id.standings_tab_fragment_conferences_container);
        divisionContainer = view.findViewById(R.id.standings_tab_fragment_divisions_container);
        divisionButton = view.findViewById(R.id.standings_fragment_divison_button);
        conferenceButton = view.findViewById(R.id.standings_fragment_conference_button);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    protected void onDataAvailable(StandingsData standingsData) {
        // Returns before touching the views when there is no payload or the fragment was never
        // attached, since every table needs the activity.
        if(standingsData == null || activity == null ){
            return;
        }

        // Both containers are emptied first so that a repeat delivery replaces the tables instead
        // of stacking a second copy under the first.
        divisionContainer.removeAllViews();
        divisionContainer.setBackgroundColor(Color.WHITE);
        conferenceContainer.removeAllViews();
        conferenceContainer.setBackgroundColor(Color.WHITE);

        for (Division division : standingsData.divisions) {
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.team_standings, divisionContainer, false);
            StandingsStatsTable standingsStatsTable = new StandingsStatsTable(this.activity, layout);
            // The app customization flag decides whether the division's own dividerIndex reaches
            // the table; when the flag is off, the table gets -1 instead.
            standingsStatsTable.setDividerIndex(((YinzActivity) getActivity()).getAppCustomizations().useStandingsDivider() ? division.dividerIndex : -1);
            standingsStatsTable.populateData(division.get(0), division.teams);
            divisionContainer.addView(layout);
        }

        // Same steps as the division loop, using the conference's conf_teams list and
        // dividerIndex.
        for (Conference conference : standingsData.conferences) {
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.team_standings, conferenceContainer, false);
            StandingsStatsTable standingsStatsTable = new StandingsStatsTable(this.activity, layout);
            standingsStatsTable.setDividerIndex(((YinzActivity) getActivity()).getAppCustomizations().useStandingsDivider() ? conference.dividerIndex : -1);
            standingsStatsTable.populateData(conference.get(0), conference.conf_teams);
            conferenceContainer.addView(layout);
        }
        // The visible set and the button styles are settled before the listeners go on.
        // handleSelection runs on every load, but setOnClickListener replaces the previous
        // listener rather than adding another.
        showDefaultItemStandings(Type.getTypeFromString(standingsData.defaultCategory));
        handleSelection();
    }

    private void handleSelection() {
        // Division button: show the division tables, hide the conference tables, and restyle so
        // that division is the filled button.
        divisionButton.setOnClickListener( view -> {
            divisionContainer.setVisibility(View.VISIBLE);
            conferenceContainer.setVisibility(View.GONE);
            updateSelectorBackground(true);
        });
        conferenceButton.setOnClickListener(view -> {
            divisionContainer.setVisibility(View.GONE);
            conferenceContainer.setVisibility(View.VISIBLE);
            updateSelectorBackground(false);
        });
    }
    /**
     * CONFERENCE shows the conference tables; DIVISION and every other type (PLAYOFFS, LEAGUE,
     * COMPETITIONS) land in the shared branch and show the division tables.
     */
    private void showDefaultItemStandings(Type defaultCategory){
        switch (defaultCategory){
            case CONFERENCE:
                divisionContainer.setVisibility(View.GONE);
                conferenceContainer.setVisibility(View.VISIBLE);
                updateSelectorBackground(false);
                break;
            case DIVISION:
            default:
                divisionContainer.setVisibility(View.VISIBLE);
                conferenceContainer.setVisibility(View.GONE);
                updateSelectorBackground(true);
                break;
        }
    }
    /**
     * Builds two fresh rounded rectangles on each call. The selected button gets a team-primary
     * fill with white text, and the other gets a white fill with a 2dp team-primary border and
     * team-primary text. Nothing happens while detached, because the color lookups need the
     * activity.
     */
    private void updateSelectorBackground(boolean isDivisionSelected) {
        if(getActivity() != null){
            GradientDrawable defaultBackgroundDrawable = new GradientDrawable();
            GradientDrawable highlightBackgroundDrawable = new GradientDrawable();
            float cornerRadius = UiUtils.dpToPixels(20);
            defaultBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            highlightBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            // setCornerRadii takes an x and a y radius for each of the four corners, so these
            // eight values round every corner by 20dp.
            defaultBackgroundDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            highlightBackgroundDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            if(isDivisionSelected){
                defaultBackgroundDrawable.setColor(ContextCompat.getColor(getActivity(),R.color.team_primary));
                defaultBackgroundDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getActivity(),R.color.team_primary));
                divisionButton.setBackground(defaultBackgroundDrawable);
                divisionButton.setTextColor(Color.WHITE);
                highlightBackgroundDrawable.setColor(Color.WHITE);
                highlightBackgroundDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getActivity(),R.color.team_primary));
                conferenceButton.setBackground(highlightBackgroundDrawable);
                conferenceButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.team_primary));
            }else{
                highlightBackgroundDrawable.setColor(ContextCompat.getColor(getActivity(),R.color.team_primary));
                highlightBackgroundDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getActivity(),R.color.team_primary));
                conferenceButton.setBackground(highlightBackgroundDrawable);
                conferenceButton.setTextColor(Color.WHITE);
                defaultBackgroundDrawable.setColor(Color.WHITE);
                defaultBackgroundDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getActivity(),R.color.team_primary));
                divisionButton.setBackground(defaultBackgroundDrawable);
                divisionButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.team_primary));
            }
        }
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // The path is fixed, but it is wrapped in fromCallable to match the observable the base
        // class asks for.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return "/Stats/Standings";
            }
        });
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }
}
