/*
 * The single callback through which each registration step hands its collected fields to the host
 * activity, tagged with the step that collected them.
 */
package com.belravel.nba.mobile.accounts.register;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Host of the registration steps: each step reports the registration fields it collected.
 */
public interface RegistrationWorkflowListener {
    void onStepCompleted(YCRegisterAccountActivity.RegistrationState step, RegistrationData data);
}
