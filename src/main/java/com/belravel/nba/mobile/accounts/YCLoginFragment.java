/*
 * Login step of a configurable sign-on workflow: it shows email and password fields plus login and
 * forgot-password buttons, all labelled from a serialized step config. newInstance puts that
 * config into the fragment arguments, and onCreate reads it back into the shared static field
 * before onCreateView uses it to set hints, button labels and visibility. Button clicks and login
 * requests go to the hosting YCLoginActivity, which onAttach requires and onDetach releases.
 * onActivityCreated runs after the views exist, so it fills the description and focuses the email
 * field. validate lets the caller check the field formats separately from submitting them.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

public class YCLoginFragment extends Fragment {
    public static boolean DEBUG;

    public static final String ARGUMENT_CONFIG = "LoginFragment workflow config";

    /**
     * Static, so every instance of this fragment shares one config; the most recent onCreate
     * decides what all of them render.
     */
    private static SSOConfigData.WorkflowStepConfig config;

    /**
     * Stores the config as a Serializable argument, so the platform can rebuild the fragment with
     * the same step after it is recreated.
     */
    public static YCLoginFragment newInstance(SSOConfigData.WorkflowStepConfig wfConfig) {
        YCLoginFragment f = new YCLoginFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, wfConfig);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved state that carries the config key wins over the original arguments; otherwise
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARGUMENT_CONFIG)) {
            config = (SSOConfigData.WorkflowStepConfig) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
        } else {
            config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Takes the index of the workflow step that was left.
     */
    public interface OnNextClickedListener {
        void onNextClicked(int step);
    }

    private TextView description;
    private EditText emailEdit;
    private EditText passwordEdit;

    private int color;
    private View buttonLogin;
    private View buttonForgot;
    /**
     * Set in onAttach and cleared in onDetach; click handlers read it only while the fragment is
     * attached.
     */
    private YCLoginActivity listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.yc_login_fragment, container, false);
        description = rootView.findViewById(R.id.description);

        emailEdit = rootView.findViewById(R.id.input_email);

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setLoginButtonEnabled(true);
            }
        });
        // A field keyed "account" takes priority; if that key maps to null there is no hint and no
        // fallback. Without the key, the first fieldList entry is used. For example, with no named
        // fields and two list entries, email takes entry 0 and password takes entry 1.
        if (config.fields.containsKey("account")) {
            SSOConfigData.FormField field = config.fields.get("account");
            if (field != null) {
                if (!TextUtils.isEmpty(field.hint)) {
                    emailEdit.setHint(field.hint);
                }
            }
        } else if (config.fieldList.size()>0) {
            SSOConfigData.FormField field = config.fieldList.get(0);
            if (!TextUtils.isEmpty(field.hint)) {
                emailEdit.setHint(field.hint);
            }
        }


        passwordEdit = rootView.findViewById(R.id.input_passwd);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setLoginButtonEnabled(true);
            }
        });
        // Same lookup as the email field, but the fallback is fieldList entry 1, so the list needs
        // at least two entries.
        if (config.fields.containsKey("password")) {
            SSOConfigData.FormField field = config.fields.get("password");
            if (field != null) {
                if (!TextUtils.isEmpty(field.hint)) {
                    passwordEdit.setHint(field.hint);
                }
            }
        } else if (config.fieldList.size()>1) {
            SSOConfigData.FormField field = config.fieldList.get(1);
            if (!TextUtils.isEmpty(field.hint)) {
                passwordEdit.setHint(field.hint);
            }
        }

        // Color.parseColor throws IllegalArgumentException if the configured primary color is not
        // in a format it accepts.
        color =  Color.parseColor(BaseConfig.getPrimaryColor());
        buttonForgot = rootView.findViewById(R.id.forgot_button);
        if (config.buttons.containsKey("forgot")) {
            ((TextView) buttonForgot.findViewById(R.id.button_text)).setText(config.buttons.get("forgot").title);
        } else {
            ((TextView) buttonForgot.findViewById(R.id.button_text)).setText("FORGOT PASSWORD?");
        }

        buttonForgot.setVisibility(config.hideForgotButton ? View.GONE : View.VISIBLE);

        // The same Drawable instance later becomes the login button background too, so this color
        // filter tints both buttons.
        Drawable backgroundColor = ContextCompat.getDrawable(buttonForgot.getContext(), R.drawable.color_button_state);
        backgroundColor.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        buttonForgot.setBackground(backgroundColor);

        buttonForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.startForgotPassword();
            }
        });

        // Clears any editor action listeners, so keyboard actions on either field do not submit
        // the form.
        emailEdit.setOnEditorActionListener(null);
        passwordEdit.setOnEditorActionListener(null);

        buttonLogin = rootView.findViewById(R.id.login_button);

        if (config.buttons.containsKey("login")) {
            ((TextView) buttonLogin.findViewById(R.id.button_text)).setText(config.buttons.get("login").title);
        } else {
            ((TextView) buttonLogin.findViewById(R.id.button_text)).setText("LOG IN");
        }

        buttonLogin.setBackground(backgroundColor);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });


        // Starts enabled, which matches the TextWatchers, since they also only enable.
        setLoginButtonEnabled(true);

        return rootView;
    }

    /**
     * Each flag clears its field on its own. Setting the text fires the TextWatcher, which
     * re-enables the login button.
     */
    public void clearForm(boolean clearEmail, boolean clearPassword) {
        if (clearEmail) {
            emailEdit.setText("");
        }
        if (clearPassword) {
            passwordEdit.setText("");
        }
    }

    private void setLoginButtonEnabled(boolean enabled) {
        buttonLogin.setEnabled(enabled);
        ((TextView)buttonLogin.findViewById(R.id.button_text)).setEnabled(enabled);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any host that is not a YCLoginActivity fails at attach time rather than at the first
        // click.
        if (!(activity instanceof YCLoginActivity)) {
            throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
        this.listener = (YCLoginActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DLog.v("SSO", "Seetting description in onActivityCreated");
        description.setText(config.description);
        emailEdit.requestFocus();
    }

    /**
     * Both values are trimmed before they go to the activity; no format check happens here.
     */
    public void requestLogin() {
        String email = emailEdit.getText().toString().trim();
        String pass = passwordEdit.getText().toString().trim();

        listener.requestLogin(email, pass);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Checks the raw, untrimmed text, and the password is checked first. String.matches tests the
     * whole string, so the password needs 8 to 20 characters with at least one digit, one
     * lowercase and one uppercase letter. "Passw0rd" passes; "password1" fails because it has no
     * uppercase letter. The email must then match Patterns.EMAIL_ADDRESS.
     */
    public boolean validate() {
        if (!passwordEdit.getText().toString().matches("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})")) {
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
            return false;
        }

        return true;
    }
}
