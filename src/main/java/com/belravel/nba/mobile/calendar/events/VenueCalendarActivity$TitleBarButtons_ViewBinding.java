/*
 * Connects the title bar's month arrows and list view button to a
 * VenueCalendarActivity.TitleBarButtons holder. The right arrow calls onClickIncrementMonth and
 * the left arrow calls onClickDecrementMonth. Both arrow views are also kept in fields so that
 * unbind can detach their listeners after nulling the holder's references.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class VenueCalendarActivity$TitleBarButtons_ViewBinding implements Unbinder {
  private VenueCalendarActivity.TitleBarButtons target;

  private View incrementMonthView;

  private View decrementMonthView;

  public VenueCalendarActivity$TitleBarButtons_ViewBinding(
      VenueCalendarActivity.TitleBarButtons target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_right, "field 'buttonIncrementMonth' and method 'onClickIncrementMonth'");
    target.buttonIncrementMonth = view;
    incrementMonthView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a fast double tap moves the month only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickIncrementMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_left, "field 'buttonDecrementMonth' and method 'onClickDecrementMonth'");
    target.buttonDecrementMonth = view;
    decrementMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDecrementMonth();
      }
    });
    // The list view button is only stored here; it gets no click handler from this binding.
    target.listViewSwitchButton = Utils.findRequiredView(source, R.id.titlebar_listview_button, "field 'listViewSwitchButton'");
  }

  @Override
  public void unbind() {
    VenueCalendarActivity.TitleBarButtons target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind throws at the check above.
    this.target = null;

    target.buttonIncrementMonth = null;
    target.buttonDecrementMonth = null;
    target.listViewSwitchButton = null;

    // The listeners are removed because they capture the target, and leaving them attached would
    // keep the holder reachable from the views.
    incrementMonthView.setOnClickListener(null);
    incrementMonthView = null;
    decrementMonthView.setOnClickListener(null);
    decrementMonthView = null;
  }
}
