/*
 * Shows an NCAA game's play-by-play as a filterable list. populateViews builds the screen with
 * every filter button and logo hidden, loadWithNode parses the response into playsData, and
 * populate fills team logos and names, asks for each play's thumbnail and sorts the plays into
 * per-quarter lists. Two filters combine to pick the visible list: all plays or scoring plays, and
 * one of five quarters, giving ten prebuilt lists held in allMap and scoresMap. selection and
 * quarter survive between populate calls, so a reload keeps the user's filter. Thumbnails arrive
 * later through onImageRetreived, which finds the matching row by its tag.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayListAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NCAAPlayByPlayActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	private FontButton buttonAll;
	private FontButton buttonScores;
	private FontButton button1st;
	private FontButton button2nd;
	private FontButton button3rd;
	private FontButton button4th;
	private FontButton buttonOT;
	private List<FontButton> quarterButtons;

	private View logoBar;
	private ImageView logoAway;
	private ImageView logoHome;
	private TextView awayLabel;
	private TextView homeLabel;

	private ListView list;
	private PlayListAdapter listAdapter;

	/**
	 * Together these pick one list: selection chooses allMap or scoresMap, and quarter is the key.
	 * A null selection means nothing has been chosen yet, and populate then applies the data's
	 * default tab.
	 */
	private ListSelection selection;
	private Quarter quarter;
	private boolean hasOvertime;

	/**
	 * Filled by rowsForAll with a list for each of the five quarters, never empty thanks to
	 * placeholder rows, so selectList's lookups find a list once rowsForAll has run.
	 */
	private HashMap<Quarter, ArrayList<PlayRow>> allMap;
	private HashMap<Quarter, ArrayList<PlayRow>> scoresMap;

	private enum ListSelection
	{
		ALL, SCORES
	}

	public enum Quarter
	{
		Q1, Q2, Q3, Q4, OT;

		/**
		 * The default label sits on the "1" case, so any unmatched string, such as "5", yields Q1;
		 * rowsForAll instead files any period other than "1" to "4" under OT.
		 */
		public static Quarter fromString(String q_string){
			switch(q_string){
				default:
				case "1":
					return Q1;
				case "2":
					return Q2;
				case "3":
					return Q3;
				case "4":
					return Q4;
				case "OT":
					return OT;
			}
		}
	}

	@Override
	protected void populateViews()
	{
        // Every filter button and logo starts hidden here and is shown by populate once data has
        // arrived.
        setContentView(R.layout.play_by_play_activity);

        list = (ListView)findViewById(R.id.play_by_play_activity_list);
        listAdapter = new PlayListAdapter(this);
        list.setAdapter(listAdapter);

        buttonAll = (FontButton)findViewById(R.id.play_by_play_activity_button_all_plays);
        buttonAll.setText("ALL PLAYS");
        buttonAll.setOnClickListener(this);
        buttonAll.setVisibility(View.GONE);

        buttonScores = (FontButton)findViewById(R.id.play_by_play_activity_button_scoring_plays);
        buttonScores.setText("SCORING PLAYS");
        buttonScores.setOnClickListener(this);
        buttonScores.setVisibility(View.GONE);

        button1st = (FontButton)findViewById(R.id.play_by_play_activity_button_1st);
        button1st.setText("1ST");
        // The Quarter tag lets selectList highlight the right button by comparing tags with the
        // current quarter; == is enough because enum constants are single instances.
        button1st.setTag(Quarter.Q1);
        button1st.setOnClickListener(this);
        button1st.setVisibility(View.GONE);

        button2nd = (FontButton)findViewById(R.id.play_by_play_activity_button_2nd);
        button2nd.setText("2ND");
        button2nd.setTag(Quarter.Q2);
        button2nd.setOnClickListener(this);
        button2nd.setVisibility(View.GONE);

        button3rd = (FontButton)findViewById(R.id.play_by_play_activity_button_3rd);
        button3rd.setText("3RD");
        button3rd.setTag(Quarter.Q3);
        button3rd.setOnClickListener(this);
        button3rd.setVisibility(View.GONE);

        button4th = (FontButton)findViewById(R.id.play_by_play_activity_button_4th);
        button4th.setText("4TH");
        button4th.setTag(Quarter.Q4);
        button4th.setOnClickListener(this);
        button4th.setVisibility(View.GONE);

        buttonOT = (FontButton)findViewById(R.id.play_by_play_activity_button_ot);
        buttonOT.setText("OT");
        buttonOT.setTag(Quarter.OT);
        buttonOT.setOnClickListener(this);
        buttonOT.setVisibility(View.GONE);

        // Holds only the quarter buttons, so the highlight loop in selectList leaves the all and
        // scoring buttons alone.
        quarterButtons = Arrays.asList(button1st, button2nd, button3rd, button4th, buttonOT);

        logoBar = (View)findViewById(R.id.pbp_activity_logo_bar);
        logoBar.setVisibility(View.GONE);

        logoAway = (ImageView)findViewById(R.id.pbp_activity_away_logo);
        logoAway.setVisibility(View.GONE);

        logoHome = (ImageView)findViewById(R.id.pbp_activity_home_logo);
        logoHome.setVisibility(View.GONE);

        awayLabel = (TextView)findViewById(R.id.pbp_activity_away_label);
        homeLabel = (TextView)findViewById(R.id.pbp_activity_home_label);
	}

	@Override
	protected String getLoadingId()
	{
		return gameId;
	}

	@Override
	protected GameStatsActivity.GameStatsActivityType getType()
	{
		return GameStatsActivity.GameStatsActivityType.TRACKER;
	}

	@Override
	protected void loadWithNode(Node n)
	{
		// playsData is parsed before delegating, so the field already holds the new data when the
		// superclass handling runs.
		playsData = new PlaysData(n);
		super.loadWithNode(n);
	}

	@Override
	protected void populate()
	{
        titlebarButtonRight.setText("PLAY-BY-PLAY");

        for(Plays plays : playsData){
        	for(Play play : plays){
		        // Each play is passed as the request tag, and onImageRetreived casts that tag back
		        // to Play to find its row.
		        ThumbnailCache.retreiveImage(mainHandler, play.thumb_url, null, play);
	        }
        }

        listAdapter.setTeams(playsData.homeTeam, playsData.awayTeam);
        listAdapter.setCacheListener(this, mainHandler);

        LogoFactory.logoForTriCode(playsData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoAway), null);
        LogoFactory.logoForTriCode(playsData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoHome), null);

        awayLabel.setText(playsData.awayTeam.name);
        homeLabel.setText(playsData.homeTeam.name);

        // Must run before the button setup below: it sets hasOvertime, which enables the OT
        // button, and it fills the maps that selectList reads.
        rowsForAll(playsData);

        buttonAll.setVisibility(View.VISIBLE);
        buttonScores.setVisibility(View.VISIBLE);
        button1st.setVisibility(View.VISIBLE);
	// Quarter buttons appear only up to the reported period count; for example, a totalPeriods of
	// 2 shows 1ST and 2ND and hides 3RD and 4TH. OT stays visible but is disabled when there are
	// no overtime plays.
	button2nd.setVisibility(playsData.totalPeriods >= 2 ? View.VISIBLE : View.GONE);
	button3rd.setVisibility(playsData.totalPeriods >= 3 ? View.VISIBLE : View.GONE);
	button4th.setVisibility(playsData.totalPeriods >= 4 ? View.VISIBLE : View.GONE);
        buttonOT.setVisibility(View.VISIBLE);
        buttonOT.setEnabled(hasOvertime);
        logoBar.setVisibility(View.VISIBLE);

        // On a later populate, such as after a refresh, the current filter and quarter are
        // reapplied instead of the default tab.
        if(selection == null){
            selectList(ListSelection.ALL, Quarter.fromString(playsData.defaultTab));
        }else{
            selectList(selection, quarter);
        }
        
        enableTitlebarButtons();
	}

	/**
	 * The parameter shadows the playsData field; both hold the same data when called from
	 * populate.
	 */
	private void rowsForAll(PlaysData playsData){
        initRows();

        ArrayList<PlayRow> allQ1 = new ArrayList<>();
        ArrayList<PlayRow> allQ2 = new ArrayList<>();
        ArrayList<PlayRow> allQ3 = new ArrayList<>();
        ArrayList<PlayRow> allQ4 = new ArrayList<>();
        ArrayList<PlayRow> allOT = new ArrayList<>();

        ArrayList<PlayRow> scoresQ1 = new ArrayList<>();
        ArrayList<PlayRow> scoresQ2 = new ArrayList<>();
        ArrayList<PlayRow> scoresQ3 = new ArrayList<>();
        ArrayList<PlayRow> scoresQ4 = new ArrayList<>();
        ArrayList<PlayRow> scoresOT = new ArrayList<>();

        // Periods "1" to "4" go to their own quarter and any other value, for example "5", goes to
        // OT. Neutral plays use the one-argument PlayRow, the rest get a flag that is true only
        // for home plays, and a scoring play adds the same row object to both its all and scoring
        // lists.
        for(Plays playsET : playsData){
        	for(Play play : playsET){
		        switch(play.period){
			        case "1":
				        PlayRow playRowQ1;
				        if(play.type == Play.PlayType.NEUTRAL){
					        playRowQ1 = new PlayRow(play);
					        allQ1.add(playRowQ1);
				        }else{
					        playRowQ1 = new PlayRow(play, play.type == Play.PlayType.HOME);
					        allQ1.add(playRowQ1);
				        }
				        if(play.scoring){
					        scoresQ1.add(playRowQ1);
				        }
				        break;
			        case "2":
				        PlayRow playRowQ2;
				        if(play.type == Play.PlayType.NEUTRAL){
					        playRowQ2 = new PlayRow(play);
					        allQ2.add(playRowQ2);
				        }else{
					        playRowQ2 = new PlayRow(play, play.type == Play.PlayType.HOME);
					        allQ2.add(playRowQ2);
				        }
				        if(play.scoring){
					        scoresQ2.add(playRowQ2);
				        }
				        break;
			        case "3":
				        PlayRow playRowQ3;
				        if(play.type == Play.PlayType.NEUTRAL){
					        playRowQ3 = new PlayRow(play);
					        allQ3.add(playRowQ3);
				        }else{
					        playRowQ3 = new PlayRow(play, play.type == Play.PlayType.HOME);
					        allQ3.add(playRowQ3);
				        }
				        if(play.scoring){
					        scoresQ3.add(playRowQ3);
				        }
				        break;
			        case "4":
				        PlayRow playRowQ4;
				        if(play.type == Play.PlayType.NEUTRAL){
					        playRowQ4 = new PlayRow(play);
					        allQ4.add(playRowQ4);
				        }else{
					        playRowQ4 = new PlayRow(play, play.type == Play.PlayType.HOME);
					        allQ4.add(playRowQ4);
				        }
				        if(play.scoring){
					        scoresQ4.add(playRowQ4);
				        }
				        break;
			        default:
				        PlayRow playRowOT;
				        if(play.type == Play.PlayType.NEUTRAL){
					        playRowOT = new PlayRow(play);
					        allOT.add(playRowOT);
				        }else{
					        playRowOT = new PlayRow(play, play.type == Play.PlayType.HOME);
					        allOT.add(playRowOT);
				        }
				        if(play.scoring){
					        scoresOT.add(playRowOT);
				        }
				        break;
		        }
	        }
        }

        // Empty lists get a "no plays" placeholder row
		if (allQ1.isEmpty()) {
			allQ1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (scoresQ1.isEmpty()) {
			scoresQ1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (allQ2.isEmpty()) {
			allQ2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (scoresQ2.isEmpty()) {
			scoresQ2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (allQ3.isEmpty()) {
			allQ3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (scoresQ3.isEmpty()) {
			scoresQ3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (allQ4.isEmpty()) {
			allQ4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (scoresQ4.isEmpty()) {
			scoresQ4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		// Worked out before the placeholders are added, since afterwards the OT lists are never
		// empty.
		hasOvertime = !allOT.isEmpty() || !scoresOT.isEmpty();

		if (allOT.isEmpty()) {
			allOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

		if (scoresOT.isEmpty()) {
			scoresOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		}

        // put replaces any lists from an earlier load, so each call rebuilds all ten lists.
        this.allMap.put(Quarter.Q1, allQ1);
        this.allMap.put(Quarter.Q2, allQ2);
        this.allMap.put(Quarter.Q3, allQ3);
        this.allMap.put(Quarter.Q4, allQ4);
        this.allMap.put(Quarter.OT, allOT);

        this.scoresMap.put(Quarter.Q1, scoresQ1);
        this.scoresMap.put(Quarter.Q2, scoresQ2);
        this.scoresMap.put(Quarter.Q3, scoresQ3);
        this.scoresMap.put(Quarter.Q4, scoresQ4);
        this.scoresMap.put(Quarter.OT, scoresOT);
	}

	/**
	 * The maps are created once and then reused on every later load.
	 */
	private void initRows(){
        if(this.allMap == null){
            this.allMap = new HashMap<>();
        }
        if(this.scoresMap == null){
            this.scoresMap = new HashMap<>();
        }
    }

    @Override
	public void onClick(View v)
	{
		// Each branch fires only when the tap changes the current state, so tapping the active
		// filter or quarter does not reset the list; every click is still passed on to
		// super.onClick.
		if (v.equals(buttonAll) && selection != ListSelection.ALL) {
			selectList(ListSelection.ALL, quarter);
		} else if (v.equals(buttonScores) && selection != ListSelection.SCORES) {
			selectList(ListSelection.SCORES, quarter);
		} else if (v.equals(button1st) && quarter != Quarter.Q1) {
			selectList(selection, Quarter.Q1);
		} else if (v.equals(button2nd) && quarter != Quarter.Q2) {
			selectList(selection, Quarter.Q2);
		} else if (v.equals(button3rd) && quarter != Quarter.Q3) {
			selectList(selection, Quarter.Q3);
		} else if (v.equals(button4th) && quarter != Quarter.Q4) {
			selectList(selection, Quarter.Q4);
		} else if (v.equals(buttonOT) && quarter != Quarter.OT) {
			selectList(selection, Quarter.OT);
		}
		super.onClick(v);
	}

	private void selectList(ListSelection selection, Quarter quarter){
        this.selection = selection;
        this.quarter = quarter;

        // Both cases highlight the quarter button whose tag equals the current quarter and differ
        // only in which filter button is selected and which map supplies the rows.
        switch(this.selection){
        	case ALL:
                this.buttonAll.setSelected(true);
                this.buttonScores.setSelected(false);
                for(View v : this.quarterButtons){
                	v.setSelected(v.getTag() == this.quarter);
                }

                this.listAdapter.setItems(allMap.get(this.quarter));
                break;
        	case SCORES:
                this.buttonAll.setSelected(false);
                this.buttonScores.setSelected(true);
                for(View v : this.quarterButtons){
                	v.setSelected(v.getTag() == this.quarter);
                }

                this.listAdapter.setItems(scoresMap.get(this.quarter));
                break;
        }

        // Redraws the visible rows so they show the newly set items.
        this.list.invalidateViews();
    }

	@Override
	public void onImageRetreived(String url, Bitmap image, Object tag)
	{
		Play play = (Play)tag;
		// Rows are looked up by play description, so the image goes to the first view carrying
		// that text as its tag. A row scrolled out of view, or a failed image, leaves nothing to
		// update.
		View view = list.findViewWithTag(play.description);
		if (view == null || image == null)
		{
			DLog.v("Found null in onImageRetrieved: view:"+(view==null));
			return;
		}
		// Home plays put the image in the home headshot view; all other plays use the other
		// headshot view.
		format.formatImageView(view, play.type == Play.PlayType.HOME ?
				R.id.pbp_home_list_item_headshot_thumb : R.id.pbp_list_item_headshot_thumb, image, true);
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_pbp;
	}

	@Override
	protected int getLoadingPath(){
		return R.string.LOADING_PATH_GAMESTATS_PLAYS;
	}

}
