/*
 * Assigns EmailFragment's view fields from its inflated layout by id and sends next-button taps to
 * onNextClicked. unbind undoes all of it: it nulls the fields and removes the click listener so
 * the fragment stops holding views once its layout is gone. unbind may be called only once.
 */
package com.belravel.nba.mobile.accounts.register;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

/**
 * Binds the registration fields, the field groups and the next button of EmailFragment; every
 * view is required, so a layout missing any id fails at bind time.
 */
public class EmailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. After that, null marks this binding as already released.
   */
  private EmailFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the listener after buttonNext
   * is nulled.
   */
  private View viewNextButton;

  public EmailFragment_ViewBinding(final EmailFragment target, View source) {
    this.target = target;

    View view;
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.register_input_email, "field 'emailEdit'", EditText.class);
    target.confirmEmailEdit = Utils.findRequiredViewAsType(source, R.id.register_input_confirm_email, "field 'confirmEmailEdit'", EditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.register_input_phone, "field 'phoneEdit'", EditText.class);
    target.fName = Utils.findRequiredViewAsType(source, R.id.register_input_fName, "field 'fName'", EditText.class);
    target.lName = Utils.findRequiredViewAsType(source, R.id.register_input_LName, "field 'lName'", EditText.class);
    target.dob = Utils.findRequiredViewAsType(source, R.id.register_input_date_picker, "field 'dob'", DatePicker.class);
    target.street = Utils.findRequiredViewAsType(source, R.id.register_input_street, "field 'street'", EditText.class);
    target.address2 = Utils.findRequiredViewAsType(source, R.id.register_input_unit, "field 'address2'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.register_input_city, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.register_input_state, "field 'state'", EditText.class);
    target.zip = Utils.findRequiredViewAsType(source, R.id.register_input_postal, "field 'zip'", EditText.class);
    // The groups are bound as plain Views because they are containers of the form, not inputs.
    target.phoneGroup = Utils.findRequiredView(source, R.id.input_phone_group, "field 'phoneGroup'");
    target.nameGroup = Utils.findRequiredView(source, R.id.input_fullname_group, "field 'nameGroup'");
    target.dobGroup = Utils.findRequiredView(source, R.id.register_input_dob_group, "field 'dobGroup'");
    target.addressGroup = Utils.findRequiredView(source, R.id.register_input_address_group, "field 'addressGroup'");
    view = Utils.findRequiredView(source, R.id.next_button, "field 'buttonNext' and method 'onNextClicked'");
    target.buttonNext = view;
    viewNextButton = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before the main thread moves on,
    // so a quick double tap calls onNextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailFragment target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdit = null;
    target.confirmEmailEdit = null;
    target.phoneEdit = null;
    target.fName = null;
    target.lName = null;
    target.dob = null;
    target.street = null;
    target.address2 = null;
    target.city = null;
    target.state = null;
    target.zip = null;
    target.phoneGroup = null;
    target.nameGroup = null;
    target.dobGroup = null;
    target.addressGroup = null;
    target.buttonNext = null;

    // Removing the listener drops its reference to the target, so the button can no longer call
    // into a released fragment.
    viewNextButton.setOnClickListener(null);
    viewNextButton = null;
  }
}
