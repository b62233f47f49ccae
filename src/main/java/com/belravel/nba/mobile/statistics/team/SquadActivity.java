/*
 * Shows a team's squad as a vertical stack of player views. populateViews sets up the layout and
 * three comparators, and loadWithNode parses the roster. populate copies the first roster
 * section's players into three lists, sorted by name rank, number rank and position, and stores
 * them by sort choice; the first time it runs it also builds the name-sorted list. Player views
 * are inflated on a background thread and then attached to the frame on the UI thread. The root
 * view stays invisible until populate runs.
 */
package com.belravel.nba.mobile.statistics.team;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.roster.list.SortRosterRow;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SquadActivity extends Aukland9sTeamActivity implements View.OnClickListener {

	

	public static final String SAVE_DATA_SORT_ROSTER = "sort roster save sort roster data";
	
	
	public enum SortSelection { NAME, NUMBER, POSITION };
	
	private HashMap<String, ArrayList<SortRosterRow>> rosterRows;
	private HashMap<String, Bitmap> headshots;
	
	/**
	 * Stays null until populate calls selectList for the first time.
	 */
	private SortSelection selectedList;
	private HashMap<SortSelection, ArrayList<StatisticsPlayer>> listMap;
	private Comparator<StatisticsPlayer> nameComparator, numberComparator, positionComparator;
	private LinearLayout rosterFrame;
	private SortRosterData dataRoster;
	
	private View rootView;
	
	
	
	@Override
	protected void populateViews() {
		// Both layouts must provide the root, roster_frame and roster_seg_buttons ids used below.
		if(!Config.isNRLApp()){		

			setContentView(R.layout.roster_activity);
		} else {
			setContentView(R.layout.squad_activity);
		}
		rootView = findViewById(R.id.root);
		rootView.setVisibility(View.INVISIBLE);
		
		rosterFrame = (LinearLayout) this.findViewById(R.id.roster_frame);
		
		// The layout's own sort buttons are hidden, so the user cannot change the order on this
		// screen.
		findViewById(R.id.roster_seg_buttons).setVisibility(View.GONE);
		
		this.listMap = new HashMap<SquadActivity.SortSelection, ArrayList<StatisticsPlayer>>();
		
		nameComparator = new Comparator<StatisticsPlayer>() {
			@Override
			public int compare(StatisticsPlayer player1, StatisticsPlayer player2) {
				// Ranks are compared as strings, so the order is lexicographic: "10" sorts before
				// "9". A null rank would throw NullPointerException.
				String rank1 = player1.name_rank;
				String rank2 = player2.name_rank;
				
				return rank1.compareTo(rank2);
			}
		};
		
		numberComparator = new Comparator<StatisticsPlayer>() {
			@Override
			public int compare(StatisticsPlayer player1, StatisticsPlayer player2) {
				// Also a string comparison: number ranks "2" and "10" sort as "10", "2".
				String rank1 = player1.number_rank;
				String rank2 = player2.number_rank;
				
				return rank1.compareTo(rank2);
			}
		};
		
		positionComparator = new Comparator<StatisticsPlayer>() {
			@Override
			public int compare(StatisticsPlayer player1, StatisticsPlayer player2) {
				// Positions sort alphabetically by their text.
				String rank1 = player1.position;
				String rank2 = player2.position;
				
				return rank1.compareTo(rank2);
			}
		};
		
	}

	@Override
	protected void loadWithNode(Node node) {
		dataRoster = new SortRosterData(node);
	}

	@Override
	protected void populate() {
		
		// These empty defaults are only used when the roster has no sections.
		ArrayList<StatisticsPlayer> names = new ArrayList<StatisticsPlayer>(), 
									numbers = new ArrayList<StatisticsPlayer>(), 
									positions = new ArrayList<StatisticsPlayer>();
		// With no sections, the maps stay empty and populateList adds no rows.
		if (dataRoster.sections.size() > 0) {
			// Only the first section is shown; any further sections are ignored.
			SortRosterSection section = dataRoster.sections.get(0);
			
			// Each clone is a separate list holding the same player objects, so each sort reorders
			// its own copy and leaves section.players as it was.
			names = (ArrayList<StatisticsPlayer>) section.players.clone();
			numbers = (ArrayList<StatisticsPlayer>) section.players.clone();
			positions = (ArrayList<StatisticsPlayer>) section.players.clone();
			
			sortPlayersAscending(names, nameComparator);
			sortPlayersAscending(numbers, numberComparator);
			sortPlayersAscending(positions, positionComparator);
			
			listMap.put(SortSelection.NAME, names);
			listMap.put(SortSelection.NUMBER, numbers);
			listMap.put(SortSelection.POSITION, positions);
		}
		// The list is built only on the first populate, with the name order.
		if (selectedList == null) {
			selectList(SortSelection.NAME);
		}
		
		// The root becomes visible as soon as the build thread starts, which can be before its
		// rows are attached.
		rootView.setVisibility(View.VISIBLE);

		enableTitlebarButtons();
		
	}
	
	

	private void sortPlayersAscending(ArrayList<StatisticsPlayer> playerList, Comparator<StatisticsPlayer> comparator) {
		Collections.sort(playerList, comparator);
	}
	
	private void selectList(SortSelection list) {
		this.selectedList = list;
		
		// The thread reads the selectedList field when it runs, not the argument, so a selection
		// made in between would win.
		new Thread() {
			public void run() {
				populateList(selectedList);
			}
		}.start();
	}
	
	private void populateList(SortSelection list) {
		// listMap is null if populateViews has not run; targetList is null if populate found no
		// sections.
		if (listMap == null) return;
		
		ArrayList<StatisticsPlayer> targetList = listMap.get(list);
		if (targetList == null) return;
		
		final ArrayList<View> views = new ArrayList<View>();
		
		for (StatisticsPlayer player : targetList) {
			// Views are inflated and filled off the UI thread but are not attached here; attaching
			// them must happen on the UI thread.
			final View playerView = inflate.inflate(R.layout.roster_player, null);
			populateRosterPlayerView(playerView, player);
			playerView.setTag(player);
			views.add(playerView);
		}
		// Clearing the frame first means a rebuild replaces the old rows instead of adding to
		// them.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rosterFrame.removeAllViews();
				for (View v : views) rosterFrame.addView(v);
			}
		});
	}
	
	/**
	 * The number view is hidden. The layout's college, position and height views show the player's
	 * position, height and weight.
	 */
	private void populateRosterPlayerView(View playerView, StatisticsPlayer player) {
		TextView name = (TextView) playerView.findViewById(R.id.roster_player_name);
		name.setText(player.name);
		
		View jersey = playerView.findViewById(R.id.roster_player_number);
		jersey.setVisibility(View.GONE);
		
		TextView cityState = (TextView) playerView.findViewById(R.id.roster_player_college);
		cityState.setText(player.position);
		
		TextView position = (TextView) playerView.findViewById(R.id.roster_player_position);
		position.setText(player.height);
		
		TextView height = (TextView) playerView.findViewById(R.id.roster_player_height);
		height.setText(player.weight);
		
		ImageView thumb = (ImageView) playerView.findViewById(R.id.roster_player_thumb);
		
		// A cached headshot is set at once. Otherwise the image is fetched asynchronously through
		// mainHandler, and ImageCacheSetter fills the thumb when it arrives.
		if (ImageCache.containsImageForUrl(player.imageUrl))
			thumb.setImageBitmap(ImageCache.cachedImageForUrl(player.imageUrl));
		else
			ImageCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(thumb), thumb);
	}
	
	
	
	
	@Override
	public void onClick(View v){
		DLog.v("In SquadActivity onClick");
		// Segment handling is left entirely to the base class.
		super.onClick(v);	
	}
	
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_SORT_ROSTER;
	}

	@Override
	public String selectedType() {
		// Returning "SQUAD" makes the base class highlight the left segment.
		return "SQUAD";
	}

	
	
}
