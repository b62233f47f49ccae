/*
 * Shows the recovery-PIN step of the forgot-password flow: a description, a PIN field and a
 * request button. newInstance stores the config in the arguments, onCreate reads it back, and
 * onActivityCreated shows its description or a default text. On click, validate checks the entry
 * and requestValidateReset hands the PIN to the hosting YCForgotPasswordActivity as the
 * ENTER_RECOVERY_PIN step, while an invalid entry shows a popup instead. The host is captured in
 * onAttach and released in onDetach.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class EnterPinFragment extends Fragment {

    /**
     * Host activity, set in onAttach and null after onDetach; it is the popup context and receives
     * the completed step.
     */
    private YCForgotPasswordActivity listener;

    public static boolean DEBUG = false;

    public static final String ARGUMENT_CONFIG = "LoginFragment config";

    private LegacyLoyaltyConfigData config;

    private EditText pinEdit;
    private TextView description;
    private View buttonRequest;
    public static EnterPinFragment newInstance(LegacyLoyaltyConfigData config) {
        EnterPinFragment fragment = new EnterPinFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments when the fragment is recreated; config
        // may still end up null, and onActivityCreated then falls back to the default text.
        if(savedInstanceState != null) {
            config = (LegacyLoyaltyConfigData) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
        } else {
            config = (LegacyLoyaltyConfigData) getArguments().getSerializable(ARGUMENT_CONFIG);

        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.yc_enter_pin_fragment, container, false);


        description = (TextView) view.findViewById(R.id.description);


        pinEdit = (EditText) view.findViewById(R.id.input_pin);
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinEdit.setOnEditorActionListener(null);

        buttonRequest = view.findViewById(R.id.request_button);
        ((TextView)buttonRequest.findViewById(R.id.button_text)).setText("REQUEST PASSWORD RESET");
        // Example: entering 12345 fails validate and shows the Invalid PIN popup, while 123456
        // reports the step to the host.
        buttonRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()){
                    requestValidateReset();
                }else{

                    Popup.popup(listener, "Invalid PIN", "Enter a valid 6 digit PIN");
                }
            }
        });

        setButtonEnabled(buttonRequest, true);

        return view;
    }

    /**
     * Enabling tints the shared state drawable with the configured primary color; disabling only
     * turns off the button and its label and leaves the current background.
     */
    private void setButtonEnabled(View button, boolean enabled){
        button.setEnabled(enabled);
        ((TextView) button.findViewById(R.id.button_text)).setEnabled(enabled);
        int buttonColor = Color.parseColor(BaseConfig.getPrimaryColor());
        if(enabled) {
            Drawable background = ContextCompat.getDrawable(button.getContext(), R.drawable.color_button_state);
            background.setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP);
            button.setBackground(background);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a YCForgotPasswordActivity fails here with a ClassCastException
            // carrying a clearer message.
            listener = (YCForgotPasswordActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement forgot password");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        description.setText(config != null ? config.description : "An email has been sent with your recovery PIN.  Enter the PIN here to reset your password.");
        pinEdit.requestFocus();


    }

    private void requestValidateReset(){
        String pin = pinEdit.getText().toString();
        ForgotPasswordData data = new ForgotPasswordData();
        data.setUserPinEntry(pin);
        listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_RECOVERY_PIN, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Passes only when the entry is exactly six characters long; the characters themselves are not
     * checked here.
     */
    public boolean validate(){
        String pinEntry = pinEdit.getText().toString();
        return !(pinEntry.length() != 6);
    }
}
