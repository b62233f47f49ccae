/*
 * Hosts the shared behaviour of the game statistics screens, which are subclasses that report
 * their kind through getType(). onCreate reads the game id, an initial game state and any cached
 * data objects from the launching Intent, keeping only those whose gameId matches. loadRequired
 * then lets the loading superclass skip a fetch when the data for this screen is already in hand.
 * A three-button segmented titlebar switches screens: onClick picks the target activity by app
 * configuration, sport and game state, forwards cached data through writeState, and replaces the
 * current activity. The same extra keys are used for Intents and for the saved instance state.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.DriveActivity;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.icetracker.IcetrackerActivity;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.plays.NCAAPlayByPlayActivity;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.preview.PreviewData;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapData;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.timeline.TimelineActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Map;

public abstract class GameStatsActivity extends LoadingActivity {


    // Game Id extra
    public static final String EXTRA_GAME_ID = "Gametracker activity extra game id";
    /**
     * Holds a serialized BoxScoreData.BoxState; when it is absent, onCreate falls back to FINAL.
     */
    public static final String EXTRA_GAME_STATE = "Gametracker activity extra game state";

    // Other data extras
    public static final String EXTRA_DATA_TRACKER = "Gametracker activity extra shot tracker data";
    public static final String EXTRA_DATA_PLAYER = "Gametracker activity extra player data";
    public static final String EXTRA_DATA_BOXSCORE = "Gametracker activity extra box score data";
    public static final String EXTRA_DATA_RECAP = "Gametracker activity extra recap data";
    public static final String EXTRA_DATA_PREVIEW = "Gametracker activity extra preview data";
    public static final String EXTRA_DATA_PLAYS = "Gametracker activity extra plays data";

    public static final int INDEX_BOX = 0;
    public static final int INDEX_DRIVE = 1;
    public static final int INDEX_PLAYERS = 2;

    // Data loaded by the view
    protected String gameId;
    /**
     * Cached payloads for this game; a null field means "not available yet", which loadRequired
     * uses to decide whether a fetch is needed.
     */
    protected ShotTrackerData dataTracker;
    protected GamePlayerData dataPlayer;
    protected BoxScoreData dataBoxScore;
    protected RecapData dataRecap;
    protected PreviewData dataPreview;
    protected DriveStatsData dataDrive;
    protected IcetrackerData dataIcetracker;
    protected PlaysData playsData;

    /**
     * State taken from the Intent; getGameState uses it only until dataBoxScore is set.
     */
    private BoxScoreData.BoxState initialGameState;

    /**
     * Created in populateTitlebar; onClick tells which one was tapped by comparing the clicked
     * view with these references.
     */
    public TextView titlebarButtonLeft, titlebarButtonCenter, titlebarButtonRight;

    /**
     * Static, so one value is shared by every instance in the process; the titlebar labels and the
     * NCAA button routing both branch on it, and a null value falls through to the
     * non-sport-specific cases.
     */
    protected static String sport;

    public enum GameStatsActivityType { TRACKER, PLAYER, 
        BOX, RECAP, PREVIEW, DRIVE, PLAYS
    }
    
    public GameStatsActivity()
    {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read the game id
        Intent intent = getIntent();
        // Without the extra, gameId becomes the empty string rather than null, so the equals
        // checks below and getLoadingId never see null.
        if (intent.hasExtra(EXTRA_GAME_ID)) {
            gameId = intent.getStringExtra(EXTRA_GAME_ID);
        } else {
            gameId = "";
        }

        DLog.v("In GameStatsActivity gameId = " + gameId);
        
        if (intent.hasExtra(EXTRA_GAME_STATE))
            initialGameState = (BoxScoreData.BoxState) intent.getSerializableExtra(EXTRA_GAME_STATE);
        else
            initialGameState = BoxScoreData.BoxState.FINAL;
        
        //Use any passed data that belongs to this game
        DLog.v("Game id passed into game stats activity: " + gameId);
        // Each cached object is kept only if its gameId equals this screen's id; data from a
        // different game is dropped, its field stays null, and loadRequired then asks for a fresh
        // load.
        if(intent.hasExtra(EXTRA_DATA_PLAYER)) {
            GamePlayerData data = (GamePlayerData) intent.getSerializableExtra(EXTRA_DATA_PLAYER);
            if(data.gameId.equals(gameId)) {
                dataPlayer = data;
            }
        }
        
        if(intent.hasExtra(EXTRA_DATA_BOXSCORE)) {
            BoxScoreData data = (BoxScoreData) intent.getSerializableExtra(EXTRA_DATA_BOXSCORE);
            if(data.gameId.equals(gameId)) {
                dataBoxScore = data;
            }
        }
        
        if(intent.hasExtra(EXTRA_DATA_TRACKER)) {
            ShotTrackerData data = (ShotTrackerData) intent.getSerializableExtra(EXTRA_DATA_TRACKER);
            if(data.gameId.equals(gameId)) {
                dataTracker = data;
            }
        }
        
        if(intent.hasExtra(EXTRA_DATA_PREVIEW)) {
            PreviewData data = (PreviewData) intent.getSerializableExtra(EXTRA_DATA_PREVIEW);
            if(data.gameId.equals(gameId)) {
                dataPreview = data;
            }
        }
        
        if(intent.hasExtra(EXTRA_DATA_RECAP)) {
            RecapData data = (RecapData) intent.getSerializableExtra(EXTRA_DATA_RECAP);
            if(data.gameId.equals(gameId)) {
                dataRecap = data;
            }
        }
        
        // Called last so that gameId and the cached data are already set when the superclass's
        // creation logic runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only non-null objects are written, under the same keys used for Intent extras.
        if(dataPlayer != null) {
            outState.putSerializable(EXTRA_DATA_PLAYER, dataPlayer);
        }
        if(dataBoxScore != null) {
            outState.putSerializable(EXTRA_DATA_BOXSCORE, dataBoxScore);
        }
        if(dataTracker != null) {
            outState.putSerializable(EXTRA_DATA_TRACKER, dataTracker);
        }
        if(dataPreview != null) {
            outState.putSerializable(EXTRA_DATA_PREVIEW, dataPreview);
        }
        if(dataRecap != null) {
            outState.putSerializable(EXTRA_DATA_RECAP, dataRecap);
        }
        if(playsData != null) {
            outState.putSerializable(EXTRA_DATA_PLAYS, playsData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLoadingId() {
        // The loading key is the game id, which is an empty string when the Intent carried no id.
        return gameId;
    }

    @Override
    protected void loadWithNode(Node node) {
    }

    @Override
    protected boolean loadRequired() {
        // Starts as true so any type without a case below always loads; for example a DRIVE or
        // PLAYS screen fetches even when cached data exists, while a BOX screen that received
        // matching box score data skips the load.
        boolean loadRequired = true;
        switch(this.getType()) {
            case BOX:
                loadRequired = dataBoxScore == null;
                break;

            case PLAYER:
                loadRequired = dataPlayer == null;
                break;
            case TRACKER:
                loadRequired = dataTracker == null;
                break;

            case PREVIEW:
                loadRequired = dataPreview == null;
                break;

            case RECAP:
                loadRequired = dataRecap == null;
                break;

            default:
                break;
        }

        return loadRequired;
    }
    
    /**
     * Each subclass states which screen it is; loadRequired, setSegButtons and onClick's guards
     * all depend on this value.
     */
    protected abstract GameStatsActivityType getType();

    @Override
    protected void populateTitlebar() {
    	
    	super.populateTitlebar();

    	
    	// The built-in title is hidden because the segmented view set below takes the centre of
    	// the titlebar.
    	getSupportActionBar().setDisplayShowTitleEnabled(false);

        DLog.v("IN GameStatsActivity populateTitlebar");
        GameStatsActivityType type = getType();
    	View titlebar = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
    	this.titlebar.setCenterView(titlebar);

        titlebarButtonLeft = (TextView)titlebar.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        // For NHL or AHL builds the left label follows the game state: FINAL reads "RECAP",
        // anything else reads "PREVIEW", matching the activity onClick opens for that button.
        if(Config.isNHLApp() || Config.isAHLApp())
        	titlebarButtonLeft.setText((getGameState() == BoxScoreData.BoxState.FINAL)?"RECAP":"PREVIEW");
        else
        	titlebarButtonLeft.setText(getResources().getString(R.string.overview));
        titlebarButtonLeft.setOnClickListener(this);
        // All buttons start disabled and stay so until enableTitlebarButtons runs, so taps cannot
        // navigate before this screen is ready.
        titlebarButtonLeft.setEnabled(false);

        titlebarButtonCenter = (TextView)titlebar.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
        // The layout may not contain a center button, so every use of titlebarButtonCenter in this
        // class is null-checked.
        if(titlebarButtonCenter != null) {
            if (! Config.isNRLApp())
            {
            	titlebarButtonCenter.setText(getResources().getString(R.string.play_by_play));
            }
            else
            {
                titlebarButtonCenter.setText(getResources().getString(R.string.timelineheader));
            }
            titlebarButtonCenter.setOnClickListener(this);
            titlebarButtonCenter.setEnabled(false);
        }
        titlebarButtonRight = (TextView)titlebar.findViewById(R.id.gamestats_activity_titlebar_segmented_right);

        // Checked first, so a "Football" sport gets "DRIVES" whatever the app; an NCAA sport
        // containing "Basketball" gets the box score label, other NCAA sports hide the button, NRL
        // shows the lineup label, and all other cases show the box score label.
        if("Football".equals(sport)) {
            titlebarButtonRight.setText("DRIVES");
        } else if (Config.isNCAAApp() && sport != null) {
            if( sport.contains("Basketball") ) {
                titlebarButtonRight.setText(getResources().getString(R.string.box_score));
            }
            else {
                // No button for other NCAA sports
                titlebarButtonRight.setVisibility(View.GONE);
            }
        } else if(Config.isNRLApp()) {
            titlebarButtonRight.setText(getResources().getString(R.string.lineup));
        } else {
            titlebarButtonRight.setText(getResources().getString(R.string.box_score));
        }
        titlebarButtonRight.setOnClickListener(this);
        titlebarButtonRight.setEnabled(false);
        // Applied after the label chain, so the Big East build hides the right button regardless
        // of sport.
        if(Config.isBigEastApp()) {
            titlebarButtonRight.setVisibility(View.GONE);
        }
    	//Select the button for the current screen
        setSegButtons(type);
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    protected void enableTitlebarButtons(){
        titlebarButtonLeft.setEnabled(true);
        if(titlebarButtonCenter != null)
            titlebarButtonCenter.setEnabled(true);
        titlebarButtonRight.setEnabled(true);
    }
    
    /**
     * Highlights the button that stands for the given screen type; onClick also calls it before
     * navigating, so the highlight moves at once instead of waiting for the new activity.
     */
    protected void setSegButtons(GameStatsActivityType type) {
            switch(type) {
                case BOX:
                    // In the NHL/AHL branch the center button's selection is left unchanged.
                    if(Config.isNHLApp() || Config.isAHLApp()) {
                        titlebarButtonLeft.setSelected(true);
                        titlebarButtonRight.setSelected(false);
                    } else {
                        titlebarButtonLeft.setSelected(true);
                        if(titlebarButtonCenter != null)
                            titlebarButtonCenter.setSelected(false);
                        titlebarButtonRight.setSelected(false);
                    }
                    break;
                case PLAYER:
                    // For NRL the PLAYER screen is reached from the right "lineup" button, so that
                    // button is highlighted instead of the center one.
                    if(!Config.isNRLApp())
                    {
                        titlebarButtonLeft.setSelected(false);
                        if(titlebarButtonCenter != null)
                            titlebarButtonCenter.setSelected(true);
                        titlebarButtonRight.setSelected(false);
                    }
                    else 
                    {
                    	titlebarButtonLeft.setSelected(false);
                        if(titlebarButtonCenter != null)
                            titlebarButtonCenter.setSelected(false);
                        titlebarButtonRight.setSelected(true);
                    }
                    break;
                // TRACKER and DRIVE both map to the right button, and RECAP and PREVIEW both map
                // to the left one, because each pair shares a slot depending on sport or game
                // state.
                case TRACKER:
                    titlebarButtonLeft.setSelected(false);
                    if(titlebarButtonCenter != null)
                        titlebarButtonCenter.setSelected(false);
                    titlebarButtonRight.setSelected(true);
                    break;
                case RECAP:
                case PREVIEW:
                    titlebarButtonLeft.setSelected(true);
                    if(titlebarButtonCenter != null)
                        titlebarButtonCenter.setSelected(false);
                    titlebarButtonRight.setSelected(false);
                    break;
                case PLAYS:
                    titlebarButtonLeft.setSelected(false);
                    if(titlebarButtonCenter != null)
                        titlebarButtonCenter.setSelected(true);
                    titlebarButtonRight.setSelected(false);
                    break;
                case DRIVE:
                    titlebarButtonLeft.setSelected(false);
                    if(titlebarButtonCenter != null)
                        titlebarButtonCenter.setSelected(false);
                    titlebarButtonRight.setSelected(true);
                    break;
            }
    }

    @Override
	public boolean shouldAutoupdate() {
		return true;
	}
    
    public void setNoContentView()
    {
    	setContentView(R.layout.no_content_plain);
    }

    /**
     * A loaded box score's state takes priority over the one passed in the Intent, so a game that
     * has become FINAL since launch is treated as final.
     */
    private BoxScoreData.BoxState getGameState()
    {
    	if(dataBoxScore != null)
    		return dataBoxScore.box_state;
    	else
    		return initialGameState;
    }
    
	  @Override
      public void onClick(View view)
      {
          // Every navigation branch checks this type, so tapping the button of the screen already
          // shown does not relaunch it.
          GameStatsActivityType type=this.getType();
          DLog.v("In onClick");
	      
          if (Config.isNHLApp() || Config.isAHLApp()) {
      		// Left opens PreviewActivity unless the game is FINAL, when it opens RecapActivity;
      		// for example a box_state of FINAL leads to RecapActivity and a highlighted left
      		// button.
      		if (view.equals(titlebarButtonLeft) && type != GameStatsActivityType.PREVIEW && type != GameStatsActivityType.RECAP) {
      			Intent newIntent;
      			if (getGameState() != BoxScoreData.BoxState.FINAL) {
      				setSegButtons(GameStatsActivityType.PREVIEW);
      				newIntent = new Intent(this, PreviewActivity.class);
      			} else {
      				setSegButtons(GameStatsActivityType.RECAP);
      				newIntent = new Intent(this, RecapActivity.class);
      			}
      			writeState(newIntent);
      			NavigationManager.replaceTopActivity(this, newIntent);
      		} else if (view.equals(titlebarButtonCenter) && type != GameStatsActivityType.BOX) {
      			setSegButtons(GameStatsActivityType.BOX);
      			Intent newIntent = new Intent(this, NHLBoxScoreActivity.class);
      			writeState(newIntent);
      			NavigationManager.replaceTopActivity(this, newIntent);
      		} else if (view.equals(titlebarButtonRight) && type != GameStatsActivityType.TRACKER) {
      			setSegButtons(GameStatsActivityType.TRACKER);
      			Intent newIntent = new Intent(this, IcetrackerActivity.class);
      			writeState(newIntent);
      			NavigationManager.replaceTopActivity(this, newIntent);
      		}
      		
      	} else {
	          // NCAA builds use their own box score activity; all other builds use
	          // BoxScoreActivity.
	          if (view.equals(titlebarButtonLeft) && type != GameStatsActivityType.BOX) {
	              setSegButtons(GameStatsActivityType.BOX);
                  Intent newIntent = null;
                  if(Config.isNCAAApp()) {
                      newIntent = new Intent(this, NCAABoxScoreActivity.class);
                  } else {
                      newIntent = new Intent(this, BoxScoreActivity.class);
                  }
                  
	              writeState(newIntent);
	              NavigationManager.replaceTopActivity(this, newIntent);
	      
          } else if (view.equals(titlebarButtonCenter) && (type != GameStatsActivityType.PLAYER || Config.isNRLApp())) {
              if( ! Config.isNRLApp() )
              {
            	  setSegButtons(GameStatsActivityType.PLAYER);
            	  Intent newIntent = new Intent(this, GamePlayerFragmentActivity.class);
            	  // The flag passed is true only when the right button's label is exactly
            	  // "PLAY-BY-PLAY".
            	  newIntent.putExtra(GamePlayerFragmentActivity.EXTRA_IS_NCAA_BASKETBALL, titlebarButtonRight.getText().equals("PLAY-BY-PLAY"));
            	  writeState(newIntent);
                  NavigationManager.replaceTopActivity(this, newIntent);
              }
              else 
              {
                  setSegButtons(GameStatsActivityType.PLAYER);
                  Intent newIntent = new Intent(this, TimelineActivity.class);
                  writeState(newIntent);
                  NavigationManager.replaceTopActivity(this, newIntent);
              }
              
          } 
          else if (Config.isNCAAApp())
          {
              // NCAAf button for football
              if (view.equals(titlebarButtonRight) && type != GameStatsActivityType.DRIVE && "Football".equals(sport)) {
                  setSegButtons(GameStatsActivityType.DRIVE);
                  Intent newIntent = new Intent(this, DriveActivity.class);
                  // The drive screen receives the current loading group through a literal extra
                  // key in addition to the state from writeState.
                  newIntent.putExtra("Extra string group id parameter value",super.getLoadingGroup());
                  writeState(newIntent);
                  NavigationManager.replaceTopActivity(this, newIntent);
                  // NCAAb button for basketball
              } else if (view.equals(titlebarButtonRight) && type != GameStatsActivityType.TRACKER && sport != null && sport.contains("Basketball")) {
                  setSegButtons(GameStatsActivityType.TRACKER);
                  Intent newIntent = new Intent(this, NCAAPlayByPlayActivity.class);
                  // The game id is set explicitly here, and writeState also writes it under the
                  // same key.
                  newIntent.putExtra(GameStatsActivity.EXTRA_GAME_ID, gameId);
                  writeState(newIntent);
                  NavigationManager.replaceTopActivity(this, newIntent);
              }
              
          } 
          else if (view.equals(titlebarButtonRight)) {
              if (type != GameStatsActivityType.TRACKER)
              {
            	  // For NRL the right button is the lineup, so it opens the player screen and
            	  // marks the PLAYER state, which setSegButtons shows on the right button.
            	  if (Config.isNRLApp())
            	  {
                      setSegButtons(GameStatsActivityType.PLAYER);
                      Intent newIntent = new Intent(this, GamePlayerFragmentActivity.class);
                      writeState(newIntent);
                      NavigationManager.replaceTopActivity(this, newIntent);
             
            	  }
            	  else 
            	  {
            	  
            		  setSegButtons(GameStatsActivityType.TRACKER);
	                  Intent newIntent = new Intent(this, ShotTrackerActivity.class);
	                  writeState(newIntent);
	                  NavigationManager.replaceTopActivity(this, newIntent);
            	  }
              
              }
          
          }
      	}
          // Runs after any navigation, including taps that matched no branch.
          super.onClick(view);

      }
	
    /**
     * Forwards only box score, player and tracker data plus the game id; recap, preview, drive and
     * plays data are not carried over, so the next screen loads those itself if it needs them.
     */
    protected void writeState(Intent intent)
    {
    	if(dataBoxScore != null)
        	intent.putExtra(EXTRA_DATA_BOXSCORE, dataBoxScore);
        if(dataPlayer != null)
            intent.putExtra(EXTRA_DATA_PLAYER, dataPlayer);
        if(dataTracker != null) {
            // In NHL and AHL builds the value written under EXTRA_DATA_TRACKER is dataIcetracker,
            // while the guard above still tests dataTracker.
            if(!Config.isNHLApp() && !Config.isAHLApp())
                intent.putExtra(EXTRA_DATA_TRACKER, dataTracker);
            else
                intent.putExtra(EXTRA_DATA_TRACKER, dataIcetracker);
        }
        // Always written, so the next screen's onCreate can match forwarded data against the same
        // id.
        intent.putExtra(EXTRA_GAME_ID, gameId);
    }
    
    public static Map<String, ArrayList<Integer>> canned_resources;
}
