/*
 * Loads standings data and shows it as stacked stats tables in four frames (league, division,
 * conference and playoffs), with buttons that switch which of the division, conference and playoff
 * frames is visible. The host supplies the three buttons through the setters. The DataLoader
 * fetches the data, which loadWithNode parses into standingsData, and populate then rebuilds every
 * frame and applies the selected type. standingsData survives recreation through the saved
 * instance state, and loadRequired asks for a load only while it is null. On apps that call
 * selectType, all three buttons must be set before populate runs.
 */
package com.belravel.nba.mobile.standings;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.config.Config;

public class StandingsFragment extends LoadingFragment implements View.OnClickListener
{

	private static final int LOADER_TYPE_STANDINGS = 2;

	public enum StandingsType { LEAGUE, DIVISION, CONFERENCE, PLAYOFFS };
	/**
	 * Kept across populate calls so a reload keeps the chosen frame; it defaults to DIVISION on
	 * the first populate.
	 */
	public StandingsType selectedType;
	
	private View rootView;
	private LinearLayout leagueFrame;
	private LinearLayout divFrame;
	private LinearLayout confFrame;
    private LinearLayout playoffsFrame;

	private View divButton;
	private View confButton;
    private View playoffsButton;

    private StandingsData standingsData;
    private DataLoader standingsLoader;


    public static final String SAVE_INSTANCE_DATA = "Standings data";

	public void onCreate(Bundle savedInstanceState) {

	    // Data is restored before super.onCreate so it is already in place when the base class
	    // continues, and loadRequired then reports that no load is needed.
	    if(savedInstanceState != null){
            standingsData = (StandingsData) savedInstanceState.getSerializable(SAVE_INSTANCE_DATA);
        }

        super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
        // Saves only when data exists; otherwise the key is left out and the next onCreate finds
        // nothing to restore.
        if(standingsData != null){
            outState.putSerializable(SAVE_INSTANCE_DATA, standingsData);
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onAttach(Activity  activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{

        rootView = inflater.inflate(R.layout.standings_fragment, container, false);

		// Kept invisible until populate has filled the frames.
		rootView.setVisibility(View.INVISIBLE);

		leagueFrame = (LinearLayout)rootView.findViewById(R.id.league_frame);
		divFrame = (LinearLayout)rootView.findViewById(R.id.division_frame);
		confFrame = (LinearLayout)rootView.findViewById(R.id.conference_frame);
        playoffsFrame = (LinearLayout)rootView.findViewById(R.id.playoffs_frame);
		
		return rootView;
	}

	public void setDivisionButton(View view) {
		divButton = view;
		divButton.setOnClickListener(this);
		// The division button starts selected, matching the DIVISION default.
		divButton.setSelected(true);
	}
	
	public void setConferenceButton(View view) {
		confButton = view;
		confButton.setOnClickListener(this);
	}

    public void setPlayoffsButton(View view) {
        playoffsButton = view;

        // Only NHL and AHL apps use the playoffs button; elsewhere it is hidden and gets no
        // listener, so it cannot trigger a switch.
        if (Config.isNHLApp() || Config.isAHLApp()) {
            playoffsButton.setOnClickListener(this);
        } else {
            playoffsButton.setVisibility(View.GONE);
        }
    }

	@Override
	protected void initLoaders() {
		super.initLoaders();

		standingsLoader = new DataLoader(LOADER_TYPE_STANDINGS, this) {
			@Override
			protected boolean loadRequired() { return standingsData == null; }
			@Override
			protected int getLoadingPath() { return R.string.LOADING_PATH_STANDINGS; }
		};
	}

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		standingsLoader.dispatchLoad(true);
	}

	@Override
	protected void dispatchLoadersRefresh(boolean manual) {
		super.dispatchLoadersRefresh(manual);
		standingsLoader.refresh(manual);
	}

	@Override
	public boolean isLoading() { return standingsLoader.isLoading(); }

	@Override
	protected void loadWithNode(int type, Node node) {
		// Replaces any previous data with a new parse of the node; the views change only when
		// populate runs.
		standingsData = new StandingsData(node);
	}

	@Override
	protected void populateViews() { }

	@Override
	protected void populate(int type) {
		super.populate(type);
        // flags goes unchanged to every setStandingsData call: 8 by default, and all bits set (~0,
        // that is -1) for NFL and WNBA apps.
        int flags = 8;
        if(Config.isNFLApp() || Config.isWNBAApp()){
            flags = ~0;
        }
        Activity activity = getActivity();
        // A detached fragment has no activity to build views with, so nothing is rebuilt.
        if (activity == null)
            return;
		// The frames are cleared first, so calling populate again rebuilds the groups once.
		leagueFrame.removeAllViews();
		divFrame.removeAllViews();
		confFrame.removeAllViews();
		playoffsFrame.removeAllViews();
		for (League league : standingsData.leagues) {
			StatsGroupView statsGroupView = new StatsGroupView(activity, true);
            statsGroupView.setStandingsData(league, league.teams, league.getPrimaryColumn(), (int)getResources().getDimension(R.dimen.team_name_column_width), false, flags);
			leagueFrame.addView(statsGroupView);
		}
		for (Division division : standingsData.divisions) {
			StatsGroupView statsGroupView = new StatsGroupView(activity, true);
            statsGroupView.setStandingsData(division, division.teams, division.getPrimaryColumn(), (int)getResources().getDimension(R.dimen.team_name_column_width), false, flags);
			divFrame.addView(statsGroupView);
		}
		for (Conference conference : standingsData.conferences) {
			// The conference team column width comes from the team names: each name is measured
			// with a 14 px bold paint, the widest is kept, 50 is added, and the sum is scaled by
			// the density. For example, a widest name of 110 px at density 2 gives (110 + 50) * 2
			// = 320 px, and an empty team list gives 50 * density.
			float density = getResources().getDisplayMetrics().density;
		    float maxSize = 0;
		    TextPaint mTextPaint = new TextPaint();
		    mTextPaint.setTextSize(14);
		    mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		    for(Standing standing : conference.conf_teams) {
		       float width = mTextPaint.measureText(standing.team);
		       if(width > maxSize) {
		           maxSize = width;
		       }
		    }
		    maxSize = (maxSize + 50) * density;
		    DLog.v("STANDINGS", "maxSize = " + maxSize);
			StatsGroupView statsGroupView = new StatsGroupView(activity, false);
            statsGroupView.setStandingsData(conference, conference.conf_teams, conference.getPrimaryColumn(), (int)maxSize, false, flags);
			confFrame.addView(statsGroupView);
		}
        for (Playoff playoff : standingsData.playoffs) {
            StatsGroupView statsGroupView = new StatsGroupView(activity, false);

            statsGroupView.setStandingsData(playoff, playoff.playoff_teams, playoff.getPrimaryColumn(), (int)getResources().getDimension(R.dimen.team_name_column_width), false, flags);
            playoffsFrame.addView(statsGroupView);
        }
		if (selectedType == null)
			selectedType = StandingsType.DIVISION;

		// NRL, WNBA, NBL and MLS apps skip selectType, so their frames keep the visibility set in
		// the layout and their buttons are not touched.
		if (!Config.isNRLApp() && !Config.isWNBAApp() && !Config.isNBLApp() && !Config.isMLSApp()) {
			selectType(selectedType);			
		}

		rootView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the selected state of all three buttons and shows only the matching frame; the league
	 * frame is never shown or hidden here.
	 */
	private void selectType(StandingsType type) {
		selectedType = type;
		divButton.setSelected(selectedType == StandingsType.DIVISION);
		confButton.setSelected(selectedType == StandingsType.CONFERENCE);
        playoffsButton.setSelected(selectedType == StandingsType.PLAYOFFS);
		divFrame.setVisibility(selectedType == StandingsType.DIVISION ? View.VISIBLE : View.GONE);
		confFrame.setVisibility(selectedType == StandingsType.CONFERENCE ? View.VISIBLE : View.GONE);
        playoffsFrame.setVisibility(selectedType == StandingsType.PLAYOFFS ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) 
	{
		// Clicking the already selected button does nothing.
		if (v.equals(divButton))
		{
			if (selectedType != StandingsType.DIVISION)
			{
				selectType(StandingsType.DIVISION);
			}
		}
		else if (v.equals(confButton))
		{
			if (selectedType != StandingsType.CONFERENCE)
			{
				selectType(StandingsType.CONFERENCE);
			}
		} else if (v.equals(playoffsButton)) {
            if (selectedType != StandingsType.PLAYOFFS) {
                selectType(StandingsType.PLAYOFFS);
            }
        }
	}
	
}
