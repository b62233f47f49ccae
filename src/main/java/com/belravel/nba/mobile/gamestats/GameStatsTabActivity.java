/*
 * Shows one game's stats as a row of tabs whose list comes from loaded box-score data rather than
 * being fixed in code. onCreate reads the game id and the wanted tab type from the intent. The
 * base loading activity then loads by that id, loadWithNode parses the result into BoxScoreData,
 * and populate turns the "GT_BOX" resource buttons into Tab objects, which the pager adapter maps
 * to fragments. On tablets the first button fills a separate left frame and the rest go to the
 * pager. Lifecycle, back and activity-result calls are also passed on to the application object
 * when it implements YinzLifecycleCallbacks.
 */
package com.belravel.nba.mobile.gamestats;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventGameDetail;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.DriveFragment;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreTabFragment;
import com.belravel.nba.mobile.gamestats.fragment.InjuriesFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.MediaFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.NewsFragment;
import com.belravel.nba.mobile.gamestats.fragment.OverviewFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.PlayByPlayFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.ShotTrackerFragment;
import com.belravel.nba.mobile.gamestats.fragment.TeamsFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.WebGameTabsFragment;
import com.belravel.nba.mobile.gamestats.icetracker.IceTrackerFragment;
import com.belravel.nba.mobile.gamestats.plays.MLSPlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.plays.TabletPlayByPlayFragment;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts fragments which contain the Box Score, Play by Play, Stats, Team Stats, Media, etc.
 */
public class GameStatsTabActivity extends TabSegmentedLoadingActivity implements View.OnClickListener {

	/**
	 * Intent extra holding an int from Type; the tab of that type is opened first.
	 */
	public static final String EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type";
	/**
	 * Intent extra holding the game id string; when it is absent the id becomes "".
	 */
	public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";

	/**
	 * SOURCE retention makes this a lint check only; at run time the values are plain ints.
	 */
	@IntDef({Type.OVERVIEW, Type.PLAYER, Type.SCORE, Type.BOX_SCORE, Type.PLAYBYPLAY, Type.SHOT_TRACKER,
			Type.TRACKER, Type.TEAM_STATS, Type.DRIVES, Type.TEAMS, Type.NEWS, Type.INJURIES, Type.GAME_BLOG, Type.GAME_HIGHLIGHTS, Type.WEBSITE, Type.ICE_TRACKER})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
		int OVERVIEW = 0;
		int PLAYER = 1;
		int SCORE = 2;
		int BOX_SCORE = 3;
		int PLAYBYPLAY = 4;
		int SHOT_TRACKER = 5;
		int TRACKER = 6;
		int TEAM_STATS = 7;
		int DRIVES = 8;
		int TEAMS = 9;
		int NEWS = 10;
		int INJURIES = 11;
		int ICE_TRACKER = 12;
		int GAME_BLOG = 13;
        int GAME_HIGHLIGHTS = 14;
        int WEBSITE = 15;
	}

	/**
	 * Key under which the current pager position is saved.
	 */
	private static final String BUNDLE_SELECTED_TYPE = "BUNDLE_SELECTED_TYPE";

	protected String gameId;
	private int selectedType;
	/**
	 * Set once any loaded button maps to PLAYER; it turns off video in the overview fragment.
	 */
	boolean hasPlayerTab = false;

	/**
	 * Parsed box score, null until loadWithNode runs.
	 */
	private BoxScoreData data;

	/**
	 * Pager tabs in pager order, rebuilt on each populate; on tablets the first button is left
	 * out.
	 */
	private List<Tab> mTabs;

	private Bundle savedInstanceState;

	/**
	 * Reads the game id and the requested tab type from the intent.
	 * 
	 * @param savedInstanceState
	 *            The saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();

		this.savedInstanceState = savedInstanceState;

		// Assigned before super.onCreate, so getLoadingId already returns the id during the
		// base-class setup.
		if (intent.hasExtra(EXTRA_GAME_ID)) {
			gameId = intent.getStringExtra(EXTRA_GAME_ID);
		} else {
			gameId = "";
		}

		// Select the requested tab type if one was passed in
		if (intent.hasExtra(EXTRA_SELECTED_TYPE)) {
			// Without this extra selectedType keeps its default of 0, which is OVERVIEW.
			selectedType = intent.getIntExtra(EXTRA_SELECTED_TYPE, Type.OVERVIEW);
		}

		DLog.v("Game id passed into game stats activity: " + gameId);

		super.onCreate(savedInstanceState);

        // The application object gets the callback only after the base activity has been created.
        if( this.getApplicationContext() instanceof YinzLifecycleCallbacks )
            ((YinzLifecycleCallbacks)this.getApplicationContext()).onCreate(this, savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Posts the game-detail analytics event with whatever box-score data was loaded.
		RxBus.getInstance().post(new AnalyticsEventGameDetail(data));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pager position, not a Type value, even though the key name mentions the type.
		outState.putInt(BUNDLE_SELECTED_TYPE, currentPosition);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Null or empty titles are dropped, so the previous title stays on screen.
		if (!TextUtils.isEmpty(title)) {
			super.setTitle(title);
		}
	}

	@Override
	protected String getLoadingId() {
		return gameId;
	}

	@Override
	protected void loadWithNode(Node node) {
		// Only parses; tabs are built later in populate from this data.
		data = new BoxScoreData(node);
	}

	@Override
	protected void populate() {
		if( BaseConfig.isTabletApp )
			populateTablet( );
		else {
			mTabs = new ArrayList<>();
			// Phone path: every button becomes a pager tab, in button order.
			BoxScoreData.Resource res = data.resources.get("GT_BOX");
			for (int i = 0; i < res.buttons.size(); i++) {
				Tab t = new Tab(res.buttons.get(i));
				if( hasPlayerTab == false && t.mType == Type.PLAYER )
					hasPlayerTab = true;

				// The loop does not stop on a match, so the last matching button wins. For buttons
				// GT_BOX, GT_PBP, GT_PLAYER and selectedType PLAYBYPLAY (4), startingPosition
				// becomes 1. With no match it keeps its prior value.
				if (t.mType == selectedType)
					startingPosition = i;

				mTabs.add( t );
			}

			// Runs after mTabs and startingPosition are ready, since the adapter reads both.
			super.populate();

			// The loyalty view is reported at most once per activity instance, even if populate
			// runs again.
			if (!reported_box_score_view) {
				reported_box_score_view = true;
				HashMap<String, String> extraData = new HashMap<>();
				extraData.put("id", gameId);
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_BOX_SCORE, extraData));
			}
		}
	}

	/**
	 * Tablet path: button 0 goes to the left frame and buttons 1 and up go to the pager. For
	 * buttons GT_BOX, GT_PBP, MEDIA with selectedType NEWS, the match is at i = 2, so the pager
	 * starts on page 1. A match at i = 0 leaves startingPosition unchanged.
	 */
	private void populateTablet() {
		mTabs = new ArrayList<>();
		BoxScoreData.Resource res = data.resources.get("GT_BOX");
		Tab leftTab = null;
		for (int i = 0; i < res.buttons.size(); i++) {
			Tab t = new Tab(res.buttons.get(i));

			// On tablets the pager holds buttons from index 1 onward, so a selected type found at
			// button index i lands on pager page i - 1.
			if (t.mType == selectedType && i > 0)
				startingPosition = i - 1;

			if( hasPlayerTab == false && t.mType == Type.PLAYER )
				hasPlayerTab = true;

			if (i > 0) {
				mTabs.add(t);
			} else {
				leftTab = t;
			}
		}
		// The left frame is built after the loop, once hasPlayerTab is known.
		if (leftTab != null)
			populateLeftFrameForTab(leftTab);
		super.populate();

		if (!reported_box_score_view) {
			reported_box_score_view = true;
			// Unlike the phone path, this report carries no game id data.
			RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_BOX_SCORE));
		}
	}

	private void populateLeftFrameForTab(Tab t) {
		// Reuses a fragment already in the left frame, otherwise creates one for the first tab
		FragmentManager fm = getSupportFragmentManager();
		// A fragment already in the frame, such as one restored by the fragment manager after
		// recreation, is put back instead of building a new one.
		Fragment f = fm.findFragmentById(R.id.tab_segmented_left_frame);
		if (f == null) {
			f = getFragmentForTab(t);
		}
		// If getFragmentForTab returns null, for a type it has no case for, replace() gets a null
		// fragment.
		fm.beginTransaction().replace(R.id.tab_segmented_left_frame, f).commit();
	}

	@Nullable
	private Fragment getFragmentForTab(Tab t) {
		switch (t.mType) {
			case Type.OVERVIEW:
				boolean hasVideo = true;
				// No video in the overview when the game has a player tab or is still in PREVIEW
				// state.
				if (hasPlayerTab || data.box_state == BoxScoreData.BoxState.PREVIEW) {
					hasVideo = false;
				}
				return OverviewFragmentFactory.createFragment(gameId, hasVideo);

			case Type.PLAYBYPLAY:
				// Play-by-play variant order: the MLS app first, then tablets outside the AFL app,
				// and otherwise the factory built from the full data.
				if( Config.isMLSApp() )
					return MLSPlayByPlayFragment.newInstance( gameId );
				else if( Config.isTABLET == true && !Config.isAFLApp() )
					return TabletPlayByPlayFragment.newInstance( gameId );
				return PlayByPlayFragmentFactory.createFragment( data );
			case Type.BOX_SCORE:
				return BoxScoreFragmentFactory.createFragment( gameId );
			case Type.PLAYER:
				return BoxScoreFragmentFactory.createFragment( gameId );

			case Type.SHOT_TRACKER:
				return ShotTrackerFragment.newInstance(gameId);
			case Type.ICE_TRACKER:
				return IceTrackerFragment.newInstance(gameId);
			case Type.TEAM_STATS:
				return BoxScoreTabFragment.newInstance(gameId);
			case Type.DRIVES:
				return DriveFragment.newInstance(gameId);
			case Type.TEAMS:
				return TeamsFragmentFactory.createFragment(gameId, data.box_state);
			case Type.NEWS:
				String path = null;
				// The news path comes from the "path" query parameter of the button URL. If it is
				// missing or empty, the variant without a path is used.
				if (!TextUtils.isEmpty(t.ycUrl)) {
					YCUrl ycUrl = new YCUrl(t.ycUrl);
					path = ycUrl.getQueryParameter("path");
				}
				return !TextUtils.isEmpty(path) ? NewsFragment.newInstance(gameId, data.box_state, path) : NewsFragment.newInstance(gameId, data.box_state);
			case Type.INJURIES:
				return InjuriesFragmentFactory.createFragment(gameId);
			case Type.WEBSITE:
				// The web tab shows the page named by the "url" query parameter of the button URL.
				YCUrl url = new YCUrl(t.ycUrl);
				String ycUrl = url.getQueryParameter("url");
				return WebGameTabsFragment.newInstance(ycUrl);
			default:
				return null;
		}

	}

	@Override
	protected FragmentStatePagerAdapter getFragmentPagerAdapter() {
		return new GameStatsFragmentPagerAdapter(getSupportFragmentManager());
	}

	/**
	 * Handles the refresh button on the GS view
	 */
	public void onClick(View view) {
		if (view.equals(refreshButton)) {

			// Does nothing when there is no adapter or the saved position is outside 0..count-1.
			if (adapter == null || currentPosition < 0 || currentPosition > (adapter.getCount() - 1))
				return;

			// instantiateItem hands back the fragment the adapter already holds for the visible
			// page.
			Object currentFragment = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());

			if (currentFragment != null) {
				// Fragments of any other type are neither refreshed nor animated.
				if (currentFragment instanceof LoadingSupportFragment) {
					LoadingSupportFragment fragment = (LoadingSupportFragment) currentFragment;

					animateRefreshButton();
					fragment.refresh();
				} else if (currentFragment instanceof RxLoadingFragment) {
					RxLoadingFragment fragment = (RxLoadingFragment) currentFragment;

					animateRefreshButton();
					fragment.showSpinner();
					fragment.loadData();
				}
			} else {
				DLog.v("Couldn't call refresh because current fragment is null");
			}
		} else {
			// Clicks on other views go to the base activity.
			super.onClick(view);
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gs_container;
	}

	@Override
	public boolean getLockToPortrait() {
		// The screen is locked to portrait in every app except AFL.
		return !Config.isAFLApp();
	}

	@Override
	public String getAnalyticsMinorString() {
		return gameId;
	}

	@Override
	public HashMap<String, String> getLoadedAdobeExtraVars() {
		HashMap<String, String> extraVars = new HashMap<>();
		// Adobe analytics gets the game id under the key "gameID".
		extraVars.put("gameID", gameId);
		return extraVars;
	}

	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}

	@Override
	protected boolean loadRequired() {
		// The screen cannot show anything before the box-score load finishes.
		return true;
	}

	@Override
	public boolean shouldAutoupdate() {
		// Both this and shouldRefreshOnResume return false, so data is reloaded only through the
		// refresh button.
		return false;
	}

	@Override
	protected boolean shouldRefreshOnResume() {
		return false;
	}

	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	protected boolean createsTabsFromWebCall() {
		// The tab set comes from the loaded data, not from a fixed list.
		return true;
	}

	@Override
	protected boolean usesSimpleAnalytics() {
		return true;
	}

	public void onBackPressed()
    {
        if( this.getApplicationContext() instanceof YinzLifecycleCallbacks )
        {
            if( this.getApplicationContext() instanceof YinzLifecycleCallbacks )
            {
                // The base back handling runs only when the callback returns false, meaning it did
                // not consume the press.
                if( ((YinzLifecycleCallbacks)this.getApplicationContext()).onBackPressed(this) == false )
                    super.onBackPressed();
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Passes configuration changes to the application callback after the base handling.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if( this.getApplicationContext() instanceof YinzLifecycleCallbacks )
            ((YinzLifecycleCallbacks)this.getApplicationContext()).onConfigurationChanged(newConfig);
    }
    /**
     * Passes results to the application callback after the base activity has seen them.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data );

        if( this.getApplicationContext() instanceof YinzLifecycleCallbacks )
            ((YinzLifecycleCallbacks)this.getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Guards the one-time loyalty report in both populate paths.
     */
    private boolean reported_box_score_view = false;

	/**
	 * Pager adapter whose page count follows the GT_BOX buttons and whose pages are built from
	 * mTabs.
	 */
	protected class GameStatsFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public GameStatsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Before data is loaded the count is fixed at 3. On tablets it is the button count
			// minus one, because the first button sits in the left frame; for example, 5 buttons
			// give 4 pages, matching mTabs.
			if (data == null || data.resources == null) return 3;
			else if (BaseConfig.isTabletApp) return data.resources.get("GT_BOX").buttons.size() - 1;
			else return data.resources.get("GT_BOX").buttons.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Reads mTabs, so populate must have built the list before the pager asks for items.
			switch (mTabs.get(position).mType) {
			case Type.OVERVIEW:
				boolean hasVideo = true;
				if( hasPlayerTab || data.box_state == BoxScoreData.BoxState.PREVIEW )
					hasVideo = false;
				return OverviewFragmentFactory.createFragment(gameId, hasVideo);
			case Type.PLAYBYPLAY:
				if (Config.isMLSApp())
					return MLSPlayByPlayFragment.newInstance(gameId);
				else if (Config.isTABLET && !Config.isAFLApp())
					return TabletPlayByPlayFragment.newInstance(gameId);
				return PlayByPlayFragmentFactory.createFragment( data );
			case Type.BOX_SCORE:
				return BoxScoreFragmentFactory.createFragment(gameId);
			case Type.PLAYER:
				return BoxScoreFragmentFactory.createFragment(gameId);

			case Type.SHOT_TRACKER:
				return ShotTrackerFragment.newInstance(gameId);
			case Type.TEAM_STATS:
				return BoxScoreTabFragment.newInstance(gameId);
			case Type.DRIVES:
				return DriveFragment.newInstance(gameId);
			case Type.TEAMS:
				return TeamsFragmentFactory.createFragment(gameId, data.box_state);
			case Type.NEWS:
				// News pages are built by the media factory, which gets the whole Tab, URL
				// included.
				return MediaFragmentFactory.createFragment( mTabs.get( position), gameId, data.box_state );
			case Type.INJURIES:
				return InjuriesFragmentFactory.createFragment(gameId);
			case Type.WEBSITE:
				YCUrl url = new YCUrl( mTabs.get( position ).ycUrl );
				String ycUrl = url.getQueryParameter( "url" );
				return WebGameTabsFragment.newInstance( ycUrl );
			case Type.ICE_TRACKER:
				return IceTrackerFragment.newInstance(gameId);
					default:
                    return null;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions past the end of mTabs get an empty title.
			if (mTabs.size() > position)
				return mTabs.get(position).mTitle;

			return "";
		}
	}

	/**
	 * One tab entry: its Type, its display title, and the button URL, which is null when built
	 * from a type and title.
	 */
	public static class Tab {
		public final int mType;
		public final String mTitle;
		public final String ycUrl;

		public Tab( @Type int type, String title ) {
			mType = type;
			mTitle = title;
			ycUrl = null;
		}

		public Tab( BoxScoreData.Resource.Button b ) {
			// The Type is derived from the button's type string; see getTypeForString.
			mTitle = b.Title;
			mType = getTypeForString( b.Type );
			ycUrl = b.URL;
		}

        @Type
        @SuppressLint("Wrong Constant")
		int getTypeForString( String str ) {
			if( "GT_BOX".equals( str ))
				return Type.OVERVIEW;
			else if ("AFL_TEAMS".equals(str))
				return Type.TEAMS;
			else if ("MEDIA".equals(str))
				return Type.NEWS;
			else if ("GT_PBP".equals(str))
				return Type.PLAYBYPLAY;
			else if( "INJ".equals( str ))
				return Type.INJURIES;
			else if ("GT_DRIVE".equals(str))
				return Type.DRIVES;
			else if ("GT_PLAYER".equals(str))
				return Type.PLAYER;
			else if ("GT_ICE".equals(str))
				return Type.ICE_TRACKER;
			else if ("GT_SHOT".equals(str)) {
				// In the NHL app the shot tracker is replaced by the ice tracker.
				return !Config.isNHLApp() ? Type.SHOT_TRACKER : Type.ICE_TRACKER;
            }
			else if ("WEBSITE".equals(str))
				return Type.WEBSITE;
			else
				return Type.OVERVIEW;
		}
	}
}
