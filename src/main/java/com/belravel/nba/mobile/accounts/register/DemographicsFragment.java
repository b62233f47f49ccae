/*
 * Offers optional date of birth, gender and phone fields. On NEXT it reports only the filled-in
 * fields to the registration host as the DEMOGRAPHICS step. The host is taken in onAttach and
 * dropped in onDetach.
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

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Optional registration step: date of birth, gender and phone; empty fields stay unset.
 */
public class DemographicsFragment extends Fragment {

    private RegistrationWorkflowListener listener;

    private EditText dobEdit;
    private EditText genderEdit;
    private EditText phoneEdit;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the activity implements
        // RegistrationWorkflowListener, so this fragment only works inside a registration host.
        listener = (RegistrationWorkflowListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yc_demographics_fragment, container, false);
        dobEdit = (EditText) view.findViewById(R.id.register_input_dob);
        genderEdit = (EditText) view.findViewById(R.id.register_input_gender);
        phoneEdit = (EditText) view.findViewById(R.id.register_input_phone);
        View button = view.findViewById(R.id.next_button);
        ((TextView) button.findViewById(R.id.button_text)).setText("NEXT");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationData data = new RegistrationData();
                // Values pass through as typed, with no format check. For an empty field the
                // setter is never called.
                if (!TextUtils.isEmpty(dobEdit.getText())) data.setDob(dobEdit.getText().toString());
                if (!TextUtils.isEmpty(genderEdit.getText())) data.setGender(genderEdit.getText().toString());
                if (!TextUtils.isEmpty(phoneEdit.getText())) data.setPhoneNo(phoneEdit.getText().toString());
                // Always reports, even when all three fields are empty, since the step is
                // optional.
                listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.DEMOGRAPHICS, data);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
