/*
 * Shows one team's schedule as a list of section header rows and game rows built from a loaded
 * schedule node, and opens box scores when a game row is tapped. Loading is keyed by the team id
 * from the intent: loadWithNode stores the parsed ScheduleData, and populate then rebuilds the
 * rows and scrolls once to the default game. Team logos arrive later through onImageRetreived and
 * are placed into the row tagged with the game id. The titlebar calendar button runs
 * addToCalendar, which may stop to request a permission; onRequestPermissionsResult retries it
 * after a grant, then subscribes a sync account and turns on periodic calendar updates.
 */
package com.belravel.nba.mobile.gamestats.schedule;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *         Team schedule activity. Places the schedule data into a
 *         ScheduleListAdapter for the UI.
 * 
 */
public class GamestatsScheduleActivity extends ListLoadingActivity<ScheduleRow> implements ImageCache.ImageCacheListener, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * The *_TITLE intent extra represents the title string
	 */
	public static final String EXTRA_TITLE = "gametracker title";
	
	/**
	 * The *_TEAMID intent extra represents the teamID
	 */
	public static final String EXTRA_TEAMID = "gametracker teamid";

	/**
	 * Created in populateTitlebar and hidden there; populate shows it only when the app
	 * customization allows it and the app is not the NRL build. Also disabled while a calendar
	 * sync is running.
	 */
	private View calDownloadButton;
    private boolean hasScrolledPreviously = false; // scroll to the default game only the first time the list loads
    /**
     * Parsed schedule from the last load; null until loadWithNode has run, which addToCalendar
     * checks before using it.
     */
    private ScheduleData data;
    /**
     * Both are read from the intent extras in onCreate; teamId is also the loading id.
     */
    private String title, teamId;

    /**
     * Request codes that onRequestPermissionsResult accepts as a reason to retry addToCalendar.
     */
    private static final int REQUEST_GET_ACCOUNTS = 1, REQUEST_WRITE_CALENDAR = 2, REQUEST_READ_CALENDAR = 3;

	/**
	 * The extras are read before super.onCreate so that title and teamId are already set if the
	 * base class calls getLoadingId or populateTitlebar during creation.
	 */
	protected void onCreate(Bundle savedInstanceState) {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        teamId = getIntent().getStringExtra(EXTRA_TEAMID);

        super.onCreate(savedInstanceState);
	}

    @Override
    protected String getLoadingId() {
        return teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new ScheduleData(node);
    }

    @Override
    protected void populate() {
		// idx starts at 1 and grows only for games that are not the default game; section header
		// rows do not advance it. For example, with two games ahead of the default game in the
		// first section, position becomes 3.
		int idx = 1;
		int position = -1;
        ArrayList<ScheduleRow> rowItems = new ArrayList<>();

		for (GameSection section : data) {
			rowItems.add(new ScheduleRow(section));
			for (ScheduleGame game : section) {
				// A null game id never matches; the comparison ignores letter case.
				if (game.id != null &&
                        data.defaultGameId.equalsIgnoreCase(game.id)) {
					position = idx;
				}
				else {
					idx++;
                }
                rowItems.add(new ScheduleRow(game, data.client));
			}
		}
        Log.d("defaultgameid", data.defaultGameId);

		// The whole row list is replaced on each populate, so reloading gives no duplicate rows.
		listAdapter.setItems(rowItems);
		list.invalidateViews();
        // A position of -1 means no default game was found, so the list keeps its place; the flag
        // stops later reloads from scrolling again.
        if(position > -1 && !hasScrolledPreviously) {
			list.smoothScrollToPosition(position);
			hasScrolledPreviously = true;
		}

        // The unavailable message is formatted only when it is not the empty string.
        if (!"".equals(data.unavailableText)) {
            TextView unavailableTextTextView = (TextView) findViewById(com.belravel.nba.bobcats.R.id.list_view_unavailable_text);
            format.formatTextView(unavailableTextTextView, data.unavailableText, true);
        }
        // When the customization flag is off the button keeps the GONE state from
        // populateTitlebar.
        if (getAppCustomizations().includeScheduelDownloadOnScheduleActivity()) {
            if (!Config.isNRLApp()) {
                calDownloadButton.setVisibility(View.VISIBLE);
            }
            else {
                calDownloadButton.setVisibility(View.GONE);
            }
        }
	}

    @Override
    protected ArrayListAdapter<ScheduleRow> getAdapter() {
        return new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, this);
    }

    @Override
	protected void populateTitlebar() {
		super.populateTitlebar();

        // This activity is passed as the click listener, so taps on the icon reach onClick.
        calDownloadButton = titlebar.setRightIconButton(com.belravel.nba.bobcats.R.drawable.icon_cal_subscribe, this, BaseConfig.RESOURCE_VERSION);
        calDownloadButton.setVisibility(View.GONE);
        calDownloadButton.findViewById(com.belravel.nba.bobcats.R.id.view_button_titlebar_icon).setContentDescription(getString(com.belravel.nba.bobcats.R.string.acc_titlebar_button_subscribe));

		if (Config.isAFLApp()) {
			this.setTitle("DRAW");
		}
		else {
			// A missing or empty title extra falls back to the fixed default text.
			this.setTitle((title != null && title.length() > 0)?title:"GAME TRACKER");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int pos, long id) {

		// Only final and scheduled game rows start an activity; section rows and any other row
		// types are ignored.
		ScheduleRow row = listAdapter.itemAtIndex(pos);
        switch (row.type) {
	        case GAME_FINAL: case GAME_SCHEDULED: {
	        	Intent intent;

	        	if (Config.isNCAAApp()) {
					intent = new Intent(this,com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity.class);
					// The NCAA build opens its own box score screen and the other builds open the
					// stats tab screen with tab type 0; each gets the game id under its own extra
					// key.
					intent.putExtra("Gametracker activity extra game id", row.game.id);
				}
				else {
					intent = new Intent(this,GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra game id", row.game.id);
					intent.putExtra("Game stats tab activity extra selected type", 0);
				}

        		super.startActivity(intent);
        		break;
	        }
        };

	}


	/**
	 * Called when an image is retrieved from the asset's cache
	 */
	@Override
    public synchronized void onImageRetreived(String url, Bitmap logo, Object associatedObject) {

		// when the image is retrieved, check if the tag is for a game team logo
		// and populate the logo in the list item if so
        ScheduleGame game;
        // Rows are found by tag, so the logo is dropped if the row for that game id is not
        // currently in the list.
        View view;

		if (associatedObject instanceof ScheduleGame) {
			game = (ScheduleGame) associatedObject;

			view = list.findViewWithTag(game.id);
			if (view != null && logo != null && Config.isNCAAApp()) {
                //@Note: If NCAA Only
                format.formatImageView(view, com.belravel.nba.bobcats.R.id.ncaa_schedule_item_logo, logo);
                format.setViewVisibility(view, com.belravel.nba.bobcats.R.id.ncaa_schedule_item_logo, View.VISIBLE);
			}
			else if (view != null && logo != null)
            {
                int id;
                // A URL equal to the opponent's light logo goes to the left slot for a home game
                // and the right slot for an away game; any other URL takes the opposite slot. For
                // example, a home game's opponent logo goes left and the other logo goes right.
                boolean left = url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT))
                        ? game.home
                        : !game.home;

                id = (left) ? com.belravel.nba.bobcats.R.id.schedule_item_logo_left : com.belravel.nba.bobcats.R.id.schedule_item_logo_right;

                format.formatImageView(view, id, logo);
                format.setViewVisibility(view, id, View.VISIBLE);
            }
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any view other than the calendar button is passed to the base class handler.
		if (calDownloadButton != null && v.equals(calDownloadButton)) {
			addToCalendar();
		}
		else {
			super.onClick(v);
		}
	}
	
	private void addToCalendar() {
		try {
			// A null account happens either when no account could be added or found, or when
			// getSyncAccount has just asked for the accounts permission; either way the error
			// popup is shown here.
			final Account account = getSyncAccount();
			
			if (account == null || data == null) {
				DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? "+(account == null)+", DATA IS NULL "+(data == null));
				Popup.popup(this, "Error", "There was an error adding games to your calendar");
				return;
			}
			
			final String calName = data.client.fullName+" Schedule";
			ScheduleData d = data;
			ScheduleGame game = d.gameForId(d.defaultGameId);
			// The calendar view opened after subscribing starts at the default game's time, or at
			// the current time if that game id is not in the schedule.
			Calendar c = (game != null)?game.timeStamp:Calendar.getInstance();
			
			final long nextEventTime = c.getTimeInMillis();



            // The read and then the write permission are asked for one at a time; each request
            // ends this call, and a grant brings the flow back here through
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
                return;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_WRITE_CALENDAR);
                return;
            }

			Popup.actionPopup(this, "", "Subscribe to the calendar \""+calName+"\"?", new Runnable() {
				public void run() {
					postShowSpinner();
					// The button stays disabled until the sync callback reports back, which blocks
					// a second subscription from starting meanwhile.
					calDownloadButton.setEnabled(false);
					// force calendar to sync immediately
					CalendarUpdateSyncAdapter.updateCalendar(GamestatsScheduleActivity.this, account, new CalendarSyncListener() {

						@Override
						public void onCalendarSyncComplete(boolean success) {
							postHideSpinner();
		            		// The button is re-enabled through runOnUiThread so the view change
		            		// runs on the main thread whichever thread delivers the callback.
		            		runOnUiThread(new Runnable() {
								public void run() {
									calDownloadButton.setEnabled(true);
								}
							});
		            		
		            		if (success) {
				            	Popup.actionPopup(GamestatsScheduleActivity.this, "", "The calendar "+calName+" has been added", 
								new Runnable() {
									public void run() {
										// Builds a calendar time URI from CalendarContract with
										// the event time in milliseconds appended, which the
										// system calendar app opens at that moment.
										Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
										builder.appendPath("time");
										ContentUris.appendId(builder, nextEventTime);
										Intent intent = new Intent(Intent.ACTION_VIEW).setData(
												builder.build());
										startActivity(intent);
									}
								},
								"View Events", 
								new Runnable() {
									public void run() {
									}
								},
								"OK");
				            	//enable the receiver
								ComponentName receiver = new ComponentName(GamestatsScheduleActivity.this, CalendarUpdateSyncReceiver.class);
								// On success the update receiver is enabled without killing the
								// app and the account is set to sync automatically on the
								// package's provider authority, so the calendar keeps updating
								// after this screen closes.
								PackageManager pm = getPackageManager();
								pm.setComponentEnabledSetting(receiver,
									    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
									    PackageManager.DONT_KILL_APP);

								//allow the account to sync
								ContentResolver.setSyncAutomatically(account, getPackageName()+".provider", true);
								
								CalendarUpdateSyncReceiver.scheduleCalendarUpdates(GamestatsScheduleActivity.this);
		            		}
		            		else {
		            			Popup.popup(GamestatsScheduleActivity.this, "Error", "There was an error adding games to your calendar");
		            		}
						}
					}, 0, true);
					
				}
			},
			"Subscribe",
			new Runnable() {
				public void run() {
				}
			},
			"Cancel");
		}
		catch (Exception e) {
			// Any exception in the setup steps above is logged and shown as the same generic error
			// popup.
			DLog.e("Error adding games to calendar", e);
			Popup.popup(this, "Error", "There was an error adding games to your calendar");
		}
	}
	/**
	 * Tries to add the app's calendar sync account; addAccountExplicitly returns true only when
	 * the account was newly added. If it already exists, it is looked up by type, which needs the
	 * accounts permission: without it the permission is requested and null is returned, otherwise
	 * the first account of that type is returned, or null when there is none.
	 */
	public Account getSyncAccount( ) {
    	Account newAccount = new Account(
                getString(com.belravel.nba.bobcats.R.string.CALENDAR_SYNC_ACCOUNT), getString(com.belravel.nba.bobcats.R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
       AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
       if (accountManager.addAccountExplicitly(newAccount, null, null)) {
			return newAccount;
       }
       if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
       }
       else {
            Account[] accounts = accountManager.getAccountsByType(getString(com.belravel.nba.bobcats.R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
            if (accounts.length > 0) {
                return accounts[0];
            }
       }
       return null;
   }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial leaves the flow stopped with no further
        // message.
        if((requestCode == REQUEST_GET_ACCOUNTS || requestCode == REQUEST_WRITE_CALENDAR || requestCode == REQUEST_READ_CALENDAR) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addToCalendar();
        }
    }

	/**
	 * These helpers supply the web activity class and its intent extra key strings.
	 */
	protected Intent getIntentForWebActivity() {
		return new Intent(this, WebActivity.class);
	}

	protected String getIntentExtraTitleKeyForWebActivity() {
		return "Web activity extra title";
	}

	protected String getIntentExtraUrlKeyForWebActivity() {
		return "Web activity extra url";
	}

	protected String getIntentExtraResourceMajorKeyForWebActivity() {
		return "Web activity extra analytics major res";
	}

	protected String getIntentExtraResourceMinorKeyForWebActivity() {
		return "Web activity extra analytics minor res";
	}

	@Override
  	protected int getAnalyticsMajorResource() {
  		// Returns string resource ids, not text: the analytics major resource here and the loading
  		// path below.
  		return com.belravel.nba.bobcats.R.string.analytics_res_major_gs_sched;
  	}

    @Override
    protected int getLoadingPath() {
        return com.belravel.nba.bobcats.R.string.LOADING_PATH_GAME_LIST;
    }
}
