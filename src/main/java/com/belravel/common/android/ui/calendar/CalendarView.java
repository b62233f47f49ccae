/*
 * Month-grid calendar widget that stacks one inflated week row for each calendar week of the month
 * in base_date, and asks a CalendarAdapter for each day's view. populate tears down and rebuilds
 * all rows and the view-to-date map, and it draws nothing until an adapter is set. A day click
 * looks up its date in that map, moves the selection and the month, rebuilds, and notifies the
 * click listener. A horizontal drag of more than 100 px goes to the swipe listener instead. Month
 * navigation copies dates into base_date in place, while setDate replaces the object.
 */
package com.belravel.common.android.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Resource ids set from outside. The week layout id must be valid before an adapter is set,
	 * because populate inflates it only once an adapter exists.
	 */
	public static int RESOURCE_ID_LAYOUT_WEEK;
	public static int RESOURCE_ID_SELECTED_VIEW = 0;
	public static int RESOURCE_SELECTED_BG = 0;
	/**
	 * When above zero, a clicked day shows its RESOURCE_ID_SELECTED_VIEW child with
	 * RESOURCE_SELECTED_BG before the grid is rebuilt.
	 */
	public static int CAL_VERSION = 0;

	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private float x1, x2;
	/**
	 * Horizontal travel in pixels, measured from the down event, that an up event must exceed to
	 * count as a swipe.
	 */
	int min_distance = 100;
	private OnSwipeListener onSwipeListener;

	private OnCalendarClickListener calendar_click_listener = null;
	private OnCalendarChangeListener calendar_change_listener = null;
	private CalendarAdapter adapter = null;

	private GregorianCalendar base_date;
	private GregorianCalendar selected_date;
	private GregorianCalendar today;
	private LayoutInflater inflate;
	/**
	 * Maps each day view in the current grid to a year-month-day copy of its date. It is replaced
	 * on every populate, so clicks resolve only against the rows on screen.
	 */
	private Map<View, GregorianCalendar> date_map;

	private void init(Context context)
	{
		super.setOrientation(VERTICAL);
		// Both fields start as the same object, so until selected_date is reassigned, in-place
		// changes that changeMonth makes to base_date also show through selected_date.
		selected_date = base_date = new GregorianCalendar();
		today = new GregorianCalendar();
		inflate = LayoutInflater.from(context);
		populate();
	}

	public GregorianCalendar getCurrentMonth()
	{
		return base_date;
	}

	public void incrementMonth()
	{
		offsetMonth(1);
	}

	public void decrementMonth()
	{
		offsetMonth(-1);
	}

	public void offsetMonth(int offset)
	{
		// Starts from the selected day, not base_date. Calendar.add clamps the day, so January 31
		// plus one month lands on the last day of February.
		GregorianCalendar new_month = copy(selected_date);
		new_month.add(GregorianCalendar.MONTH, offset);
		new_month.getTime();

		// Passes false so the adapter is not told about the new selection before the grid is
		// rebuilt.
		changeMonth(new_month, false);
		if (calendar_click_listener != null)
			calendar_click_listener.onCalendarClick(this, new_month);
	}

	public void setOnCalendarChangeListener(OnCalendarChangeListener listener)
	{
		calendar_change_listener = listener;
		// Fires at once with the current month, so a new listener can sync without waiting for a
		// change.
		if (calendar_change_listener != null)
			calendar_change_listener.onMonthChanged(CalendarView.this, base_date);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener)
	{
		calendar_click_listener = listener;
		if (calendar_click_listener != null)
			calendar_click_listener.onCalendarClick(CalendarView.this, selected_date);
	}

	public void setCalendarAdapter(CalendarAdapter adapt)
	{
		adapter = adapt;
		// The adapter must be non-null. It learns the selected day first so that the first rebuild
		// marks that day.
		adapter.selectDay(selected_date);
		populate();
	}

	public void invalidateDays()
	{
		populate();
	}

	public void setDate(GregorianCalendar cal)
	{
		// Replaces the base_date object outright, unlike changeMonth, which copies fields into it.
		// The selection is left alone.
		base_date = cal;
		populate();
	}

	public void setMonth(GregorianCalendar cal)
	{
		if (!monthEquals(cal, base_date))
			changeMonth(cal);
	}

	public void selectDay()
	{
		adapter.selectDay(selected_date);
		populate();
	}

	public void selectDay(GregorianCalendar cal)
	{
		changeMonth(cal, true);
		if(calendar_click_listener != null)
		{
			calendar_click_listener.onCalendarClick(this, cal);
		}
	}

	private GregorianCalendar[] getDays()
	{
		// Rolling day 1 downward wraps within the month to its last day, so March 1 becomes March
		// 31.
		GregorianCalendar first_of_month = new GregorianCalendar(base_date.get(GregorianCalendar.YEAR), base_date.get(GregorianCalendar.MONTH), 1);
		GregorianCalendar last_of_month = copy(first_of_month);
		GregorianCalendar first_sunday = copy(first_of_month);

		last_of_month.roll(GregorianCalendar.DAY_OF_MONTH, false);
		last_of_month.getTime();

		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so a month starting on Wednesday (4) steps
		// back 3 days to the Sunday that opens its first row.
		first_sunday.add(GregorianCalendar.DAY_OF_MONTH, -(first_of_month.get(GregorianCalendar.DAY_OF_WEEK) - 1));
		first_sunday.getTime();

		GregorianCalendar last_saturday = copy(last_of_month);
		// Steps forward to Saturday, so a month ending on a Thursday (5) adds 2 days.
		last_saturday.add(GregorianCalendar.DAY_OF_MONTH, 7 - last_of_month.get(GregorianCalendar.DAY_OF_WEEK));
		last_saturday.getTime();

		return new GregorianCalendar[]
		{
				first_of_month, last_of_month, first_sunday, last_saturday
		};
	}

	private void populate()
	{
		this.removeAllViews();
		date_map = new HashMap<>();
		if (adapter == null)
			return;
		GregorianCalendar[] days = getDays();
		GregorianCalendar first_of_month = days[0];
		GregorianCalendar last_of_month = days[1];
		GregorianCalendar first_sunday = days[2];
		// Counts rows as the span of week numbers, so a first day in week 1 and a last day in week
		// 5 give five rows.
		int week_count = last_of_month.get(GregorianCalendar.WEEK_OF_MONTH) - first_of_month.get(GregorianCalendar.WEEK_OF_MONTH) + 1;
		GregorianCalendar[] sundays = getSundays(first_sunday, week_count);

		for (int i = 0; i < week_count; i++)
		{
			ViewGroup week = getWeek(sundays[i]);
			this.addView(week);
		}
		invalidate();
	}

	private GregorianCalendar[] getSundays(GregorianCalendar first, int weeks)
	{
		GregorianCalendar[] sundays = new GregorianCalendar[weeks];
		sundays[0] = copy(first);
		for (int i = 1; i < sundays.length; i++)
		{
			sundays[i] = copy(sundays[i - 1]);
			sundays[i].add(GregorianCalendar.DAY_OF_MONTH, 7);
			sundays[i].getTime(); //force recalculation
		}
		return sundays;
	}

	private GregorianCalendar copy(GregorianCalendar g)
	{
		return new GregorianCalendar(g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH));
	}

	private ViewGroup getWeek(GregorianCalendar sunday)
	{
		// This local cursor shadows the today field, which is reached through this.today for the
		// is-today flag.
		GregorianCalendar today = copy(sunday);
		ViewGroup week = (ViewGroup) inflate.inflate(RESOURCE_ID_LAYOUT_WEEK, null);
		for (int i = 0; i < 7; i++)
		{
			today.getTime();
			boolean this_month = monthEquals(today, base_date);
			boolean this_day = dayEquals(today, selected_date);
			boolean is_today = dayEquals(today, this.today);
			// The adapter may return null to leave a slot out. Such days get no click handling and
			// no map entry.
			View day_view = adapter.getDay(today, this_month, this_day, is_today);
			if (day_view != null)
			{
				day_view.setOnClickListener(this);
				// Stores a copy because the cursor is advanced in place on the next pass.
				date_map.put(day_view, copy(today));
				week.addView(day_view);
			}
			today.add(Calendar.DAY_OF_MONTH, 1);
		}
		return week;
	}

	@Override
	public void onClick(View v)
	{
		Object tag = v.getTag();

		// Views tagged with the string BYE ignore clicks entirely.
		boolean isBye = false;
		if (tag != null && tag instanceof String)
			isBye = ((String) tag).equals("BYE");

		if (isBye)
			return;

		if (CAL_VERSION > 0)
		{
			View box = v.findViewById(RESOURCE_ID_SELECTED_VIEW);
			if (box != null)
			{
				box.setBackgroundResource(RESOURCE_SELECTED_BG);
				box.setVisibility(View.VISIBLE);
			}
		}

		GregorianCalendar date = date_map.get(v);
		selected_date = date;
		// When the month differs, changeMonth already selects the day and rebuilds. The adapter
		// call below then repeats the selection, and it also runs for same-month clicks.
		if (!monthEquals(base_date, date))
			changeMonth(date);
		if (adapter != null)
		{
			adapter.selectDay(selected_date);
			populate();
		}

		if (calendar_click_listener != null)
			calendar_click_listener.onCalendarClick(this, date);

	}

	private static boolean monthEquals(GregorianCalendar g1, GregorianCalendar g2)
	{
		if (g1 == null || g2 == null)
			return false;
		return (g1.get(GregorianCalendar.YEAR) == g2.get(GregorianCalendar.YEAR)) &&
				(g1.get(GregorianCalendar.MONTH) == g2.get(GregorianCalendar.MONTH));
	}

	private static boolean dayEquals(GregorianCalendar g1, GregorianCalendar g2)
	{
		// Compares calendar fields only, so time of day never matters. Unlike monthEquals, it does
		// not handle null arguments.
		return (g1.get(GregorianCalendar.YEAR) == g2.get(GregorianCalendar.YEAR)) &&
				(g1.get(GregorianCalendar.MONTH) == g2.get(GregorianCalendar.MONTH)) &&
				(g1.get(GregorianCalendar.DAY_OF_MONTH) == g2.get(GregorianCalendar.DAY_OF_MONTH));
	}

	private void changeMonth(GregorianCalendar date)
	{
		changeMonth(date, true);
	}

	private void changeMonth(GregorianCalendar date, boolean update_adapter)
	{
		if (date != null && base_date != null)
		{
			// Copies fields into the existing base_date rather than storing date, so any caller
			// holding the object from getCurrentMonth sees the change.
			base_date.set(Calendar.YEAR, date.get(Calendar.YEAR));
			base_date.set(Calendar.MONTH, date.get(Calendar.MONTH));
			base_date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));

			if (calendar_change_listener != null)
				calendar_change_listener.onMonthChanged(CalendarView.this, date);

			selected_date = date;
			if (update_adapter && adapter != null)
				adapter.selectDay(date);
			populate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				x1 = ev.getX();
				// Keeps a scrolling parent from taking the gesture, so the up event reaches this
				// method.
				this.getParent().requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_UP:
				this.getParent().requestDisallowInterceptTouchEvent(false);
				x2 = ev.getX();
				float deltaX = x2 - x1;

				if (Math.abs(deltaX) > min_distance && onSwipeListener != null)
				{
					// Left to Right swipe action
					if (x2 > x1)
					{
						onSwipeListener.onSwipe(1);
					}

					// Right to left swipe action
					else
					{
						onSwipeListener.onSwipe(0);
					}
					// Intercepting the up event takes it away from the day view, so a swipe does
					// not also count as a click.
					return true;
				}
		}
		return false;
	}

	public void setOnSwipeListener(OnSwipeListener listener)
	{
		onSwipeListener = listener;
	}

}
