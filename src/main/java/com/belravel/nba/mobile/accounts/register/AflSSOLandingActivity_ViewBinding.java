/*
 * Looks up every view the activity marks with @BindView inside a root view and assigns each to its
 * field, and clears them all again on unbind. The one-argument constructor uses the activity
 * window's decor view as that root, so the activity's content view must already be set. Each
 * lookup fails at construction if a view is missing or is not of the requested class, and the
 * quoted field name identifies which field failed.
 */
package com.belravel.nba.mobile.accounts.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;

public class AflSSOLandingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a second unbind is detected.
   */
  private AflSSOLandingActivity target;

  public AflSSOLandingActivity_ViewBinding(AflSSOLandingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every field is looked up in the same root, so all the ids must exist in the view tree the
   * activity currently shows.
   */
  public AflSSOLandingActivity_ViewBinding(AflSSOLandingActivity target, View source) {
    this.target = target;

    target.introText = Utils.findRequiredViewAsType(source, R.id.login_activity_intro_text, "field 'introText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.login_activity_create_text, "field 'descriptionText'", TextView.class);
    target.buttonFrame = Utils.findRequiredViewAsType(source, R.id.login_activity_button_frame, "field 'buttonFrame'", LinearLayout.class);
    target.createButton = Utils.findRequiredViewAsType(source, R.id.create_button, "field 'createButton'", Button.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextView.class);
    target.firstError = Utils.findRequiredViewAsType(source, R.id.first_error, "field 'firstError'", TextView.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", TextView.class);
    target.lastError = Utils.findRequiredViewAsType(source, R.id.last_error, "field 'lastError'", TextView.class);
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailAddress'", TextView.class);
    target.emailError = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'emailError'", TextView.class);
    target.createPassword = Utils.findRequiredViewAsType(source, R.id.create_password, "field 'createPassword'", TextView.class);
    target.passError1 = Utils.findRequiredViewAsType(source, R.id.pass_error_1, "field 'passError1'", TextView.class);
    target.passMatchError1 = Utils.findRequiredViewAsType(source, R.id.pass_match_error_1, "field 'passMatchError1'", TextView.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", TextView.class);
    target.passError2 = Utils.findRequiredViewAsType(source, R.id.pass_error_2, "field 'passError2'", TextView.class);
    target.passMatchError2 = Utils.findRequiredViewAsType(source, R.id.pass_match_error_2, "field 'passMatchError2'", TextView.class);
    target.privacyText = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'privacyText'", TextView.class);
    target.privacyButton = Utils.findRequiredViewAsType(source, R.id.privacy_button, "field 'privacyButton'", Button.class);
  }

  @Override
  public void unbind() {
    AflSSOLandingActivity target = this.target;
    // unbind may run only once per binding; a second call throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields releases the activity's references to this view tree; touching any
    // of them afterwards throws NullPointerException until the activity is bound again.
    target.introText = null;
    target.descriptionText = null;
    target.buttonFrame = null;
    target.createButton = null;
    target.firstName = null;
    target.firstError = null;
    target.lastName = null;
    target.lastError = null;
    target.emailAddress = null;
    target.emailError = null;
    target.createPassword = null;
    target.passError1 = null;
    target.passMatchError1 = null;
    target.confirmPassword = null;
    target.passError2 = null;
    target.passMatchError2 = null;
    target.privacyText = null;
    target.privacyButton = null;
  }
}
