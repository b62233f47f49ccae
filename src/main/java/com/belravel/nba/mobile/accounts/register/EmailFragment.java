/*
 * Runs the email step of account registration: it inflates a form, shows the phone, name,
 * birth-date and address groups only when the step config's extraData flags them, and refills
 * fields from registration data found in saved state or the arguments. Each text edit and date
 * change re-runs validate and validateName, and the Next button is enabled only when both pass.
 * Clicking Next builds a new RegistrationData from the shown groups and passes it to the host
 * activity, which must implement RegistrationWorkflowListener. The config must be in the arguments
 * before onCreateView, because the group visibility checks read its extraData.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

import java.text.ParseException;
import java.util.Calendar;

public class EmailFragment extends Fragment
{
    /**
     * Bundle keys; ARGUMENT_REG_DATA is also the key onCreate reads from saved state.
     */
    public static final String ARGUMENT_REG_DATA = "email fragment registration data";
    public static final String ARGUMENT_CONFIG   = "email fragment config data";

    public static String EMAIL_TOOLTIP_TEXT;
    public static String PHONE_TOOLTIP_TEXT;

    @BindView(R.id.register_input_email)         EditText emailEdit;
    @BindView(R.id.register_input_confirm_email) EditText confirmEmailEdit;
    @BindView(R.id.register_input_phone)         EditText phoneEdit;
    @BindView(R.id.register_input_fName)         EditText fName;
    @BindView(R.id.register_input_LName)         EditText lName;
    @BindView(R.id.register_input_date_picker)   DatePicker dob;
    @BindView(R.id.register_input_street)        EditText street;
    @BindView(R.id.register_input_unit)          EditText address2;
    @BindView(R.id.register_input_city)          EditText city;
    @BindView(R.id.register_input_state)         EditText state;
    @BindView(R.id.register_input_postal)        EditText zip;

    @BindView(R.id.input_phone_group)            View phoneGroup;
    @BindView(R.id.input_fullname_group)         View nameGroup;
    @BindView(R.id.register_input_dob_group)     View dobGroup;
    @BindView(R.id.register_input_address_group) View addressGroup;

    @BindView(R.id.next_button) View buttonNext;
    
    private RegistrationData cachedData;
    private SSOConfigData.WorkflowStepConfig config;

    private View tooltipOverlay;
    private TextView tooltipText;
    private View tooltipOverlayButton;
    private View emailTooltip;
    private View phoneTooltip;

    private RegistrationWorkflowListener listener;

    private Unbinder unbinder;

    /**
     * Holds the last combined validation result; starting false keeps Next disabled until input
     * passes.
     */
    private boolean nextEnabled = false;
    private boolean tooltipVisible = false;

    private static final int OVERLAY_FADE_DURATION = 250;

    /**
     * Creates the fragment with an empty argument bundle, so it carries neither prefill data nor a
     * step config.
     */
    public static EmailFragment newInstance()
    {
        EmailFragment emailFrag = new EmailFragment();

        Bundle args = new Bundle();
        emailFrag.setArguments(args);
        
        return emailFrag;
    }
    
    /**
     * Stores the prefill data and step config as Serializable arguments under the keys onCreate
     * reads back.
     */
    public static EmailFragment newInstance(RegistrationData regData, SSOConfigData.WorkflowStepConfig config){
    	
		EmailFragment emailFrag = new EmailFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_REG_DATA, regData);
		args.putSerializable(ARGUMENT_CONFIG, config);
		emailFrag.setArguments(args);
    	
		return emailFrag;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Saved state takes priority over the arguments for the prefill data, while the config is
    	// always taken from the arguments.
    	if(savedInstanceState != null){
    		cachedData = (RegistrationData) savedInstanceState.getSerializable(ARGUMENT_REG_DATA);
    	} else {
			cachedData = (RegistrationData) getArguments().getSerializable(ARGUMENT_REG_DATA);
    	}

    	this.config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(	LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.yc_register_email_fragment, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);

        final String birthdayTitle = (String)config.extraData.get("birthday_title");
		// The year offset arrives as a string and goes through getBirthdayOffset, so a missing or
		// non-numeric value becomes 0.
		String birthdayOffset = (String) config.extraData.get("birthday_default_date_year_offset");

        // Each group is hidden with GONE, not INVISIBLE, so a hidden group takes no layout space.
        phoneGroup.setVisibility(isPhoneRequired() ? View.VISIBLE : View.GONE);
		nameGroup.setVisibility(isNameRequired() ? View.VISIBLE : View.GONE);
		dobGroup.setVisibility(isDOBRequired() ? View.VISIBLE : View.GONE);
		addressGroup.setVisibility(isAddressRequired() ? View.VISIBLE : View.GONE);

        if(cachedData != null){

			if(cachedData.getEmail() != null){
				DLog.v("SSO", "Found data in email frag and setting email: " + cachedData.getEmail());
				// Empty strings are skipped so the field keeps its hint instead of being set to
				// blank text.
				if(cachedData.getEmail().length() > 0){
					emailEdit.setText(cachedData.getEmail());
				}
			}
			if(cachedData.getConfirmEmail() != null){
				DLog.v("SSO", "Found data in email frag and setting confirm email: " + cachedData.getConfirmEmail());
				if(cachedData.getConfirmEmail().length() > 0){
					confirmEmailEdit.setText(cachedData.getConfirmEmail());
				}
			}

			if(cachedData.getFirst() != null){
				fName.setText(cachedData.getFirst());
			}
			if(cachedData.getLast() != null){
				lName.setText(cachedData.getLast());
			}

			// The calendar starts at the current date; a parsable ISO-8601 birth date replaces it,
			// otherwise it is shifted by the offset, e.g. an offset of "-21" gives the same day 21
			// years ago.
			Calendar cal = Calendar.getInstance();
			if(cachedData.getDob() != null) {
            	try{
            		cal.setTime(DateFormatter.parseIso8601(cachedData.getDob()));
            	} catch (ParseException e) {
            		cal.add(Calendar.YEAR,getBirthdayOffset(birthdayOffset));

            	}
            } else {
				cal.add(Calendar.YEAR,getBirthdayOffset(birthdayOffset));
			}

            // Date changes trigger the same validation as text edits, so the Next button follows
            // the picker too.
            dob.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                    nextEnabled = (validate() && validateName());
                    setNextButtonEnabled(nextEnabled);
                }
            });

			if(cachedData.getAddress1() != null) {
            	street.setText(cachedData.getAddress1());
			}
			if(cachedData.getAddress2() != null) {
            	address2.setText(cachedData.getAddress2());
			}
			if(cachedData.getCity() != null) {
            	city.setText(cachedData.getCity());
			}
			if(cachedData.getState() != null) {
            	state.setText(cachedData.getState());
			}
			if(cachedData.getPostalCode() != null) {
            	zip.setText(cachedData.getPostalCode());
			}
        }

        ((YinzActivity) getActivity()).getAppCustomizations().overrideTextColor((TextView)buttonNext.findViewById(R.id.button_text));
        ((TextView) buttonNext.findViewById(R.id.button_text)).setText("NEXT");

        // Applies the initial state before any input arrives; with false this only disables the
        // button and leaves its background alone.
        setNextButtonEnabled(nextEnabled);

        return rootView;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unbinding clears the bound view fields, which is why setNextButtonEnabled checks
		// buttonNext for null.
		if (this.unbinder != null) {
			this.unbinder.unbind();
			this.unbinder = null;
		}
	}

	/**
	 * Fires after each change in any of the ten text fields and recomputes whether Next may be
	 * used.
	 */
	@OnTextChanged(
			value =
					{
							R.id.register_input_confirm_email , R.id.register_input_email, R.id.register_input_phone ,
							R.id.register_input_street, R.id.register_input_unit,
							R.id.register_input_city, R.id.register_input_fName, R.id.register_input_LName, R.id.register_input_state,
							R.id.register_input_postal
					}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void onInputChanged(Editable s){
		DLog.v("SSO","after text changed");
		nextEnabled = (validate() && validateName());
		setNextButtonEnabled(nextEnabled);
	}

	@OnClick({R.id.next_button})
	void onNextClicked(){
		completeEmailStep();
	}

	/**
	 * Returns 0 for a null or non-numeric string, since Integer.parseInt throws
	 * NumberFormatException for both, so the default date then stays on today's year.
	 */
	private int getBirthdayOffset(String offset){
		int result = 0;
		try{
			result = Integer.parseInt(offset);
		} catch (NumberFormatException nfe){

		}
		return result;
	}

    /**
     * A missing key means the group is hidden; a present value is unboxed as a Boolean, so it must
     * be stored as one.
     */
    private boolean isNameRequired() {
        if (config.extraData.containsKey("show_name")){
            return (boolean)config.extraData.get("show_name");
        }
        return false;
    }

    private boolean isPhoneRequired(){
        if (config.extraData.containsKey("show_phone")){
            return (boolean)config.extraData.get("show_phone");
        }
        return false;
    }

	private boolean isDOBRequired(){
		if(config.extraData.containsKey("show_birthday")){
			return (boolean)config.extraData.get("show_birthday");
		}
		return false;
	}

	private boolean isAddressRequired(){
		if(config.extraData.containsKey("show_address")){
			return (boolean)config.extraData.get("show_address");
		}
		return false;
	}

    /**
     * Fades the overlay in over OVERLAY_FADE_DURATION milliseconds and records the state that
     * isTooltipShowing reports.
     */
    public void showTooltip(String tooltip)
    {
        tooltipText.setText(tooltip);

        AlphaAnimation fadeInOverlay = new AlphaAnimation(0f, 1f);
        fadeInOverlay.setDuration(OVERLAY_FADE_DURATION);
        fadeInOverlay.setRepeatCount(0);

        tooltipOverlay.startAnimation(fadeInOverlay);
        tooltipOverlay.setVisibility(View.VISIBLE);
        tooltipVisible = true;
    }

    /**
     * Mirrors showTooltip: starts a fade-out, then sets the overlay GONE and clears the flag.
     */
    public void hideTooltip()
    {
        AlphaAnimation fadeOutOverlay = new AlphaAnimation(1f, 0f);
        fadeOutOverlay.setDuration(OVERLAY_FADE_DURATION);
        fadeOutOverlay.setRepeatCount(0);

        tooltipOverlay.startAnimation(fadeOutOverlay);
        tooltipOverlay.setVisibility(View.GONE);
        tooltipVisible = false;
    }

    public boolean isTooltipShowing()
    {
        return this.tooltipVisible;
    }

    /**
     * Returns early when the views are unbound, e.g. after onDestroyView, so late callbacks do
     * nothing.
     */
    private void setNextButtonEnabled(boolean enabled){
        if (buttonNext == null){
            return;
        }

        // The primary colour string is parsed on each call, so it always reflects the current
        // BaseConfig value.
        int primColor = Color.parseColor(BaseConfig.getPrimaryColor());

        buttonNext.setEnabled(enabled);
        ((TextView)buttonNext.findViewById(R.id.button_text)).setEnabled(enabled);

        // Only enabling re-tints the background with the primary colour; disabling changes just
        // the enabled flags and relies on the drawable's state handling.
        if (enabled){
            Drawable drawable = ContextCompat.getDrawable(buttonNext.getContext(), R.drawable.color_button_state);
            drawable.setColorFilter(primColor, PorterDuff.Mode.SRC_ATOP);
            buttonNext.setBackground(drawable);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement RegistrationWorkflowListener; the reference is
            // dropped again in onDetach.
            listener = (RegistrationWorkflowListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    /**
     * Builds a new RegistrationData instead of updating cachedData, so fields of hidden groups
     * stay unset in what the listener receives.
     */
    public void completeEmailStep(){
        RegistrationData data = new RegistrationData();
        data.setEmail(emailEdit.getText().toString());
        data.setConfirmEmail(confirmEmailEdit.getText().toString());

        if (isPhoneRequired()) {
            data.setPhoneNo(phoneEdit.getText().toString());
        }
        if(isNameRequired()){
        	data.setFirst(fName.getText().toString());
        	data.setLast(lName.getText().toString());
		}
		if(isDOBRequired()){
        	// Starts from now and replaces year, month and day; DatePicker months are zero-based
        	// like Calendar.MONTH, so they pass straight through, while the time of day stays the
        	// current one.
        	Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR,dob.getYear());
			cal.set(Calendar.MONTH,dob.getMonth());
			cal.set(Calendar.DAY_OF_MONTH, dob.getDayOfMonth());
			data.setDob(DateFormatter.DATE_FORMATTER_ISO_8601.format(cal.getTime()));
		}
		if(isAddressRequired()){
        	data.setAddress1(street.getText().toString());
        	// The unit line is optional and is sent only when non-empty.
        	if(address2.getText().length() > 0)
				data.setAddress2(address2.getText().toString());
        	data.setCity(city.getText().toString());
        	data.setState(state.getText().toString());
        	data.setPostalCode(zip.getText().toString());
		}

        listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.EMAIL, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public boolean validate()
    {
        String email = emailEdit.getText().toString().trim();
        String confirm = confirmEmailEdit.getText().toString().trim();

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DLog.v("SSO","Email not valid: "+email);
            return false;
        }

        if (!confirm.equals(email)){
            confirmEmailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
            return false;
        } else {
            confirmEmailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check, 0);
        }

        // No checks for phone required...

        boolean dobPassed = true;
        if (isDOBRequired()){

        }

        // When the address group is shown, street, city, state and postal code must each be
        // non-empty; the unit field is not checked.
        boolean addressPassed = true;
        if (isAddressRequired()){
			addressPassed = (street.getText().length() > 0 && city.getText().length() > 0 && state.getText().length() > 0 && zip.getText().length() > 0);
        }

        return (dobPassed && addressPassed);
    }

	/**
	 * Passes when names are not required; otherwise both names need at least one character from
	 * letters A-Z in either case, hyphen, apostrophe or space, so "O'Neil" passes while "José" or
	 * an empty field fails.
	 */
	public boolean validateName(){
        if(!isNameRequired()){
        	return true;
		}
		if(fName != null && lName != null){
			return(fName.getText().toString().matches("[a-zA-Z-' ]+") && lName.getText().toString().matches("[a-zA-Z-' ]+"));
		}
		return false;
	}
}
