/*
 * Binds DateWidget's day, month and calendar image fields to views found by id under a source
 * view, and clears them again in unbind.
 */
package com.belravel.nba.mobile.widget;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class DateWidget_ViewBinding implements Unbinder {
  private DateWidget target;

  public DateWidget_ViewBinding(DateWidget target) {
    this(target, target);
  }

  public DateWidget_ViewBinding(DateWidget target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.mDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'mDay'", TextView.class);
    target.mMonth = Utils.findRequiredViewAsType(source, R.id.month, "field 'mMonth'",
        TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarImage, "field 'calendarView'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DateWidget target = this.target;
    // unbind can succeed only once; target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDay = null;
    target.mMonth = null;
    target.calendarView = null;
  }
}
