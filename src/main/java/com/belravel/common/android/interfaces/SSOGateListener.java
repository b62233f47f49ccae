/*
 * The implementer decides what each callback does; this interface only names the three gate
 * transitions.
 */
package com.belravel.common.android.interfaces;

/**
 * A screen behind the sign-in gate: the web sign-in tells it to open, retry or close the gate.
 */
public interface SSOGateListener {
    void openGate();
    void retryGate();
    void closeGate();
}
