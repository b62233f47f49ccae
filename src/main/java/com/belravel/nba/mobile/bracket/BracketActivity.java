package com.belravel.nba.mobile.bracket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.bracket.data.BracketData;
import com.belravel.nba.mobile.bracket.data.BracketGame;
import com.belravel.nba.mobile.bracket.data.BracketSection;
import com.belravel.nba.mobile.bracket.list.BracketListAdapter;
import com.belravel.nba.mobile.bracket.list.BracketRow;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class BracketActivity extends LoadingActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

	/* List data
	 */
	BracketData data;
	
	/* List Views
	 */

	// The tab buttons holder
	private LinearLayout    listSelectorButtonFrame;
	// The list of tab buttons
	private ArrayList<View> listFilterButtons;
	
	// The list views to display the bracket
	// The array adapter for the list
	private BracketListAdapter listAdapter;
	// The list
	private ListView list;
	// Cache with the lists for each tab
	private HashMap<BracketSection,ArrayList<BracketRow>> rows;
	// The currently selected section
	private BracketSection selectedSection;
	
	// Whether or not the list is currently being scrolled
	// Prevents tabs from clicking when list is snapping to item
	private boolean listIsScrolling;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadWithNode(Node node) {
		data = new BracketData(node);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("BRACKET");
	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.bracket_activity);
		
		findViewById(R.id.bracket_activity_sponsor_logo).setVisibility(View.GONE);
		
		/* List Views
		 */
		// The tab buttons holder
		listSelectorButtonFrame = (LinearLayout) findViewById(R.id.bracket_selector_button_frame);
		// The list of tab buttons
		listFilterButtons = new ArrayList<View>();
		// The array adapter for the list
		listAdapter = new BracketListAdapter(this, new ArrayList<BracketRow>());
		listAdapter.setCacheListener(this, mainHandler);
		// The list
		list = (ListView) findViewById(R.id.bracket_list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView alv, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					listIsScrolling = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					listIsScrolling = true;
					break;
				}
			}
			@Override
			public void onScroll(AbsListView alv, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		rows = new HashMap<BracketSection, ArrayList<BracketRow>>();
	}
	
	@Override
	protected void populate() {
		// Remember the tab position of the current selection, as a reload creates new section objects
		int selectedIndex = 0;
		for (int i = 0; i < listFilterButtons.size(); ++i) {
			if (listFilterButtons.get(i).getTag() == selectedSection) {
				selectedIndex = i;
			}
		}
		//Init the tabs and add them to the layout
		if(listSelectorButtonFrame.getChildCount() == 0) {
			inflateTabs(data);
		}
		findViewById(R.id.bracket_selector_bar_group).setVisibility(View.VISIBLE);
		findViewById(R.id.bracket_spacer).setVisibility(View.VISIBLE);
		
		// The section at the previously selected tab position becomes the selection (the first one
		// when there is none), so a reload keeps the user's current tab.
		rows.clear();
		this.selectedSection = null;
		int index = 0;
		for (BracketSection section : data) {
			if (this.selectedSection == null || index == selectedIndex) {
				this.selectedSection = section;
			}
			if (index < listFilterButtons.size()) {
				listFilterButtons.get(index).setTag(section);
			}
			index++;
			BracketRow header = new BracketRow(section);
			// Capacity is the game count plus one for the header row placed first; for a section
			// of 4 games that is 5.
			ArrayList<BracketRow> sectionRows = new ArrayList<BracketRow>(section.size()+1);
			sectionRows.add(header);
			for (BracketGame game : section) {
				sectionRows.add(new BracketRow(game));
			}
			// Rows are keyed by section object and rebuilt on each reload; lookups use the current
			// selection.
			rows.put(section, sectionRows);
		}
		selectSection(selectedSection);
	}

	private void selectSection(BracketSection section) {
		if (data == null) {
			return; 
		}

		this.selectedSection = section;
		setButtonSelection();
		
		// Get the correct list
		ArrayList<BracketRow> selectedContent = rows.get(section);
		
		// Update the list contents
		listAdapter.setItems(selectedContent);
		
		// Invalidate
		list.invalidateViews();
	}
	
	private void setButtonSelection() {
		// For every tab, mark it as selected or not selected
		for(View listSelectorButton : listFilterButtons){
			// Tags are compared by identity, so a button is selected only when its tag is the same
			// section object as the selection.
			listSelectorButton.setSelected(selectedSection == listSelectorButton.getTag());
		}
	}
	
	private void inflateTabs(BracketData gameData){
		listFilterButtons.clear();
		listSelectorButtonFrame.removeAllViews();
		
		for(int i = 0; i<gameData.size(); ++i){
			BracketSection tab = gameData.get(i);
			
			View listSelectorButton = inflate.inflate(R.layout.bracket_round_button, null);
			// Zero width with weight 1 gives every tab an equal share of the frame width.
			listSelectorButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			listSelectorButton.setTag(tab);
			format.formatTextView(listSelectorButton, R.id.bracket_round_button_text, tab.name);
			listSelectorButton.setOnClickListener(this);
			
			listSelectorButtonFrame.addView(listSelectorButton);
			listFilterButtons.add(listSelectorButton);
		}
	}
	
	@Override
	public void onImageRetreived(String url, Bitmap image, Object param) {
		if(param instanceof ImageView) {
			format.formatImageView((ImageView)param, image, true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Get the data from the list  
		if (!(view.getTag() instanceof BracketRow)) {
			return;
		}
		BracketRow row = (BracketRow) view.getTag();
		// Open the game's stats for the selected row
		Intent intent;
		// NBA builds open the tabbed game stats screen on its first tab; others open the box score
		// directly.
		if (Config.isNBAFeature()) {
			intent = new Intent(this, GameStatsTabActivity.class);
			intent.putExtra("Game stats tab activity extra selected type", 0);
			intent.putExtra("Game stats tab activity extra game id", row.game.id);

		} else {
			intent = new Intent(this, BoxScoreActivity.class);
			intent.putExtra("Gametracker activity extra game id", row.game.id);
		}
		
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
		// Make sure it is a tab button that was pressed
		if (!listFilterButtons.contains(v)) {
			return;
		}
		
		// If the list is being scrolled, don't click
		if (listIsScrolling) {
			return;
		}
		
		BracketSection selectedSection = (BracketSection) v.getTag();
		selectSection(selectedSection);
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_bracket;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_BRACKET;
	}
	
}
