/*
 * Event detail screen with a star toggle that adds the shown event's favKeyValue to a saved set of
 * favourite event IDs, or removes it. populateTitlebar inflates the two star views and loads the
 * stored IDs from the private "listofeventids" preferences into idsList. It also wires the star
 * clicks: each one swaps the visible star, edits idsList and rewrites the whole set under
 * "EVENTS_LIST". populate reads the same preference again to choose which star to show, so it
 * needs the star views that populateTitlebar assigns.
 */
package com.belravel.nba.mobile.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilterEventDetailActivity extends EventDetailActivity {
	
	/**
	 * Only one of the two stars is visible at a time, and the visible one shows whether the
	 * current event is saved.
	 */
	private ImageView emptyStarIcon, fullStarIcon;

	// SharedPreferences that contains saved events to My Events
	private SharedPreferences shared;
	
	// List of calendar event IDs
	private ArrayList<String> idsList;
	
	public String TAG = " FilterEventDetailActivity";
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// create the star button header
		View filterCell = inflate.inflate(R.layout.filter_schedule_star_button, titlebar, false);
		titlebar.setRightView(filterCell);
		
		// utilize full and empty stars instead
		emptyStarIcon = (ImageView) filterCell.findViewById(R.id.star_button_empty);
		fullStarIcon = (ImageView) filterCell.findViewById(R.id.star_button_full);
		
		// load the saved favorites list
		if(idsList == null) idsList = new ArrayList<String>();
		// Stored IDs are appended to whatever idsList already holds; saving copies the list into a
		// HashSet, so a repeated ID is stored once.
		shared = this.getSharedPreferences("listofeventids", Context.MODE_PRIVATE);
		Set<String> prefList = shared.getStringSet("EVENTS_LIST", null);
		if(prefList != null) idsList.addAll(prefList);
		else Log.d("saved event list" , " set is null");
		
		//set the OnClickListeners
		emptyStarIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				emptyStarIcon.setVisibility(View.GONE);
				fullStarIcon.setVisibility(View.VISIBLE);
				// The contains check keeps a repeated tap from adding the same ID twice.
				if(!idsList.contains(data.favKeyValue)) idsList.add(data.favKeyValue);
				addToMyEventsList();
					Toast.makeText(getApplicationContext(), " You've added " + data.title + " to your list!", Toast.LENGTH_SHORT).show();
			}
		});
		fullStarIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				fullStarIcon.setVisibility(View.GONE);
				emptyStarIcon.setVisibility(View.VISIBLE);
				if(idsList.contains(data.favKeyValue)) idsList.remove(data.favKeyValue);
				addToMyEventsList();
				Toast.makeText(getApplicationContext(), " You've removed " + data.title + " event from your list.", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	/**
	 * Persists idsList by copying it into a new HashSet that replaces the stored "EVENTS_LIST"
	 * set. commit writes synchronously, so a later populate reads the updated set.
	 */
	private void addToMyEventsList(){
		
		SharedPreferences.Editor prefsEditor = shared.edit();
		Set<String> set = new HashSet<String>();
		set.addAll(idsList);
		prefsEditor.putStringSet("EVENTS_LIST", set);
		prefsEditor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void populate(){
		super.populate();
		SharedPreferences pref = getSharedPreferences("listofeventids", Context.MODE_PRIVATE);
		Set<String> prefSet = pref.getStringSet("EVENTS_LIST", null);
		// A null data object or no saved set both go to the else branch, which shows the empty
		// star.
		if(data != null && prefSet != null && prefSet.contains(data.favKeyValue)){
			Log.d(TAG, " event is favorited");
			if(prefSet != null) {
				Log.d(TAG, " .. " + prefSet.size());
				for(String id: prefSet){
					Log.d(TAG, id);
				}
			}
			else Log.d(TAG, " pref set is null");
			emptyStarIcon.setVisibility(View.GONE);
			fullStarIcon.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG, " -------------------------------------------");
			Log.d(TAG, " event is not favorited");
			if(data == null) Log.d(TAG, "data is null");
			if(prefSet == null) Log.d(TAG, "prefset is null");
			emptyStarIcon.setVisibility(View.VISIBLE);
			fullStarIcon.setVisibility(View.GONE);
		}
	}
	
}
