/*
 * Schedule filter screen that keeps FilterScheduleActivity's behaviour and, after the base title
 * bar is built, puts a filter button inflated from schedule_filter_button in the title bar's right
 * slot.
 */
package com.belravel.nba.mobile.calendar;

import android.os.Bundle;
import android.view.View;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;

/**
 * Activity for allowing users to filter the games in schedule
 */
public class FilterCalendarActivity extends FilterScheduleActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		View filterCell = inflate.inflate(R.layout.schedule_filter_button, titlebar, false);
		titlebar.setRightView(filterCell);
	}
}
