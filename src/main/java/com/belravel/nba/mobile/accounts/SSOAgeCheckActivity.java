/*
 * Gates a feature link behind a minimum age of 21. onCreate reads the link from the intent, and
 * onResume shows a spinner and then checks age in one of two ways. If a Facebook account is
 * linked, it asks for that profile segment's minimum age. Otherwise it reads the date of birth
 * from the basic profile. Each outcome ends in launchFeature, denyAccess or showDOBEntryFields,
 * which post their UI work to mainHandler so the listener callbacks can call them from any thread.
 * Submitting the date picker runs the same isUser21 rule as a stored date of birth.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SSOAgeCheckActivity extends LoadingActivity {

    /**
     * Intent extra key; its string value is parsed into the YCUrl that is launched once the age
     * check passes.
     */
    public static final String TAG_FEATURE_YCURL = "SSO aged gated feature ycurl";

    @BindView(R.id.sso_age_gate_description)
    TextView description;

    @BindView(R.id.sso_age_gate_enter_birthdate_layout)
    LinearLayout birthdayLayout;

    @BindView(R.id.sso_age_gate_date_picker)
    DatePicker datepicker;

    @BindView(R.id.button_text)
    TextView submit;

    private ProfileData profile;

    private YCUrl gatedFeatureYCUrl;

    /**
     * Nothing in this class sets this to false, so every onResume repeats the whole lookup.
     */
    private boolean requestAge = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(TAG_FEATURE_YCURL)) {
            gatedFeatureYCUrl = new YCUrl(getIntent().getStringExtra(TAG_FEATURE_YCURL));
        }

        // finish() does not return from onCreate, so the rest of the method still runs after the
        // error is logged.
        if (gatedFeatureYCUrl == null) {
            Log.e("SSOAgeCheck", "No feature to age check");
            finish();
        }

        requestAge = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (requestAge) {
            showLoadingSpinner();

            // try to pull the age from facebook (if connected)
            if (BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)) {
                BelravelAccountManager.getProfileSegment("FACEBOOK", new BelravelAccountManager.AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType accountRequestType, Object object) {

                        // The check trusts the Facebook minimum alone: a minimum of 18 goes
                        // straight to denyAccess, and the birth date form is never offered.
                        int minAge = ((ProfileData)object).getFacebookAgeRangeMin();

                        if (minAge < 21) {

                            // 21 not met
                            denyAccess();

                        } else {

                            // 21 met
                            launchFeature();
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType accountRequestType, final int errorCode, SSOErrorResponse error) {

                        // couldn't access facebook age, ask user
                        showDOBEntryFields();
                    }
                });


            } else { // not facebook linked, try to get from profile

                BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType accountRequestType, Object object) {

                        profile = (ProfileData) object;

                        if (TextUtils.isEmpty(profile.getDob())) {
                            showDOBEntryFields();

                        } else { // dob is on file

                            Date dob = null;

                            try {
                                // A parse failure only prints the stack trace and leaves dob null,
                                // which sends the user to the manual entry form below.
                                dob = DateFormatter.DATE_FORMATTER_ISO_8601.parse(profile.getDob());

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // A stored birth date under 21 shows the entry form rather than
                            // denying outright, so the user can still enter a different date.
                            if (dob != null && isUser21(dob)) {
                                launchFeature();

                            } else {
                                showDOBEntryFields();
                            }
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType accountRequestType, final int errorCode, SSOErrorResponse error) {

                        // couldn't access profile, ask user
                        showDOBEntryFields();
                    }
                });
            }
        }
    }

    private void launchFeature() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                // Resolves the gated link with this activity as context, using the REPLACE_TOP
                // launch type.
                YCUrlResolver.get().resolveUrl(gatedFeatureYCUrl, SSOAgeCheckActivity.this, URLResolver.LaunchType.REPLACE_TOP);
            }
        });
    }

    private void denyAccess() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Hides the picker and the submit button while showing the birthday layout with
                // the denial text, so the user cannot try again from this screen.
                datepicker.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                description.setText(R.string.sso_age_gate_denied);
                birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }

    private void showDOBEntryFields() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }
    /**
     * The loading overrides below turn off auto-update, refresh on resume, the refresh button and
     * any remote load; this screen gets its data only through BelravelAccountManager.
     */
    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    protected int getLoadingPath() {
        return 0;
    }

    @Override
    protected String getLoadingUrl() {
        return "";
    }

    @Override
    protected boolean loadRequired() {
        return false;
    }

    @Override
    public void populateViews() {
        // ButterKnife.bind must run after setContentView and before datepicker is used, since the
        // binding fills the annotated fields.
        setContentView(R.layout.sso_age_gate_activity);
        ButterKnife.bind(this);

        // setup the date picker
        Calendar cal = Calendar.getInstance();
        // The picker starts at today's date, so submitting it unchanged fails the 21-year check.
        datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), null);

        submit.setText(R.string.sso_age_gate_submit_btn_txt);
    }

    @Override
    protected void populate() {

    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    /**
     * Adds 21 years to the birth date, sets HOUR (the 12-hour field), MINUTE and SECOND to zero,
     * and passes only if that moment is already in the past. For example, a birth date exactly 21
     * years before today gives a threshold earlier today, which passes; one a day later does not.
     */
    private boolean isUser21(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, 21);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        return cal.getTime().getTime() < System.currentTimeMillis();
    }

    @OnClick(R.id.button_text)
    public void submitClick() {

        // Starts from the current moment and overwrites only year, month and day, so the time of
        // day comes from now until isUser21 zeroes the fields it resets.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, datepicker.getYear());
        cal.set(Calendar.MONTH, datepicker.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, datepicker.getDayOfMonth());

        if (isUser21(cal.getTime())) {
            launchFeature();

        } else {
            denyAccess();
        }
    }
}
