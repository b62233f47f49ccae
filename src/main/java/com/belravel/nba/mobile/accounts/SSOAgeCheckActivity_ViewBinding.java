/*
 * Connects the age gate layout's views to SSOAgeCheckActivity's annotated fields and routes submit
 * clicks to submitClick. The constructor looks up each required view under the given root, and
 * unbind clears the fields and the click listener. A second call to unbind throws.
 */
package com.belravel.nba.mobile.accounts;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class SSOAgeCheckActivity_ViewBinding implements Unbinder {
  private SSOAgeCheckActivity target;

  private View submitView;

  public SSOAgeCheckActivity_ViewBinding(SSOAgeCheckActivity target) {
    // The one-argument form uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SSOAgeCheckActivity_ViewBinding(final SSOAgeCheckActivity target, View source) {
    this.target = target;

    View view;
    target.birthdayLayout = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_enter_birthdate_layout, "field 'birthdayLayout'", LinearLayout.class);
    target.datepicker = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_date_picker, "field 'datepicker'", DatePicker.class);
    view = Utils.findRequiredView(source, R.id.button_text, "field 'submit' and method 'submitClick'");
    target.submit = Utils.castView(view, R.id.button_text, "field 'submit'", TextView.class);
    // Keeps the clicked view so unbind can detach its listener after the target's fields have been
    // cleared.
    submitView = view;
    // The debouncing listener calls submitClick on the activity this binding was created with.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submitClick();
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    SSOAgeCheckActivity target = this.target;
    // Clearing target first makes any later unbind fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.birthdayLayout = null;
    target.datepicker = null;
    target.submit = null;
    target.description = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
