/*
 * Declares one callback: the finished RecoveryState, plus its result as an untyped Object.
 */
package com.belravel.nba.mobile.accounts;

/**
 * Host of the password recovery steps: each step reports what it collected.
 */
public interface PasswordRecoveryWorkflowListener {
    void onStepCompleted(YCForgotPasswordActivity.RecoveryState completedState, Object result);
}
