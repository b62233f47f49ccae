/*
 * Looks up the calendar view, detail pager, single-event frame and page-dot control of a
 * VenueCalendarActivity and stores them in its fields, then nulls them in unbind. All four views
 * are required, so the binding fails if the layout lacks any of them.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.map.PageControl;

public class VenueCalendarActivity_ViewBinding implements Unbinder {
  private VenueCalendarActivity target;

  public VenueCalendarActivity_ViewBinding(VenueCalendarActivity target) {
    // The window's decor view is used as the root, so this must run after the activity's layout is
    // set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public VenueCalendarActivity_ViewBinding(VenueCalendarActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, when the id is missing or the
    // view has a different type.
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar_calendar, "field 'calendar'", CalendarView.class);
    target.detailPager = Utils.findRequiredViewAsType(source, R.id.venue_calendar_detail_flinger, "field 'detailPager'", ViewPager.class);
    target.singleEventFrame = Utils.findRequiredViewAsType(source, R.id.single_event_frame, "field 'singleEventFrame'", ViewGroup.class);
    target.page_control = Utils.findRequiredViewAsType(source, R.id.event_detail_dots, "field 'page_control'", PageControl.class);
  }

  @Override
  public void unbind() {
    VenueCalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws at the check above.
    this.target = null;

    target.calendar = null;
    target.detailPager = null;
    target.singleEventFrame = null;
    target.page_control = null;
  }
}
