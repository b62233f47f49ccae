/*
 * Binds the fifteen views of the event detail layout into EventDetailActivity's fields and clears
 * them again on unbind. The constructor fills every field in one pass, with no optional views, and
 * unbind sets each one back to null. It must run after the activity has set its content view,
 * because the views are looked up from the window.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

/**
 * Holds the activity only until unbind, which drops the reference.
 */
public class EventDetailActivity_ViewBinding implements Unbinder {
  private EventDetailActivity target;

  public EventDetailActivity_ViewBinding(EventDetailActivity target) {
    // Uses the window's decor view as the root, so setContentView must come first; populateViews
    // calls it just before binding.
    this(target, target.getWindow().getDecorView());
  }

  public EventDetailActivity_ViewBinding(EventDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of the wrong type throws, with the quoted
    // field name in the message.
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImageView'", ImageView.class);
    target.eventShareButton = Utils.findRequiredViewAsType(source, R.id.event_share_button, "field 'eventShareButton'", ImageView.class);
    target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventTitle'", TextView.class);
    target.eventDay = Utils.findRequiredViewAsType(source, R.id.event_date_day, "field 'eventDay'", TextView.class);
    target.eventMonth = Utils.findRequiredViewAsType(source, R.id.event_date_month, "field 'eventMonth'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_date_time, "field 'eventTime'", TextView.class);
    target.descriptionScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'descriptionScrollView'", ScrollView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'mEventDescription'", TextView.class);
    target.eventDescriptionHtml = Utils.findRequiredViewAsType(source, R.id.event_description_html, "field 'eventDescriptionHtml'", WebView.class);
    target.eventState = Utils.findRequiredViewAsType(source, R.id.event_state, "field 'eventState'", TextView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", ViewGroup.class);
    // Stored as a plain View, so it is looked up without a type cast.
    target.pushContainer = Utils.findRequiredView(source, R.id.push_parent_container, "field 'pushContainer'");
    target.pushTextView = Utils.findRequiredViewAsType(source, R.id.push_tag_name, "field 'pushTextView'", TextView.class);
    target.pushToggle = Utils.findRequiredViewAsType(source, R.id.push_tag_toggle, "field 'pushToggle'", SwitchCompat.class);
    target.mEventSubVenue = Utils.findRequiredViewAsType(source, R.id.event_sub_venue, "field 'mEventSubVenue'", TextView.class);
  }

  @Override
  public void unbind() {
    EventDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references.
    target.eventImageView = null;
    target.eventShareButton = null;
    target.mEventTitle = null;
    target.eventDay = null;
    target.eventMonth = null;
    target.eventTime = null;
    target.descriptionScrollView = null;
    target.mEventDescription = null;
    target.eventDescriptionHtml = null;
    target.eventState = null;
    target.buttonsContainer = null;
    target.pushContainer = null;
    target.pushTextView = null;
    target.pushToggle = null;
    target.mEventSubVenue = null;
  }
}
