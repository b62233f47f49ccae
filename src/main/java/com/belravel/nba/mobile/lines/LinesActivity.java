/*
 * Displays a team's player lines on three tabs, forwards, defensemen and goalies, which three
 * segmented buttons switch between. populate takes the data that loadWithNode parsed and regroups
 * it into one flat list per SortSelection in listMap: forwards as LW, C, RW triples and defensemen
 * as LD, RD pairs. selectList records the choice and marks the buttons. It then starts a new
 * thread in which populateList builds header and row views, and those views go into rosterFrame on
 * the UI thread only if that choice is still current. Each player frame and goalie row carries its
 * LinesPlayer as a tag, so onClick can open PlayerActivity for that player's id. populate needs
 * populateViews to have created the views and listMap, and loadWithNode to have set dataLines.
 */
package com.belravel.nba.mobile.lines;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.lines.data.LinesData;
import com.belravel.nba.mobile.lines.data.LinesPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.ImageCacheSetter;

import java.util.ArrayList;
import java.util.HashMap;

public class LinesActivity extends LoadingActivity {
	public final static String SAVE_DATA_LINES = "lines save lines data";

	/**
	 * Hidden in populateViews and made visible only at the end of populate, so the layout is not
	 * seen before the lists exist.
	 */
	private View rootView;

	// These buttons are 'segmented' buttons such that the selected/enabled
	// buttons have a unique appearance.
	private View buttonForwards;
	private View buttonDefensemen;
	private View buttonGoalies;

	// The lines frame is the main display frame. It displays forwards rows,
	// defensemen rows, or goalies contained in it.
	private LinearLayout rosterFrame;

	public enum SortSelection {
		FORWARDS, DEFENSEMEN, GOALIES
	}

	// Local data.
	private LinesData dataLines;
	/**
	 * Each list is flat. populateList cuts it into fixed-size groups, and only full groups become
	 * rows, so the forwards list must hold a multiple of 3 players and the defensemen list a
	 * multiple of 2.
	 */
	private HashMap<SortSelection, ArrayList<LinesPlayer>> listMap;
	/**
	 * Null until the first selectList call. populate uses that null to choose FORWARDS only once,
	 * so a later populate keeps the current choice.
	 */
	private SortSelection selectedList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getIntent();
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("LINES");
		
	}
	
	@Override
	protected void populateViews() {

		setContentView(R.layout.lines_activity);
		rootView = (View) this.findViewById(R.id.root);
		// Stays invisible until populate has filled listMap and chosen a list.
		rootView.setVisibility(View.INVISIBLE);
		rosterFrame = (LinearLayout) this.findViewById(R.id.lines_frame);

		// Find the main selector buttons.
		View selectorButtons = findViewById(R.id.lines_seg_buttons);
		this.buttonForwards = selectorButtons.findViewById(R.id.button_segmented_left);
		this.buttonForwards.setOnClickListener(this);
		this.buttonDefensemen = selectorButtons.findViewById(R.id.button_segmented_center);
		this.buttonDefensemen.setOnClickListener(this);
		this.buttonGoalies = selectorButtons.findViewById(R.id.button_segmented_right);
		this.buttonGoalies.setOnClickListener(this);

		// Created empty here and filled by populate. populateList returns early while this is
		// still null.
		this.listMap = new HashMap<SortSelection, ArrayList<LinesPlayer>>();

	}

	@Override
	protected void loadWithNode(Node rootNode) {
		dataLines = new LinesData(rootNode);
	}

	@Override
	protected void populate() {
		
		
		ArrayList<LinesPlayer> listForwards = new ArrayList<LinesPlayer>();
		ArrayList<LinesPlayer> listDefensemen = new ArrayList<LinesPlayer>();
		// The goalie list is the parsed list itself, in parsed order. populateList shows its first
		// entry as starter and its second as backup.
		ArrayList<LinesPlayer> listGoalies = dataLines.G;

		// Generate lines
		// This will cap the number of lines at 4.
		int forwardLines = Math
				.min(4,
						Math.min(dataLines.C.size(),
								Math.min(dataLines.RW.size(), dataLines.LW.size())));
		// Adds LW, C, RW for each line, which matches offsets 0, 1 and 2, the left, center and
		// right slots in populateForwardsView.
		for (int i = 0; i < forwardLines; i++) {
			listForwards.add(dataLines.LW.get(i));
			listForwards.add(dataLines.C.get(i));
			listForwards.add(dataLines.RW.get(i));
		}

		// Generate defensemen lines.
		// This will cap the number of lines at 4.
		int defensemenLines = Math.min(4,
				Math.min(dataLines.LD.size(), dataLines.RD.size()));
		for (int i = 0; i < defensemenLines; i++) {
			listDefensemen.add(dataLines.LD.get(i));
			listDefensemen.add(dataLines.RD.get(i));
		}

		// Each put replaces the earlier entry for that key, so another populate call rebuilds all
		// three lists.
		listMap.put(SortSelection.FORWARDS, listForwards);
		listMap.put(SortSelection.DEFENSEMEN, listDefensemen);
		listMap.put(SortSelection.GOALIES, listGoalies);

		// Select default sort view (FORWARDS).
		if (this.selectedList == null)
		{
			this.selectList(SortSelection.FORWARDS);
		}
		
		this.rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the selected list and populates its contents on a worker thread.
	 */
	private void selectList(final SortSelection sel) {
		// Set before the worker starts, so the UI-thread step in populateList can see whether a
		// newer choice has replaced this one.
		this.selectedList = sel;
		this.setButtons(sel);

		// Now populate the list.
		Thread worker = new Thread() {
			@Override
			public void run() {
				populateList(sel);
			}
		};
		worker.start();

	}
	
	/**
	 * Set the state of the three list selector buttons.
	 */
	private void setButtons(SortSelection sel)
	{
		// Exactly one of the three buttons is selected, which gives the segmented look.
		buttonForwards.setSelected(sel == SortSelection.FORWARDS ? true : false);
		buttonDefensemen.setSelected(sel == SortSelection.DEFENSEMEN ? true : false);
		buttonGoalies.setSelected(sel == SortSelection.GOALIES ? true : false);
	}
	
	/**
	 * Builds the rows for the given SortSelection and shows them in the
	 * roster frame.
	 * 
	 * @param sel
	 *            : FORWARDS, DEFENSEMEN, or GOALIES
	 */
	private void populateList(final SortSelection sel) {

		if (listMap == null)
			return;

		// Collected first and added to the frame all at once in the UI-thread step below.
		final ArrayList<View> views = new ArrayList<View>();
		ArrayList<LinesPlayer> data = this.listMap.get(sel);
		// Generate your sections based on the selection.
		View rowView;
		View headerView;
		int segmentLength;
		
		
		// Forward rows hold three slots, under a header labelled LW, C and RW.
		if (sel == SortSelection.FORWARDS) {
			segmentLength = 3;

			headerView = inflate.inflate(R.layout.header_in_page_lcr, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "LW");
			format.formatTextView(headerView, R.id.header_in_page_text_center, "C");
			format.formatTextView(headerView, R.id.header_in_page_text_right, "RW");
			views.add(headerView);
			rowView = null;

			// offset cycles 0, 1, 2. A new row is inflated at 0, and the row is added once offset
			// reaches segmentLength. With 9 players this gives 3 rows.
			int offset = 0;
			for (LinesPlayer player : data) {
				if (offset == 0)
					rowView = inflate.inflate(R.layout.lines_row_lcr, null);
				populateForwardsView(rowView, player, offset);
				offset += 1;
				// A partial last group is never added, which is why the lists are built in whole
				// lines.
				if (offset >= segmentLength) {
					views.add(rowView);
					offset = 0;
				}
			}
		} else if (sel == SortSelection.DEFENSEMEN) {
			// Defense rows hold two slots. The same cycle runs with offsets 0 and 1, so 8 players
			// give 4 rows.
			segmentLength = 2;
			headerView = inflate.inflate(R.layout.header_in_page_lr_centered, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "LD");
			format.formatTextView(headerView, R.id.header_in_page_text_right, "RD");
			views.add(headerView);
			rowView = null;

			int offset = 0;
			for (LinesPlayer player : data) {
				if (offset == 0)
					rowView = inflate.inflate(R.layout.lines_row_lr, null);
				populateDefensemanView(rowView, player, offset);
				offset += 1;
				if (offset >= segmentLength) {
					views.add(rowView);
					offset = 0;
				}
			}
		} else {
			// Goalies take one row each, not slots in a shared row, and each row is tagged for
			// onClick directly.
			headerView = inflate.inflate(R.layout.header_in_page_lr, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "STARTER");
			views.add(headerView);

			// On an empty list only the STARTER header is shown.
			if (!data.isEmpty()) {
				LinesPlayer player = data.get(0);
				rowView = inflate.inflate(R.layout.lines_row_list, null);
				populateGoalieView(rowView, player);
				rowView.setTag(player);
				rowView.setOnClickListener(this);
				views.add(rowView);

				// Only the first two goalies appear, and the BACKUP header is added only when a
				// second one exists.
				if (data.size() > 1) {
					player = data.get(1);

					headerView = inflate.inflate(R.layout.header_in_page_lr, null);
					format.formatTextView(headerView, R.id.header_in_page_text_left, "BACKUP");
					views.add(headerView);

					rowView = inflate.inflate(R.layout.lines_row_list, null);
					populateGoalieView(rowView, player);
					rowView.setTag(player);
					rowView.setOnClickListener(this);
					views.add(rowView);
				}
			}
		}
		

		// If the user switched tabs while this list was being built, selectedList differs from sel
		// and these views are dropped, so an older build cannot overwrite a newer one.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Now display the view.
				if (sel != selectedList)
					return;
				rosterFrame.removeAllViews();
				for (View view : views) {
					rosterFrame.addView(view);
				}
			}
		});
		
	}

	/**
	 * Fills the name and thumbnail from ImageCache. On a cache miss it passes the main handler and
	 * an ImageCacheSetter wrapping the thumbnail to ImageCache.retreiveImage.
	 */
	private void populatePlayerView(View view, LinesPlayer player) {
		TextView name = (TextView) view.findViewById(R.id.roster_player_name);
		name.setText(player.name);

		ImageView thumb = (ImageView) view
				.findViewById(R.id.roster_player_thumb);

		// Handle image retrieval if the image was not cached.
		if (ImageCache.containsImageForUrl(player.imageUrl)) {
			thumb.setImageBitmap(ImageCache.cachedImageForUrl(player.imageUrl));
		} else
			ImageCache.retreiveImage(this.mainHandler, player.imageUrl,
					new ImageCacheSetter(thumb), thumb);

	}

	/**
	 * Offset 0 fills the left slot, 1 the center slot, and any other value the right slot of a
	 * three-slot forward row.
	 */
	private void populateForwardsView(View rowView, LinesPlayer player,
			int offset) {

		// Initialize all the subviews
		View playerFrame, thumbFrame, nameFrame, stat1Frame, stat2Frame;

		if (offset == 0) {
			playerFrame = rowView.findViewById(R.id.lines_player_left);
			thumbFrame = rowView.findViewById(R.id.lines_player_thumb_left);
			nameFrame = rowView.findViewById(R.id.lines_player_name_left);
			stat1Frame = rowView.findViewById(R.id.lines_player_stat1_left);
			stat2Frame = rowView.findViewById(R.id.lines_player_stat2_left);
		} else if (offset == 1) {
			playerFrame = rowView.findViewById(R.id.lines_player_center);
			thumbFrame = rowView.findViewById(R.id.lines_player_thumb_center);
			nameFrame = rowView.findViewById(R.id.lines_player_name_center);
			stat1Frame = rowView.findViewById(R.id.lines_player_stat1_center);
			stat2Frame = rowView.findViewById(R.id.lines_player_stat2_center);
		} else {
			playerFrame = rowView.findViewById(R.id.lines_player_right);
			thumbFrame = rowView.findViewById(R.id.lines_player_thumb_right);
			nameFrame = rowView.findViewById(R.id.lines_player_name_right);
			stat1Frame = rowView.findViewById(R.id.lines_player_stat1_right);
			stat2Frame = rowView.findViewById(R.id.lines_player_stat2_right);
		}
		// Fill frames with data and thumbnails.
		
		ImageView image = (ImageView) thumbFrame;
		// A cached thumbnail is set at once. On a miss, ThumbnailCache.retreiveImage is given the
		// main handler and an ImageCacheSetter for this view.
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) {
			image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		} else
		{
			ThumbnailCache.retreiveImage(this.mainHandler, player.imageUrl,
					new ImageCacheSetter(image), image);
		}
		format.formatTextView((TextView) nameFrame, player.name);
		format.formatTextView((TextView) stat1Frame, player.statLine1);
		format.formatTextView((TextView) stat2Frame, player.statLine2);

		// Attach an activity launcher to the frameview.
		playerFrame.setTag(player);
		// The tag and the listener together let onClick open PlayerActivity for this player.
		playerFrame.setOnClickListener(this);

	}

	/**
	 * Offset 0 fills the left slot and any other offset the right slot of a two-slot defense row.
	 */
	private void populateDefensemanView(View rowView, LinesPlayer player,
			int offset) {

		View playerFrame, thumbFrame, nameFrame, stat1Frame, stat2Frame;

		// Initialize all the subviews
		if (offset == 0) {
			playerFrame = rowView.findViewById(R.id.lines_player_left);
			thumbFrame = rowView.findViewById(R.id.lines_player_thumb_left);
			nameFrame = rowView.findViewById(R.id.lines_player_name_left);
			stat1Frame = rowView.findViewById(R.id.lines_player_stat1_left);
			stat2Frame = rowView.findViewById(R.id.lines_player_stat2_left);
		} else {
			playerFrame = rowView.findViewById(R.id.lines_player_right);
			thumbFrame = rowView.findViewById(R.id.lines_player_thumb_right);
			nameFrame = rowView.findViewById(R.id.lines_player_name_right);
			stat1Frame = rowView.findViewById(R.id.lines_player_stat1_right);
			stat2Frame = rowView.findViewById(R.id.lines_player_stat2_right);
		}
		// Fill frames with data and thumbnails.
		ImageView image = (ImageView) thumbFrame;
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) {
			image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		} else
			ThumbnailCache.retreiveImage(this.mainHandler, player.imageUrl,
					new ImageCacheSetter(image), image);

		format.formatTextView((TextView) nameFrame, player.name);
		format.formatTextView((TextView) stat1Frame, player.statLine1);
		format.formatTextView((TextView) stat2Frame, player.statLine2);

		// Attach an activity launcher to the frameview.
		playerFrame.setTag(player);
		playerFrame.setOnClickListener(this);

	}

	/**
	 * Fills only image and text; populateList sets the tag and click listener on the goalie row.
	 */
	private void populateGoalieView(View rowView, LinesPlayer player) {
		ImageView image = (ImageView) rowView.findViewById(R.id.lines_player_thumb);

		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) {
			image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		} else
			ThumbnailCache.retreiveImage(this.mainHandler, player.imageUrl,
					new ImageCacheSetter(image), image);

		format.formatTextView(rowView, R.id.lines_player_name, player.name);
		format.formatTextView(rowView, R.id.lines_player_stat1, player.statLine1);
		format.formatTextView(rowView, R.id.lines_player_stat2, player.statLine2);

	}

	@Override
	public void onClick(View view) {

		// The three selector buttons are checked first; any other view with a tag is treated as a
		// player.
		if (view.equals(this.buttonForwards)) {
			// Do not perform the same action twice.
			if (this.selectedList != SortSelection.FORWARDS) {
				// Reselecting the current tab does nothing, so its list is not rebuilt.
				this.setButtons(SortSelection.FORWARDS);
				this.selectList(SortSelection.FORWARDS);
			}

		} else if (view.equals(this.buttonDefensemen)) {
			// Do not perform the same action twice.
			if (this.selectedList != SortSelection.DEFENSEMEN) {
				this.setButtons(SortSelection.DEFENSEMEN);
				this.selectList(SortSelection.DEFENSEMEN);
			}
		} else if (view.equals(this.buttonGoalies)) {
			// Do not perform the same action twice.
			if (this.selectedList != SortSelection.GOALIES) {
				this.setButtons(SortSelection.GOALIES);
				this.selectList(SortSelection.GOALIES);
			}
		} else if (view.getTag() != null) {

			// Tags that are not a LinesPlayer are ignored.
			Object tag = view.getTag();
			if (tag instanceof LinesPlayer) {
				LinesPlayer select = (LinesPlayer) view.getTag();
				// Only the player's id goes to PlayerActivity.getIntent.
				Intent i = PlayerActivity.getIntent(LinesActivity.this, (select).id);
				startActivity(i);
			}
		}
		// Runs for every click, including selector buttons and player frames.
		super.onClick(view);
	}

	@Override
	protected boolean usesRefreshButton() {
		// Returning false turns off the refresh button for this screen.
		return false;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		// The analytics resource reported for this screen.
		return R.string.analytics_res_major_lines;
	}
	
	@Override
	protected int getLoadingPath() {
		// String resource naming the loading path for lines data.
		return R.string.LOADING_PATH_LINES;
	}
	
	@Override
	protected boolean loadRequired() {
		// Returning true marks this screen as needing a load.
		return true;
	}
}
