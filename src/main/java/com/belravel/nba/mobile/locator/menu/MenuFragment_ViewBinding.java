/*
 * Connects a MenuFragment to its inflated layout. The constructor looks up each required view by
 * id, assigns it to the matching fragment field, and gives the button a click listener that calls
 * the fragment's onClick. unbind reverses all of this by clearing the fragment's view fields and
 * the button's listener. It may be called only once per binding.
 */
package com.belravel.nba.mobile.locator.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  /**
   * Keeps the button so unbind can take its click listener off again.
   */
  private View view7f0a0aea;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    // The text names the field in the error raised when the view is missing or has the wrong type.
    target.mActivityName = Utils.findRequiredViewAsType(source, R.id.menu_activity_name, "field 'mActivityName'", TextView.class);
    target.mActivitySection = Utils.findRequiredViewAsType(source, R.id.menu_activity_section, "field 'mActivitySection'", TextView.class);
    target.mFoodLabel = Utils.findRequiredViewAsType(source, R.id.menu_activity_food_label, "field 'mFoodLabel'", TextView.class);
    target.mFoodValue = Utils.findRequiredViewAsType(source, R.id.menu_activity_food_value, "field 'mFoodValue'", TextView.class);
    target.mBeverageLabel = Utils.findRequiredViewAsType(source, R.id.menu_activity_beverage_label, "field 'mBeverageLabel'", TextView.class);
    target.mBeverageValue = Utils.findRequiredViewAsType(source, R.id.menu_activity_beverage_value, "field 'mBeverageValue'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.menu_activity_image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_activity_button, "method 'onClick'");
    view7f0a0aea = view;
    // A debouncing listener filters rapid repeated clicks, so the map is not opened several times
    // from one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityName = null;
    target.mActivitySection = null;
    target.mFoodLabel = null;
    target.mFoodValue = null;
    target.mBeverageLabel = null;
    target.mBeverageValue = null;
    target.image = null;

    // Removing the listener drops its reference to the fragment through the captured target.
    view7f0a0aea.setOnClickListener(null);
    view7f0a0aea = null;
  }
}
