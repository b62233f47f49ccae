/*
 * Shows a one-page sign-up form and passes the entered name, e-mail and password to the host
 * activity, which makes the request and calls back with the result. The workflow arrives as a
 * serialized fragment argument and is restored in onCreate. The host is taken in onAttach and
 * cleared in onDetach, so a success that arrives after detaching closes nothing.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.interfaces.EmbeddedRegistrationInterface;

/**
 * The one-page custom sign-up form of a workflow: name, e-mail and password, handed to the host
 * in one RegistrationData.
 */
public class SSOSignupFragment extends Fragment {

    private static final String ARGUMENT_WORKFLOW = "sso signup workflow";

    private EmbeddedRegistrationInterface host;
    private SSOConfigData.Workflow workflow;

    /**
     * The workflow goes in the arguments bundle so it survives when the system recreates the
     * fragment.
     */
    public static SSOSignupFragment newInstance(SSOConfigData.Workflow workflow) {
        SSOSignupFragment fragment = new SSOSignupFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_WORKFLOW, workflow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws unless the activity implements EmbeddedRegistrationInterface.
        host = (EmbeddedRegistrationInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, workflow stays null.
        workflow = getArguments() != null ? (SSOConfigData.Workflow) getArguments().getSerializable(ARGUMENT_WORKFLOW) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.yc_sso_signup_fragment, container, false);
        final EditText first = (EditText) view.findViewById(R.id.register_input_fName);
        final EditText last = (EditText) view.findViewById(R.id.register_input_LName);
        final EditText email = (EditText) view.findViewById(R.id.register_input_email);
        final EditText password = (EditText) view.findViewById(R.id.input_passwd);
        View button = view.findViewById(R.id.create_button);
        ((TextView) button.findViewById(R.id.button_text)).setText("SIGN UP");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only e-mail and password are required. TextUtils.isEmpty treats null and
                // zero-length text as missing, but a field of spaces passes.
                if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(password.getText())) {
                    Popup.popup(getActivity(), "Missing Information", "Enter an e-mail address and a password.");
                    return;
                }
                RegistrationData data = new RegistrationData();
                // Names go through as typed and may be empty strings.
                data.setFirst(first.getText().toString());
                data.setLast(last.getText().toString());
                data.setEmail(email.getText().toString());
                data.setPassword(password.getText().toString());
                host.startSSOSignup(data);
            }
        });
        return view;
    }

    /** The host's registration request succeeded: the registration closes. */
    public void setRegistrationSuccess() {
        // The host is checked because the result may arrive after onDetach has cleared it.
        if (host != null) {
            host.finishRegistration();
        }
    }

    /** The host's registration request failed: the form stays for another try. */
    public void setRegistrationFailure(String title, String message) {
        Popup.popup(getActivity(), title, message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }
}
