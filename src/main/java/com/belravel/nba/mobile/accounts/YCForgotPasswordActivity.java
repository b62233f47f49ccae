/*
 * Runs password recovery as a state machine over RecoveryState. Steps that need input put a
 * fragment into content_frame, and steps that talk to the server call BelravelAccountManager. Each
 * finished step comes back through onStepCompleted, which copies its data into the shared
 * forgotData and picks the next state; setState then shows a screen or sends a request.
 * passwordResetListener answers each request: success posts the next step to the main thread, the
 * last request shows a confirmation and finishes, and any failure goes back to email entry after a
 * popup. The loading flag blocks the back key while a request is pending.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.register.CreatePasswordFragment;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyConfigData;

public class YCForgotPasswordActivity extends YinzMenuActivity implements PasswordRecoveryWorkflowListener {
    /**
     * Intent key for the LegacyLoyaltyConfigData read in onCreate; it supplies the title and is
     * passed to the email fragment.
     */
    public static final String EXTRA_CONFIG = "ForgotPasswordActivity config";

    /**
     * Collects email, PIN entry and new password across steps; the same object is sent with every
     * request.
     */
    private ForgotPasswordData forgotData;
    private BelravelAccountManager.AccountRequestListener passwordResetListener;

    /**
     * EMAIL_SENT and the ENTER_ values are screens or waiting points; each REQUEST_ value triggers
     * one server call in setState.
     */
    public enum RecoveryState {
        ENTER_EMAIL, REQUEST_BEGIN_RESET, EMAIL_SENT, ENTER_RECOVERY_PIN, REQUEST_VALIDATE_RESET, ENTER_NEW_PASSWORD, REQUEST_FINISH_RESET
    }

    private RecoveryState currState = RecoveryState.ENTER_EMAIL;
    private YCForgotPasswordFragment forgotFragment;
    private LegacyLoyaltyConfigData config;

    /**
     * True from the moment a request is sent until either callback runs; onBackPressed ignores the
     * key in the meantime.
     */
    private boolean loading;

    /**
     * config is read before super.onCreate, so it is already set during the superclass's creation
     * steps. A missing extra leaves it null, and the title then falls back to "Recover Password".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DLog.v("Calling onCreate() in RegisterAccountActivity");
        config = (LegacyLoyaltyConfigData) getIntent().getSerializableExtra(EXTRA_CONFIG);
        super.onCreate(savedInstanceState);
        forgotData = new ForgotPasswordData();

        // One listener serves all three requests; the callbacks tell them apart by
        // AccountRequestType.
        passwordResetListener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object responseData) {
                loading = false;
                postHideSpinner();

                switch (type) {
                    case PW_RESET_BEGIN:
                        // Posting to mainHandler runs the next step, including its fragment
                        // transaction, on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStepCompleted(RecoveryState.REQUEST_BEGIN_RESET, null);
                            }

                        });
                        break;
                    case PW_RESET_VALIDATE:
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                onStepCompleted(RecoveryState.REQUEST_VALIDATE_RESET, null);
                            }

                        });
                        break;
                    case PW_RESET_END:
                        // The last request has no next state; the activity closes when OK is
                        // tapped.
                        Popup.actionPopup(YCForgotPasswordActivity.this, "Password Reset", "Your password has been successfully reset.", new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }

                        }, "OK");
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFailure(AccountRequestType type, int status, SSOErrorResponse errorResponse) {
                loading = false;
                postHideSpinner();

                // A failure at any of the three requests restarts from email entry, which pushes a
                // new email fragment after OK.
                switch (type) {
                    case PW_RESET_BEGIN:
                        Popup.actionPopup(YCForgotPasswordActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {

                            @Override
                            public void run() {
                                setState(RecoveryState.ENTER_EMAIL);
                            }

                        }, "OK");
                        break;
                    case PW_RESET_VALIDATE:
                        Popup.actionPopup(YCForgotPasswordActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {

                            @Override
                            public void run() {
                                setState(RecoveryState.ENTER_EMAIL);
                            }

                        }, "OK");
                        break;
                    case PW_RESET_END:
                        Popup.actionPopup(YCForgotPasswordActivity.this, "Error", "There was a problem resetting your password.  Please try again.", new Runnable() {
                            @Override
                            public void run() {
                                setState(RecoveryState.ENTER_EMAIL);
                            }

                        }, "OK");
                        break;
                    default:
                        break;
                }

            }
        };
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(config != null ? config.title : "Recover Password");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.yc_forgot_pw_activity);
        // Shows the screen for currState, which is ENTER_EMAIL on first creation.
        setState(currState);
    }

    /**
     * Each request method sets loading and shows the spinner before the call; the listener clears
     * both when it answers.
     */
    public void requestBeginReset(ForgotPasswordData data) {
        loading = true;
        postShowSpinner();
        BelravelAccountManager.beginPasswordReset(passwordResetListener, data);
    }

    public void requestValidateReset(ForgotPasswordData data) {
        loading = true;
        postShowSpinner();
        BelravelAccountManager.validatePasswordReset(passwordResetListener, data);
    }

    public void requestFinishReset(ForgotPasswordData data) {
        loading = true;
        postShowSpinner();
        BelravelAccountManager.finishPasswordReset(passwordResetListener, data);
    }

    /**
     * Records the state and acts on it. Input states replace content_frame with a new fragment and
     * add the transaction to the back stack. REQUEST_ states send their call with forgotData.
     * EMAIL_SENT only records the state and leaves the screen as it is.
     */
    private void setState(RecoveryState state) {
        switch (state) {
            case ENTER_EMAIL:
                currState = RecoveryState.ENTER_EMAIL;
                forgotFragment = YCForgotPasswordFragment.newInstance(config);
                // The email fragment replaces the current one and goes on the back stack. A failure
                // that returns here swaps the current screen for a new email fragment.
                getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, forgotFragment, "Forgot").commit();
                break;
            case REQUEST_BEGIN_RESET:
                currState = RecoveryState.REQUEST_BEGIN_RESET;
                requestBeginReset(forgotData);
                break;
            case EMAIL_SENT:
                currState = RecoveryState.EMAIL_SENT;
                break;
            case ENTER_RECOVERY_PIN:
                currState = RecoveryState.ENTER_RECOVERY_PIN;
                EnterPinFragment f = EnterPinFragment.newInstance(null);
                getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, f, "Pin").commit();
                break;
            case REQUEST_VALIDATE_RESET:
                currState = RecoveryState.REQUEST_VALIDATE_RESET;
                requestValidateReset(forgotData);
                break;
            case ENTER_NEW_PASSWORD:
                currState = RecoveryState.ENTER_NEW_PASSWORD;
                CreatePasswordFragment fragment = CreatePasswordFragment.newInstance();
                getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content_frame, fragment, "Reset").commit();
                break;
            case REQUEST_FINISH_RESET:
                currState = RecoveryState.REQUEST_VALIDATE_RESET;
                requestFinishReset(forgotData);
                break;
        }

    }

    /**
     * For ENTER_EMAIL, ENTER_RECOVERY_PIN and ENTER_NEW_PASSWORD, result must be a non-null
     * ForgotPasswordData, because it is cast and read without a check. Only the field for that
     * step is copied, so earlier entries stay in forgotData. Example: a PIN entry sets currState
     * to REQUEST_VALIDATE_RESET and setState sends the validate request; its success comes back
     * here as REQUEST_VALIDATE_RESET and leads to the new-password screen.
     */
    @Override
    public void onStepCompleted(RecoveryState completedState, Object result) {
        switch (completedState) {
            case ENTER_EMAIL:
                forgotData.setEmail(((ForgotPasswordData) result).getEmail());
                currState = RecoveryState.REQUEST_BEGIN_RESET;
                break;
            case REQUEST_BEGIN_RESET:
                currState = RecoveryState.ENTER_RECOVERY_PIN;
                break;
            case EMAIL_SENT:
                // Keep the email passed back, if any
                if (result != null) {
                    ForgotPasswordData data = (ForgotPasswordData) result;
                    DLog.v("YCAuth", "Adding email to forgot data: " + data.getEmail());
                    forgotData.setEmail(data.getEmail());
                }
                currState = RecoveryState.ENTER_RECOVERY_PIN;
                break;
            case ENTER_RECOVERY_PIN:
                forgotData.setUserPinEntry(((ForgotPasswordData) result).getUserPinEntry());
                currState = RecoveryState.REQUEST_VALIDATE_RESET;
                break;
            case REQUEST_VALIDATE_RESET:
                currState = RecoveryState.ENTER_NEW_PASSWORD;
                break;
            case ENTER_NEW_PASSWORD:
                forgotData.setNewPassword(((ForgotPasswordData) result).getNewPassword());
                currState = RecoveryState.REQUEST_FINISH_RESET;
                break;
        }

        // Every finished step ends here, so a REQUEST_ state sends its call straight away.
        setState(currState);
    }

    /**
     * super.onBackPressed is never called, so the fragment back stack is not popped here; stepping
     * back pushes a new fragment instead. In the REQUEST_ states the key does nothing.
     */
    @Override
    public void onBackPressed() {
        if (loading)
            return;
        switch (currState) {
            case ENTER_EMAIL:
            case EMAIL_SENT:
                finish();
                break;
            case ENTER_RECOVERY_PIN:
                // If user hits back from PIN entry, return them to the email sent screen
                setState(RecoveryState.EMAIL_SENT);
                break;
            case ENTER_NEW_PASSWORD:
                // Goes back to PIN entry with a newly created pin fragment; the PIN already in
                // forgotData stays until a new one is entered.
                setState(RecoveryState.ENTER_RECOVERY_PIN);
                break;
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return "FORGOT_PW";
    }

}
