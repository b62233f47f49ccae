/*
 * Shows the per-player box score for one game inside the shared game-stats screen. loadWithNode
 * turns the loaded XML node into GamePlayerData. populate then does one of two things: for a game
 * still in preview it shows the unavailable message, and otherwise it hands the data to a
 * BoxPlayersFragment placed in the scrolling frame. The fragment reports its own loading through
 * onLoadBegin and onLoadComplete, which drive the spinner and the titlebar buttons here.
 */
package com.belravel.nba.mobile.gamestats.player;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.fragment.BoxPlayersFragment;
import com.belravel.nba.mobile.util.config.Config;

public class GamePlayerFragmentActivity extends GameStatsActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener {

	public static String EXTRA_IS_NCAA_BASKETBALL = "Game Player Fragment Activity Extra Is NCAA Basketball";
	
	/**
	 * Boxtype specified which type of box (fragment) to display
	 */
	public enum BoxType {
		BOX, PLAYER, PLAYS, SHOTS
	};

	private String unavailable_text;
	
	private BoxPlayersFragment	playersFragment;
	
	private View shotsButton;
	private View playerButton;
	private View boxButton;
	private View playsButton;
	private View topFrame;
	private View rootView;
	
	private BoxType selectedType;

	private boolean isNCAABasketball = false;
	
	@Override
	protected void onCreate(Bundle savedState) {
		// Read before super.onCreate so the flag is already set for any base-class setup that runs
		// inside it; it defaults to false when the extra is absent.
		this.isNCAABasketball = this.getIntent().getBooleanExtra(GamePlayerFragmentActivity.EXTRA_IS_NCAA_BASKETBALL, false);
		super.onCreate(savedState);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		// When the app customization removes the tabs, all three titlebar buttons are hidden; each
		// is checked for null since a titlebar may lack one.
		if (getAppCustomizations().noTabsOnPlayerStatsPage()) {
			if (this.titlebarButtonLeft != null) {
				this.titlebarButtonLeft.setVisibility(View.GONE);
			}
			if (this.titlebarButtonCenter != null) {
				this.titlebarButtonCenter.setVisibility(View.GONE);
			}
			if (this.titlebarButtonRight != null) {
				this.titlebarButtonRight.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected int getLoadingPath() {
		if (!Config.isNCAAApp()) {
			return R.string.LOADING_PATH_GAMESTATS_PLAYER;
		} else {
			return R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER;
		}
	}
	
	@Override
	protected int getCannedLoadingId() {
		return canned_resources.get(gameId).get(0);
	}

	@Override
	protected void loadWithNode(Node node) {
		// The shared dataPlayer is built with this activity's gameId, and the unavailable text is
		// kept apart so populate can show it in the preview case.
		this.dataPlayer = new GamePlayerData(node, gameId);
		this.unavailable_text = dataPlayer.unavailable_text;
		super.loadWithNode(node);
	}
	
	@Override
	protected void populate() {
		if (isNCAABasketball) {
			this.titlebarButtonRight.setText("PLAY-BY-PLAY");
		}
		if (this.dataBoxScore != null && this.dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW) {
			setNoContentView();
			// A preview box score means the game hasn't happened, so
			// player stats are not shown
			((TextView)findViewById(R.id.no_content_text)).setText(this.unavailable_text);
		}
		else {
			setContentView(R.layout.game_player_fragment_activity);
			rootView = findViewById(R.id.game_player_activity_root);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
	
			
			
			this.playersFragment = BoxPlayersFragment.newInstance(gameId, this.dataPlayer);
			// replace rather than add, so a repeated populate swaps out the fragment held under
			// this tag instead of stacking another one.
			ft.replace(R.id.game_player_activity_scrolling_frame, this.playersFragment, "playerFrag");
				
			ft.commit();
		}
		
		// Runs after both branches, so the titlebar buttons are enabled whether the stats or the
		// unavailable text are shown.
		enableTitlebarButtons();
	}

	@Override
	protected GameStatsActivityType getType() {
		return GameStatsActivityType.PLAYER;
	}

	@Override
	public void onLoadBegin() {
		super.postShowSpinner();
	}

	@Override
	public void onLoadComplete() {
		super.postHideSpinner();
		enableTitlebarButtons();
	}



	@Override
	protected boolean loadRequired() {

		// The activity requests no load of its own; the players fragment carries its own loader
		// for this data.
		return false;
	}

}
