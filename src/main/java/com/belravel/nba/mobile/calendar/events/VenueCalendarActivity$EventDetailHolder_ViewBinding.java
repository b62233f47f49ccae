/*
 * Looks up the views of an event detail row and stores them in the fields of a
 * VenueCalendarActivity.EventDetailHolder using ButterKnife, then clears them in unbind. Date and
 * time, title and date widget must exist in the source view, while the venue may be absent.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.widget.DateWidget;

public class VenueCalendarActivity$EventDetailHolder_ViewBinding implements Unbinder {
  private VenueCalendarActivity.EventDetailHolder target;

  public VenueCalendarActivity$EventDetailHolder_ViewBinding(
      VenueCalendarActivity.EventDetailHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws IllegalStateException, naming the field.
    target.mEventDateTime = Utils.findRequiredViewAsType(source, R.id.event_date_time, "field 'mEventDateTime'", TextView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventDescription'", TextView.class);
    target.mDateWidget = Utils.findRequiredViewAsType(source, R.id.date_widget, "field 'mDateWidget'", DateWidget.class);
    // The optional lookup leaves mEventVenue null when the layout lacks this id, so holder code
    // must check it.
    target.mEventVenue = Utils.findOptionalViewAsType(source, R.id.event_item_venue, "field 'mEventVenue'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueCalendarActivity.EventDetailHolder target = this.target;
    // A second call to unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventDateTime = null;
    target.mEventDescription = null;
    target.mDateWidget = null;
    target.mEventVenue = null;
  }
}
