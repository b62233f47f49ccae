/*
 * Shows one team's page: a button grid, name and division, logo, a standings table and button,
 * recent games, stat rows and a leaders grid. It follows the LoadingActivity cycle. onCreate reads
 * the team id and feature flags from the "team_config" config. loadWithNode parses the fetched
 * Node into teamData, and loadRequired stays true until that happens. populateViews inflates the
 * layout hidden, and populate fills every section from teamData before revealing the root view.
 * The button grid comes from server-sent buttons when there are any, or else from the include
 * flags, laid out two per row.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageCache.ImageCacheListener;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.LeaderGraphStatValue.Leader;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.depth.DepthChartActivity;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.lines.LinesActivity;
import com.belravel.nba.mobile.roster.CoachRosterActivity;
import com.belravel.nba.mobile.roster.RedesignedSortRosterActivity;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.standings.NrlStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamData.NamedValueStatArray;
import com.belravel.nba.mobile.statistics.team.data.TeamData.TeamButton;
import com.belravel.nba.mobile.statistics.team.data.TeamLeaderData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An activity for an individual team
 */
public class TeamActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker{

	/**
	 * Intent extra key under which callers pass the team id. The id becomes the loading id and
	 * decides whether a schedule button is offered. The field is public and static but not final.
	 */
	public static String EXTRA_ID = "Team Id";

    // These IDs work for all sets of views that have the same IDs as the statistic box in team_stat_row_view.xml (minus the prefix "stat_box_")
    private static class StatsRowViewIds {
        private final int box, name, value, detail;

        public StatsRowViewIds(int box, int name, int value, int detail) {
            this.box = box;
            this.name = name;
            this.value = value;
            this.detail = detail;
        }
    }

    /**
     * One entry per stat box, four in all. populateStatRows indexes this array by each stat's
     * position in a row, so a row can hold at most four stats.
     */
    private static StatsRowViewIds[] statsRowViewIds = new StatsRowViewIds[] {
            new StatsRowViewIds(R.id.stat_box_1, R.id.stat_1_name, R.id.stat_1_value, R.id.stat_1_detail),
            new StatsRowViewIds(R.id.stat_box_2, R.id.stat_2_name, R.id.stat_2_value, R.id.stat_2_detail),
            new StatsRowViewIds(R.id.stat_box_3, R.id.stat_3_name, R.id.stat_3_value, R.id.stat_3_detail),
            new StatsRowViewIds(R.id.stat_box_4, R.id.stat_4_name, R.id.stat_4_value, R.id.stat_4_detail)
    };
	
	/**
	 * Read from the EXTRA_ID intent extra in onCreate. It may be null when the caller passes no
	 * id.
	 */
	private String teamId;
	/**
	 * Null until loadWithNode parses the loaded Node. populate does nothing while it is null, and
	 * loadRequired reports a load is needed.
	 */
	private TeamData teamData;
	
	@BindView(R.id.team_activity_root) View rootView;
	@BindView(R.id.team_stat_row_frame) LinearLayout statRowsFrame;
	@BindView(R.id.leaders_frame) GridLayout leadersFrame;
	@BindView(R.id.team_stats_last_games_layout) LinearLayout lastGamesLayout;
	@BindView(R.id.team_logo) ImageView logoView;
    @BindView(R.id.team_standings) ViewGroup teamStandings;

    /**
     * Created in populateViews once the teamStandings container has been bound, and filled in
     * populate from the division data.
     */
    private StandingsStatsTable mStandingsStatsTable;

	/**
	 * Set by getStatsButton and getRosterButton, and compared by identity in onClick to tell those
	 * two buttons apart.
	 */
	View buttonStats,buttonRoster;

    /**
     * Default feature flags. loadTeamConfig may override them, and setupTeamPageButtons reads them
     * only when the data has no buttons of its own.
     */
    boolean includeSchedule = false;
    boolean includeRoster = true;
    boolean includeDepth = false;
    boolean includeCoaches = false;
    boolean includeFrontOffice = false;
    /**
     * Evaluated at construction time, so injuries are on by default only in the NFL app unless
     * "IncludeInjuries" overrides it.
     */
    boolean includeInjuries = Config.isNFLApp();
    boolean includeScores = false;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        // Id and flags are set before super.onCreate, so they are already in place for anything
        // the base creation step calls, such as getLoadingId.
        this.teamId = getIntent().getStringExtra(EXTRA_ID);
        // The schedule button needs a team id, so it is offered only when the intent carried one.
        includeSchedule= (teamId!= null);

        loadTeamConfig();
    	super.onCreate(savedInstanceState);
        // Hands the creation event to the application object when it implements
        // YinzLifecycleCallbacks; otherwise nothing else happens.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onCreate(this, savedInstanceState);
        }
    }

	@Override
	protected String getLoadingId() {
		// The loading key is the team id itself, and it may be null.
		return teamId;
	}
	
	@Override
	protected void loadWithNode(Node node) {
		DLog.v("Calling loadwithnode in RosterActivity");
		// Once this is set, loadRequired returns false and populate can fill the views.
		teamData = new TeamData(node);
	}

	@Override
	protected boolean loadRequired() {
		return teamData == null;
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// Replaces whatever title the base class set with the fixed "team" string.
		setTitle(getString(R.string.team));
	}

	/**
	 * Each flag changes only when "team_config" has a child of that name; a missing child keeps
	 * the field's default.
	 */
	private void loadTeamConfig(){
		Node teamFeatures = ConfigLoader.retrieveConfig("team_config");

        if(teamFeatures.hasChildWithName("IncludeRoster")){
            this.includeRoster = teamFeatures.getBooleanChildWithName("IncludeRoster");
        }

        // Both "IncludeLines" and "IncludeDepthChart" write includeDepth. When both are present,
        // the later "IncludeDepthChart" value is the one kept.
        if(teamFeatures.hasChildWithName("IncludeLines")){
            this.includeDepth = teamFeatures.getBooleanChildWithName("IncludeLines");
        }

        if(teamFeatures.hasChildWithName("IncludeDepthChart")){
            this.includeDepth = teamFeatures.getBooleanChildWithName("IncludeDepthChart");
        }

        if(teamFeatures.hasChildWithName("IncludeInjuries")){
            this.includeInjuries = teamFeatures.getBooleanChildWithName("IncludeInjuries");
        }

        if(teamFeatures.hasChildWithName("IncludeCoaches")){
            this.includeCoaches = teamFeatures.getBooleanChildWithName("IncludeCoaches");
        }

        if(teamFeatures.hasChildWithName("IncludeFrontOffice")){
            this.includeFrontOffice = teamFeatures.getBooleanChildWithName("IncludeFrontOffice");
        }

        if(teamFeatures.hasChildWithName("IncludeScores")) {
            this.includeScores = teamFeatures.getBooleanChildWithName("IncludeScores");
        }
	}

    @Override
    protected void populateViews() {
        // The root is hidden here and made visible only at the end of populate, so half-filled
        // views are not shown.
        setContentView(R.layout.team_activity);
        ButterKnife.bind(this);
        rootView.setVisibility(View.INVISIBLE);
        // The table draws into the bound teamStandings container, so this must run after
        // ButterKnife.bind.
        mStandingsStatsTable = new StandingsStatsTable(this, teamStandings);
    }

    @Override
	protected void populate() {
		// Nothing is drawn until loadWithNode has produced teamData.
		if(teamData == null)
			return;
		
		populateTitlebar();
        // Rebuilds the button grid on every populate. The grid clears its old views first, so a
        // refresh does not stack duplicate buttons.
        setupTeamPageButtons();

		//team info
		format.formatTextView(rootView, R.id.team_stats_team_name, teamData.name);

        //team standing
        if(teamData.division != null && !teamData.division.isEmpty()){
            // The first division entry is passed along with the division's team list. With no
            // division data the whole standings section is removed.
            mStandingsStatsTable.populateData_NEW(teamData.division.get(0), teamData.division.teams, false);
        } else {
            setViewVisibility(teamStandings, View.GONE);
        }

        // The subtitle depends on the league. D-League and NBL show the team description in upper
        // case, NRL hides it, and the rest show the division heading, so a heading of "Central"
        // becomes "CENTRAL DIVISION".
        if(Config.isNBADLeagueApp() || Config.isNBLApp()) {
            format.formatTextView(rootView, R.id.team_stats_team_division, teamData.description.toUpperCase());
        } else if (Config.isNRLApp()) {
            TextView tv = findViewById(R.id.team_stats_team_division);
            tv.setVisibility(View.GONE);
        } else {
            format.formatTextView(rootView, R.id.team_stats_team_division, teamData.division.heading.toUpperCase() + " DIVISION");
        }
        // The logo is looked up by tricode in its light-background form and delivered through
        // mainHandler into logoView, so it may appear after the rest of the page.
        LogoFactory.logoForTriCode(teamData.tricode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoView), null);
		
		View lastGamesHeader = this.rootView.findViewById(R.id.team_stats_last_games_header);
		// The header appears only with at least one recent game. Its right text is the heading and
		// its left text is the detail.
		if(!teamData.lastGames.isEmpty()){
			lastGamesHeader.setVisibility(View.VISIBLE);
			
			TextView textViewHeadingRight = (TextView) lastGamesHeader.findViewById(R.id.header_in_page_text_right);
			textViewHeadingRight.setText(teamData.lastGamesHeading);
			TextView textViewHeadingLeft = (TextView) lastGamesHeader.findViewById(R.id.header_in_page_text_left);
			textViewHeadingLeft.setText(teamData.lastGamesDetail);
		}
		else
			lastGamesHeader.setVisibility(View.GONE);
		
		// Stat rows, the standings button and recent results are filled in turn. Each one clears
		// its own container first.
		populateStatRows(statRowsFrame,teamData.stats);
		populateStandings();
		populateLastResults();
		
		// These leagues use the teamLeaders list of TeamLeaderData in a roster-style layout, and
		// all others use the LeaderGraphStatValue list below.
		if(Config.isNHLApp()||Config.isNBAApp()||Config.isWNBAApp()||Config.isAHLApp()||Config.isAFLApp()||Config.isNBLApp() ){
			//Are there enough leaders to show?
			if(teamData.teamLeaders.size()>= 2 && (teamData.teamLeaders.isEmpty() || !"--".equals(teamData.teamLeaders.get(0).name))){
				View header = rootView.findViewById(R.id.leaders_header);
				header.setVisibility(View.VISIBLE);
				populateNHLLeaders(leadersFrame,teamData.teamLeaders);
			}else{
				leadersFrame.setVisibility(View.GONE);
			}
		} else {
			View leadersHeader = rootView.findViewById(R.id.leaders_header);

			// Leaders are hidden when there are fewer than two rows or when the first row's home
			// leader is named "--". For example, one row hides the section, and three rows with
			// real names show it.
			if(teamData.leaders.size()<2 ||(!(teamData.leaders.isEmpty()) && "--".equals(teamData.leaders.get(0).homeLeader.name))){
				leadersFrame.setVisibility(View.GONE);
				leadersHeader.setVisibility(View.GONE);
			}
			else{
				leadersFrame.setVisibility(View.VISIBLE);
				leadersHeader.setVisibility(View.VISIBLE);
				populateLeaders(leadersFrame,teamData.leaders);
			}
		}

        // The root becomes visible only after every section is filled, matching the INVISIBLE set
        // in populateViews.
        rootView.setVisibility(View.VISIBLE);
        // The analytics page event is sent only when Adobe tracking is enabled and only after the
        // data has been drawn.
        if(AdobeManager.ADOBE_ENABLED)
            super.loadedAdobeExtraVarsReady();
	}

    /**
     * Uses the team's buttons from the loaded data if there are any; otherwise builds the default ones.
     */
    private void setupTeamPageButtons(){

        // Old buttons are removed so a repeat populate starts from an empty container.
        ViewGroup buttonLayout = findViewById(R.id.team_activity_button_layout);
        buttonLayout.removeAllViews();

        LinearLayout thisLine = null;
        List<View> allViews = new ArrayList<>();

        // Default buttons are built in a fixed order with statistics first. Each optional button
        // depends on its include flag.
        if(teamData == null || teamData.teamButtons == null || teamData.teamButtons.isEmpty()){

            allViews.add(getStatsButton());

            if (includeRoster) {
                allViews.add(getRosterButton());
            }

            if(includeSchedule)
                allViews.add(getScheduleButton());

            if(includeDepth)
                allViews.add(getDepthButton());

            if(includeCoaches)
                allViews.add(getCoachesButton());
            if(includeFrontOffice)
                allViews.add(getFrontOfficeButton());

            if (includeInjuries) {
                allViews.add(getInjuriesButton());
            }

            if(includeScores) {
                DLog.v("scoresButton", "includeScores");
                allViews.add(getScoresButton());
            }

        } else {
            // Each server button gets its label, an icon Picasso loads from iconUrl, and a click
            // that resolves ycUrl through YCUrlResolver with the PUSH_TOP launch type.
            for (final TeamButton button : teamData.teamButtons) {

                View fanButtonView = inflate.inflate(R.layout.button_item_box, null);

                // A width of 0 with weight 1 makes the two buttons in a row share its width
                // equally. The height is 45dp converted to pixels for this screen.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
                param.weight = 1;
                fanButtonView.setLayoutParams(param);

                FontButton button_text = fanButtonView.findViewById(R.id.button_item_box_text);
                button_text.setText(button.label);

                Picasso.get().load(button.iconUrl).into((ImageView)fanButtonView.findViewById(R.id.button_item_box_icon));
                fanButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YCUrlResolver.get().resolveUrl(button.ycUrl, TeamActivity.this, URLResolver.LaunchType.PUSH_TOP);
                    }
                });
                allViews.add(fanButtonView);
            }
        }

        // Lays out each button
        for(int i = 0; i < allViews.size(); i++){
            if(i % 2 == 0){
                thisLine = new LinearLayout(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 1dp bottom margin leaves a thin gap between button rows.
                param.setMargins(0,0,0,UiUtils.pixelsFromDips(1, this));
                thisLine.setLayoutParams(param);
                thisLine.setOrientation(LinearLayout.HORIZONTAL);
                thisLine.addView(allViews.get(i));

                if(i+1 == allViews.size() && buttonLayout != null)
                    buttonLayout.addView(thisLine); // If this is the last button, also add it to layout here.
            } else {
                if(thisLine != null)
                    thisLine.addView(allViews.get(i));
                if(buttonLayout != null)
                    buttonLayout.addView(thisLine); // Add a line to layout after every 2 buttons
            }
        }

        // The container is shown only when at least one button was built.
        if(buttonLayout != null)
            buttonLayout.setVisibility(allViews.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private View getStatsButton(){

        // Kept in buttonStats so onClick can recognise this view. Its own listener opens team
        // statistics with the team id under the "team stats activity extra team id" key.
        buttonStats = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        buttonStats.setLayoutParams(param);
        FontButton button_text = buttonStats.findViewById(R.id.button_item_box_text);
        button_text.setText(R.string.statistics);
        ImageView button_img = buttonStats.findViewById(R.id.button_item_box_icon);
        button_img.setImageResource(R.drawable.icon_statistics);
        buttonStats.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TeamActivity.this, TeamStatisticsActivity.class);
                intent.putExtra("team stats activity extra team id", teamId);
                startActivity(intent);
            }
        });

        return buttonStats;

    }
	
	private View getRosterButton(){
        // Kept in buttonRoster for the identity check in onClick. A click opens the roster screen
        // with the team id under its EXTRA_TEAM_ID key.
        buttonRoster = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        buttonRoster.setLayoutParams(param);
        FontButton button_text = buttonRoster.findViewById(R.id.button_item_box_text);
        button_text.setText(R.string.roster);
        ImageView button_img = buttonRoster.findViewById(R.id.button_item_box_icon);
        button_img.setImageResource(R.drawable.icon_players);
        buttonRoster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamActivity.this, RedesignedSortRosterActivity.class);
                intent.putExtra(RedesignedSortRosterActivity.EXTRA_TEAM_ID, teamId);
                startActivity(intent);
            }
        });

        return buttonRoster;
	}

    private View getScheduleButton(){
        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        button.setLayoutParams(param);
        FontButton button_text = button.findViewById(R.id.button_item_box_text);
        button_text.setText(R.string.schedule);
        ImageView button_img = button.findViewById(R.id.button_item_box_icon);
        button_img.setImageResource(R.drawable.icon_cal);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamActivity.this, CalendarActivity.class);

                // A Team is built from an empty Node and given only the loaded team's name and id,
                // then passed whole as the "CalendarActivity team data" extra. teamData is read
                // when the button is clicked, not when it is built.
                Team team = new Team(new Node());
                team.name = teamData.name;
                team.id = teamData.id;

                intent.putExtra("CalendarActivity team data", team);
                startActivity(intent);
            }
        });

        return button;
    }

    private View getCoachesButton(){

        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        button.setLayoutParams(param);
        FontButton button_text = button.findViewById(R.id.button_item_box_text);
        button_text.setText("COACHES");
        ImageView button_img = button.findViewById(R.id.button_item_box_icon);
        button_img.setImageResource(R.drawable.icon_coaching);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the coach roster with no extras.
                Intent intent = new Intent(TeamActivity.this, CoachRosterActivity.class);
                startActivity(intent);
            }
        });

        return button;
    }

    private View getFrontOfficeButton(){
        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        button.setLayoutParams(param);
        FontButton button_text = button.findViewById(R.id.button_item_box_text);
        button_text.setText("FRONT OFFICE");
        ImageView button_img = button.findViewById(R.id.button_item_box_icon);
        button_img.setImageResource(R.drawable.icon_corporate);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the same CoachRosterActivity as the coaches button, also with no extras.
                Intent intent = new Intent(TeamActivity.this, CoachRosterActivity.class);
                startActivity(intent);
            }
        });

        return button;
    }

    private View getInjuriesButton(){
        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        button.setLayoutParams(param);
        FontButton button_text = button.findViewById(R.id.button_item_box_text);
        button_text.setText("INJURIES");
        ImageView button_img = button.findViewById(R.id.button_item_box_icon);
        button_img.setImageResource(R.drawable.icon_injury);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamActivity.this, InjuryActivity.class);
                // The team id travels under the "Injury Activity extra id" key.
                intent.putExtra("Injury Activity extra id", teamId);
                startActivity(intent);
            }
        });

        return button;
    }

    private View getScoresButton(){
        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        button.setLayoutParams(param);
        FontButton button_text = button.findViewById(R.id.button_item_box_text);
        button_text.setText("SCORES");
        ImageView button_img = button.findViewById(R.id.button_item_box_icon);
        button_img.setImageResource(R.drawable.icon_scores);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamActivity.this, ScoresActivity.class);
                // The scores screen receives the scores_link_label string as its default button
                // label, and no team id.
                intent.putExtra("Extra default button link label", getApplicationContext().getString(R.string.scores_link_label));
                startActivity(intent);
            }
        });

        return button;
    }

	private View getDepthButton(){
        View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        param.weight = 1;
        button.setLayoutParams(param);
        // The label is "DEPTH CHART" in the NFL app and the lines string elsewhere. Both use the
        // draft icon.
        if(Config.isNFLApp()) {
        	FontButton button_text = button.findViewById(R.id.button_item_box_text);
	        button_text.setText("DEPTH CHART");

	    }
        else{    
        	FontButton button_text = button.findViewById(R.id.button_item_box_text);
	        button_text.setText(R.string.lines);
        }
        ImageView button_img = button.findViewById(R.id.button_item_box_icon);
        button_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_draft));
        
        button.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View view) {
        		
        		/**
        		 * If strings.xml has a depth chart url, it is shown in the web view;
        		 * otherwise the built-in depth chart is shown.
        		 */
        		
        		if(Config.isNFLApp()){
    	    		// "DEFAULT" is a sentinel that stays in place when the depth_chart_url
    	    		// resource is missing, because the NotFoundException is swallowed below.
    	    		String url = "DEFAULT";
    	    		try{
    	    			url = getResources().getString(R.string.depth_chart_url);
    	    		}
    	    		catch(Resources.NotFoundException e){
    	    		}	
    	    		
    	    		// With the sentinel the built-in DepthChartActivity opens. Any real URL is
    	    		// shown in WebActivity with a fixed "DEPTH CHART" title.
    	    		if (url.equals(null) || url.equals("DEFAULT")){
    	    			// No url in strings.xml, so use the built-in depth chart.
    	    			startActivity(new Intent(TeamActivity.this,DepthChartActivity.class));
    	    			DLog.v("DepthChart","No external depth chart url available in strings");
    	    		}
    	    		else{
    	    			
    	    			// Otherwise launch the web view to display the content from the external url.
    	    			DLog.v("DepthChart","Found external depth chart url in strings:" + url);
    	    			String title = "DEPTH CHART";
    	    			Intent webActivityIntent = new Intent(getApplicationContext(), WebActivity.class);
    	    			webActivityIntent.putExtra("Web activity extra title", title);
    	    			webActivityIntent.putExtra("Web activity extra url", url);
    	    			startActivity(webActivityIntent);
    	    		}
        		}
        		else{
        			// Outside the NFL app the button always opens the lines screen.
        			startActivity(new Intent(TeamActivity.this,LinesActivity.class));
        		}
        	}
        });
        
        return button;
	}

	private void populateLastResults(){
		// Cleared first so a refresh does not repeat rows.
		lastGamesLayout.removeAllViews();

		for(ScheduleGame row: teamData.lastGames){
			View teamRowView = inflate.inflate(R.layout.team_last_games_row,lastGamesLayout,false);

			FontTextView at =teamRowView.findViewById(R.id.team_last_game_at);
            // Home games read "vs." and away games read "@", followed by the opponent's tricode,
            // the formatted date and the result text.
            at.setText(row.home ? "vs." : "@");

            FontTextView name = teamRowView.findViewById(R.id.team_last_game_opponent);
            name.setText(row.opponentTriCode);

			FontTextView date = teamRowView.findViewById(R.id.team_last_game_date);
			date.setText(row.date_formatted);

			FontTextView result = teamRowView.findViewById(R.id.team_last_game_result);
			result.setText(row.result);

			lastGamesLayout.addView(teamRowView);
		}

        // The game tracker button goes after the game rows and only when there is at least one
        // game. The team id is passed only in the NBL and D-League apps, under the "gametracker
        // teamid" key.
        if(!teamData.lastGames.isEmpty()) {
            View gameTracker = inflate.inflate(R.layout.team_button_item_box_r, lastGamesLayout, false);
            FontButton button = gameTracker.findViewById(R.id.button_item_box_text);
            button.setText(R.string.game_tracker);
            gameTracker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TeamActivity.this, GamestatsScheduleActivity.class);
                    if(Config.isNBLApp() || Config.isNBADLeagueApp()) {
                        intent.putExtra("gametracker teamid", teamId);
                    }
                    startActivity(intent);
                }
            });
            lastGamesLayout.addView(gameTracker);
        }
	}

	private void populateStandings(){
		
		// The standings button is labelled and wired only when division data exists. Otherwise it
		// keeps whatever the layout gave it and only a log line is written.
		if(teamData.division != null && !teamData.division.isEmpty()){
			View standingsButton = rootView.findViewById(R.id.standings_button_item);
            // NBL and NRL call it a ladder, and the other leagues call it standings.
            if(Config.isNBLApp() || Config.isNRLApp()){
                TextView standingsButtonText = (TextView)(standingsButton.findViewById(R.id.button_item_box_text));
                standingsButtonText.setText(R.string.ladder);
            } else {
                TextView standingsButtonText = (TextView)(standingsButton.findViewById(R.id.button_item_box_text));
                standingsButtonText.setText(R.string.standings);
            }

			standingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // NRL has its own standings screen, and every other league opens the tabbed
                    // standings.
                    if(!Config.isNRLApp()) {
                        startActivity(new Intent(TeamActivity.this, StandingsTabActivity.class));
                    } else {
                        startActivity(new Intent(TeamActivity.this, NrlStandingsActivity.class));
                    }
				}
			});
		}else{
			DLog.v("No standings info for team to display");
		}
	}

	/**
	 * Each stat array becomes a header view followed by a row of up to four boxes. Both views are
	 * inflated against the frame so their layout params fit it but are not attached until addView.
	 */
	private void populateStatRows(LinearLayout frame, ArrayList<NamedValueStatArray> data)
    {
        frame.removeAllViews();
        for(NamedValueStatArray row : data)
        {
            View teamRowView = inflate.inflate(R.layout.team_stat_row_view, frame, false); // row view
            View teamInPageRowView = inflate.inflate(R.layout.header_in_page,frame,false);

            TextView headerText = (TextView)teamInPageRowView.findViewById(R.id.header_in_page_text);
            // A null or empty header hides only the header text. The header view itself is still
            // added above the row.
            if(row.header==null || row.header.length()==0){
                headerText.setVisibility(View.GONE);
            }
            else{
                headerText.setText(row.header);
            }


            // Populate row view
            for(int i=0; i < row.size(); i++)
            {
                NamedValueStat stat = row.get(i);
                // Stat i fills box i, so more than four stats in a row would run past the end of
                // statsRowViewIds.
                StatsRowViewIds src = statsRowViewIds[i]; // IDs of the stats box

                TextView statName = (TextView)teamRowView.findViewById(src.name);
                statName.setText(getStatsName(stat));
                setStatsContentDescription(statName, stat);
                ((TextView)teamRowView.findViewById(src.value)).setText(stat.value); // value

                TextView detail = (TextView)teamRowView.findViewById(src.detail); // detailed description
                setStatDetail(detail, getDetail(stat));
            }

            // Hides boxes without data
            for(int i = row.size(); i < statsRowViewIds.length; i++){
                teamRowView.findViewById(statsRowViewIds[i].box).setVisibility(View.GONE);
            }

            // The header is added before its row so it appears above it.
            frame.addView(teamInPageRowView); // add header
            frame.addView(teamRowView); // add row view (with data)

        }
    }

    /**
     * Tablets get the full detail text and phones get the short name. On phones setStatDetail
     * hides the view, so that value is not shown.
     */
    private String getDetail(NamedValueStat stat){
        return Config.isTABLET ? stat.detail : stat.shortName;
    }

    private String getDetail(NamedValueStatArray data, int index){
        return getDetail(data.get(index));
    }

    /**
     * On phones the detail view is hidden and the passed text is ignored.
     */
    private void setStatDetail(TextView detailView, String detail){
        if(Config.isTABLET){
            detailView.setText(detail);
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE); // hides on mobile
        }
    }

    /**
     * Tablets show the full stat name and phones show the short name.
     */
    private String getStatsName(NamedValueStat stat){
        return Config.isTABLET ? stat.name : stat.shortName;
    }

    private String getStatsName(NamedValueStatArray data, int index){
        return getStatsName(data.get(index));
    }

    /**
     * Chooses the singular or plural spoken name by whether the value parses to exactly 1. An
     * empty singular or plural falls back to the plain name.
     */
    private void setStatsContentDescription(TextView statName, NamedValueStat nvstat) {
        if (statName == null) {
            return;
        }
        float fValue = -1;    // so an invalid value won't be mistaken for 1
        try {
            fValue = Float.parseFloat(nvstat.value);
        } catch (NumberFormatException ex) {
            // ignore
        }
        // For example, "1" and "1.0" give the singular name. "12", "0.5" and an unparseable "--"
        // (left at -1) give the plural.
        if (fValue != 1.0f) {
            statName.setContentDescription(!TextUtils.isEmpty(nvstat.namePlural) ? nvstat.namePlural : nvstat.name);
        } else {
            statName.setContentDescription(!TextUtils.isEmpty(nvstat.nameSingular) ? nvstat.nameSingular : nvstat.name);
        }
    }

    private void setStatsContentDescription(TextView statName, NamedValueStatArray data, int index) {
        setStatsContentDescription(statName, data.get(index));
    }

	/**
	 * Builds one roster-style card per leader in the grid. A card shows its heading, number and
	 * position separated by two spaces, the name and two stats, with height and weight left blank.
	 */
	private void populateNHLLeaders(GridLayout leadersFrame, ArrayList<TeamLeaderData> leaderStats){
		
		leadersFrame.removeAllViews();
		
		// An empty list leaves the frame cleared and its visibility unchanged.
		if(leaderStats.isEmpty())
			return;
		
		for(final TeamLeaderData leader : leaderStats){
			
			View view = inflate.inflate(R.layout.roster_player_nhl,leadersFrame,false);
			
			TextView heading = view.findViewById(R.id.roster_player_leader_text);
			heading.setText(leader.heading);
			heading.setVisibility(View.VISIBLE);

			TextView number = view.findViewById(R.id.roster_player_number);
			number.setText(String.format("%s  %s", leader.number, leader.position));

			TextView name = view.findViewById(R.id.roster_player_name);
			name.setText(leader.name);

			format.formatTextView(view, R.id.roster_player_height, "", true);
			format.formatTextView(view, R.id.roster_player_weight, "", true);
			format.formatTextView(view, R.id.roster_player_stat1, leader.stat0, true);
			format.formatTextView(view, R.id.roster_player_stat2, leader.stat1, true);

			final ImageView head = view.findViewById(R.id.roster_player_thumb);
			// Picasso loads the photo with player_missing as placeholder and error image. With no
			// URL the thumb keeps its layout image.
			if(!TextUtils.isEmpty(leader.imageUrl)){
				Picasso.get().load(leader.imageUrl)
						.error(R.drawable.player_missing)
						.placeholder(R.drawable.player_missing)
						.into(head);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the player with a shared-element transition on the thumb named
					// "playerImage", and passes the image URL so the next screen can show the same
					// picture.
					Intent intent = PlayerActivity.getIntent(TeamActivity.this, leader.id);
					ActivityOptionsCompat options = ActivityOptionsCompat.
							makeSceneTransitionAnimation(TeamActivity.this, head,
									"playerImage");
					intent.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);
					startActivity(intent, options.toBundle());
				}
			});
			// Undefined row and column specs let GridLayout place each card in the next free cell
			// in order. Each card gets its own new LayoutParams.
			leadersFrame.addView(view, new GridLayout.LayoutParams(teamRowSpec,teamColumnSpec));
		}
		leadersFrame.setVisibility(View.VISIBLE);
		
	}

    /**
     * Shared by every card populateNHLLeaders adds. These are initialised at construction even
     * though they are declared after that method.
     */
    private GridLayout.Spec teamColumnSpec = GridLayout.spec(GridLayout.UNDEFINED);
    private GridLayout.Spec teamRowSpec = GridLayout.spec(GridLayout.UNDEFINED);
	/**
	 * Builds one leader_view per stat row for the non-NHL-style leagues, using each row's away
	 * leader and the row title as its category.
	 */
	private void populateLeaders(GridLayout leadersFrame, ArrayList<LeaderGraphStatValue> leaders)
	{
		leadersFrame.removeAllViews();
		
		for(LeaderGraphStatValue row : leaders)
		{
			View leaderView = inflate.inflate(R.layout.leader_view, null);
			populateLeaderView(leaderView,row.awayLeader,row.title);
			leadersFrame.addView(leaderView);
		}	
		
		leadersFrame.setVisibility(View.VISIBLE);
	}
	
	private void populateLeaderView(View leaderView, Leader leader, String category)
	{
		TextView playerName = (TextView)leaderView.findViewById(R.id.leader_view_player_name);
		playerName.setText(leader.name);
		
		TextView categoryText = (TextView)leaderView.findViewById(R.id.leader_view_category);
		categoryText.setText(category);
		
		TextView stat1Text = (TextView)leaderView.findViewById(R.id.leader_view_stat_primary);
		stat1Text.setText(leader.stat0Text);
		
		TextView stat2Text = (TextView)leaderView.findViewById(R.id.leader_view_stat_secondary);
		stat2Text.setText(leader.stat1Text);
		
		ImageView thumb = leaderView.findViewById(R.id.leader_view_thumb);
		
		// A cached bitmap is set at once. Otherwise the image is fetched with the thumb passed
		// along as the tag object, and the callback sets it on the UI thread.
		if(ImageCache.containsImageForUrl(leader.imageUrl))
			thumb.setImageBitmap(ImageCache.cachedImageForUrl(leader.imageUrl));
		else
			ImageCache.retreiveImage(mainHandler, leader.imageUrl, new ImageCacheListener(){

				@Override
				public void onImageRetreived(String url, final Bitmap bitmap, Object imgObj) {
					final ImageView img = (ImageView)imgObj;
					TeamActivity.this.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							img.setImageBitmap(bitmap);						
						}
					});
				}
			}, thumb);
		
		// The Leader is stored as the tag so onClick can recover the player id and image URL from
		// the clicked view.
		leaderView.setTag(leader);
		leaderView.setOnClickListener(this);
	}
		
	@Override
    public void onClick(View view) {
		// Handles the stats and roster buttons by identity and leader views by their Leader tag.
		// The view is then passed to the base class onClick in every case.
		if(view.equals(buttonStats)){
            Intent intent = new Intent(this, TeamStatisticsActivity.class);
            intent.putExtra("team stats activity extra team id", teamId);
            startActivity(intent);
        } else if(view.equals(buttonRoster)) {
            Intent intent = new Intent(this, RedesignedSortRosterActivity.class);
            intent.putExtra(RedesignedSortRosterActivity.EXTRA_TEAM_ID, teamId);
            startActivity(intent);

        } else if (view.getTag() != null && view.getTag() instanceof Leader){
			Leader	leader = (Leader)view.getTag();

            // Same player transition as the roster-style cards, with the leader view's own thumb
            // as the shared element.
            Intent intent = PlayerActivity.getIntent(this, leader.id);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, view.findViewById(R.id.leader_view_thumb),
                            "playerImage");
            intent.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);
            startActivity(intent, options.toBundle());

        }

        super.onClick(view);
	}


	@Override
	protected String getAdobePageDetail() {
		// Reads teamData.name, so this is only valid after the data has loaded.
		return teamData.name;
	}

	@Override
	public HashMap<String,String> getLoadedAdobeExtraVars(){
		// No extra analytics variables; a new empty map is returned on each call.
		return new HashMap<>();
	}

    @Override
    public void onBackPressed () {
        // When the application implements YinzLifecycleCallbacks and its onBackPressed returns
        // true, the back press is treated as handled. Otherwise the default back behaviour runs.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
                if(!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this))
                    super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base class handles the change first, then the application is told if it implements
        // YinzLifecycleCallbacks.
        super.onConfigurationChanged(newConfig);
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the base class first, then to the application if it implements
        // YinzLifecycleCallbacks.
        super.onActivityResult(requestCode, resultCode, data);
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_team;
	}

	@Override
	protected int getCannedLoadingId() {
		// Raw team_stats data used by the loading base class as its canned load.
		return R.raw.team_stats;
	}

	@Override
	protected int getLoadingPath() {
		// String resource naming the path the team stats are loaded from.
		return R.string.LOADING_PATH_TEAM_STATS;
	}

    @Override
    protected boolean usesRefreshButton() {
        // Tells the base class to offer a refresh button on this screen.
        return true;
    }
}
