/*
 * Collects an email address for password recovery and passes it to the hosting
 * YCForgotPasswordActivity. The fragment is created through newInstance with a serialized
 * LegacyLoyaltyConfigData, which onCreate reads back before the view is built. onCreateView wires
 * two buttons that both check the typed address with validate(). On success, one reports
 * RecoveryState.ENTER_EMAIL and the other reports RecoveryState.EMAIL_SENT, each with a
 * ForgotPasswordData holding the email. The activity reference is set in onAttach and cleared in
 * onDetach, so the click handlers depend on the fragment being attached.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyConfigData;

public class YCForgotPasswordFragment extends Fragment
{
    /**
     * Not read or written anywhere in this class.
     */
    public static boolean DEBUG;

    /**
     * Bundle key used both for the creation arguments and for the saved-state lookup in onCreate.
     */
    public final static String ARGUMENT_CONFIG = "LoginFragment config";

    /**
     * May be null, and onActivityCreated then shows a built-in description.
     */
    private LegacyLoyaltyConfigData config;

    private EditText emailEdit;
    private TextView description;
    private View buttonEnter, buttonRequest;
    /**
     * Receives both the error popups and the step callbacks, and is null while detached.
     */
    private YCForgotPasswordActivity listener;

    /**
     * Use this factory, because onCreate reads getArguments() when there is no saved state and
     * would fail on a fragment built without arguments.
     */
    public static YCForgotPasswordFragment newInstance(LegacyLoyaltyConfigData config)
    {
        YCForgotPasswordFragment fragment = new YCForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A saved-state bundle takes priority over the original arguments.
        if(savedInstanceState != null)
        {
            this.config = (LegacyLoyaltyConfigData)savedInstanceState.getSerializable(ARGUMENT_CONFIG);
        }
        else
        {
            this.config = (LegacyLoyaltyConfigData)getArguments().getSerializable(ARGUMENT_CONFIG);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.yc_forgot_pw_fragment, container, false);

        description = (TextView)v.findViewById(R.id.description);

        emailEdit = (EditText)v.findViewById(R.id.input_email);
        emailEdit.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        // Clears any editor action listener, so the keyboard action key does not submit the form.
        emailEdit.setOnEditorActionListener(null);

        buttonRequest = v.findViewById(R.id.request_button);

        ((TextView)buttonRequest.findViewById(R.id.button_text)).setText("REQUEST PASSWORD");

        buttonRequest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An invalid address only shows a popup and sends nothing to the activity.
                if(validate())
                {
                    requestEmail();
                }
                else
                {
                    Popup.popup(listener, "Invalid Email Address", "Please enter a valid email address.");
                }
            }
        });
        setButtonEnabled(buttonRequest, true);



        buttonEnter = v.findViewById(R.id.enter_button);

        ((TextView)buttonEnter.findViewById(R.id.button_text)).setText("ENTER RECOVERY PASSWORD");

        // Same validation as the request button, but it goes straight to the PIN entry step
        // without asking for an email to be sent.
        buttonEnter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(validate())
                {
                    requestPINEntryForm();
                }
                else
                {
                    Popup.popup(listener, "Invalid Email Address", "Please enter a valid email address.");
                }
            }
        });
        setButtonEnabled(buttonEnter, true);

        return v;
    }

    /**
     * Disabling only turns off the view and its label, and keeps whatever background is already
     * set. Enabling also tints the state drawable with the configured primary color.
     */
    private void setButtonEnabled(View button, boolean isEnabled)
    {
        button.setEnabled(isEnabled);
        ((TextView)(button.findViewById(R.id.button_text))).setEnabled(isEnabled);

        // Color.parseColor throws IllegalArgumentException if the configured color string cannot
        // be parsed.
        int primaryColor = Color.parseColor(BaseConfig.getPrimaryColor());
        if(isEnabled)
        {
            Drawable drawable = ContextCompat.getDrawable(button.getContext(), R.drawable.color_button_state);
            drawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            button.setBackground(drawable);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Any other host activity fails at attach time instead of causing a later cast error in
        // the click handlers.
        if(activity instanceof  YCForgotPasswordActivity)
        {
            listener = (YCForgotPasswordActivity)activity;
        }
        else
        {
            throw new ClassCastException(activity.toString() + " must implement forgot password");
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);

        // Runs after onCreateView has assigned description, so that view is not null here.
        description.setText((config != null) ? config.description : "Enter your email below to receive your recovery password.");

        emailEdit.requestFocus();
    }


    /**
     * Request that the recovery password be emailed to the provided email address
     */
    private void requestEmail()
    {
        String email = emailEdit.getText().toString();

        ForgotPasswordData r = new ForgotPasswordData();
        r.setEmail(email);

        // ENTER_EMAIL marks the end of the email-entry step.
        listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_EMAIL, r);
    }

    /**
     * Request that the user enter their PIN and recovery password
     */
    public void  requestPINEntryForm()
    {
        String email = emailEdit.getText().toString();

        ForgotPasswordData r = new ForgotPasswordData();
        r.setEmail(email);

        // EMAIL_SENT is reported here even though this path sends no email request.
        listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.EMAIL_SENT, r);

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    public boolean validate(){
        String target = emailEdit.getText().toString();
        if(Patterns.EMAIL_ADDRESS.matcher(target).matches()) return true;
        else return false;
    }

}
