/*
 * Wires a LegacyLoyaltyCodeEntryActivity's views to its fields and callbacks in the constructor,
 * and undoes all of it in unbind. Edits to the code field are forwarded to the activity's
 * onTextChanged, and taps on the submit button call submit. The binding keeps the watcher and view
 * references so that unbind can detach exactly what it attached; unbind may run only once, because
 * a second call throws.
 */
package com.belravel.nba.mobile.rewards;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class LegacyLoyaltyCodeEntryActivity_ViewBinding implements Unbinder {
  private LegacyLoyaltyCodeEntryActivity target;

  private View valueView;

  private TextWatcher valueViewTextWatcher;

  private View submitView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set
   * when this constructor runs.
   */
  public LegacyLoyaltyCodeEntryActivity_ViewBinding(LegacyLoyaltyCodeEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LegacyLoyaltyCodeEntryActivity_ViewBinding(final LegacyLoyaltyCodeEntryActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field and method in that failure.
    view = Utils.findRequiredView(source, R.id.loyalty_code_entry_value, "field 'value' and method 'onTextChanged'");
    target.value = Utils.castView(view, R.id.loyalty_code_entry_value, "field 'value'", EditText.class);
    valueView = view;
    // Only afterTextChanged forwards to the activity, and the other two callbacks are empty, so
    // the activity gets the whole edited text once per change.
    valueViewTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChanged(Utils.castParam(editable, "afterTextChanged", 0, "onTextChanged", 0, CharSequence.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    };
    ((TextView) view).addTextChangedListener(valueViewTextWatcher);
    target.background = Utils.findRequiredViewAsType(source, R.id.loyalty_code_entry_bg, "field 'background'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.loyalty_code_entry_submit_btn, "method 'submit'");
    submitView = view;
    // The debouncing listener drops rapid repeat taps, so submit is not called several times by
    // one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    LegacyLoyaltyCodeEntryActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.value = null;
    target.background = null;

    ((TextView) valueView).removeTextChangedListener(valueViewTextWatcher);
    valueViewTextWatcher = null;
    valueView = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
