/*
 * Collects a new password twice, checks its length and that both entries match, and hands it to
 * whichever workflow host the activity implements. onAttach picks up the listeners by type, the
 * NEXT button calls submit, and onDetach clears both listeners so a detached activity is not
 * called.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.PasswordRecoveryWorkflowListener;
import com.belravel.nba.mobile.accounts.YCForgotPasswordActivity;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Password step shared by registration (reports PASSWORD with RegistrationData) and password
 * recovery (reports ENTER_NEW_PASSWORD with ForgotPasswordData), whichever the host implements.
 */
public class CreatePasswordFragment extends Fragment {

    /**
     * Minimum accepted length. For example, a 5-character password gets the popup and a
     * 6-character one passes.
     */
    private static final int MIN_LENGTH = 6;

    private RegistrationWorkflowListener registrationListener;
    private PasswordRecoveryWorkflowListener recoveryListener;

    private EditText passwordEdit;
    private EditText confirmEdit;

    public static CreatePasswordFragment newInstance() {
        return new CreatePasswordFragment();
    }

    /**
     * The activity may implement either interface, both or neither. With neither, submit still
     * validates but reports to no one.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RegistrationWorkflowListener) {
            registrationListener = (RegistrationWorkflowListener) activity;
        }
        if (activity instanceof PasswordRecoveryWorkflowListener) {
            recoveryListener = (PasswordRecoveryWorkflowListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yc_create_password_fragment, container, false);
        passwordEdit = (EditText) view.findViewById(R.id.create_password);
        confirmEdit = (EditText) view.findViewById(R.id.confirm_password);
        View button = view.findViewById(R.id.next_button);
        ((TextView) button.findViewById(R.id.button_text)).setText("NEXT");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        // Length counts Java chars and nothing is trimmed, so spaces count toward the minimum.
        String password = passwordEdit.getText().toString();
        if (password.length() < MIN_LENGTH) {
            Popup.popup(getActivity(), "Invalid Password", "Passwords must be at least " + MIN_LENGTH + " characters.");
            return;
        }
        // The comparison is exact, so a trailing space in only one field counts as a mismatch.
        if (!password.equals(confirmEdit.getText().toString())) {
            Popup.popup(getActivity(), "Invalid Password", "Passwords do not match.");
            return;
        }

        // Recovery is checked first, so an activity that implements both listeners only ever
        // receives ENTER_NEW_PASSWORD.
        if (recoveryListener != null) {
            ForgotPasswordData data = new ForgotPasswordData();
            data.setNewPassword(password);
            recoveryListener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_NEW_PASSWORD, data);
        } else if (registrationListener != null) {
            RegistrationData data = new RegistrationData();
            data.setPassword(password);
            registrationListener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.PASSWORD, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        registrationListener = null;
        recoveryListener = null;
    }
}
