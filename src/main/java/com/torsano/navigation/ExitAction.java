/*
 * Enum with one constant, EXIT; its private constructor adds nothing.
 */
package com.torsano.navigation;

public enum  ExitAction {
    EXIT;

    private ExitAction() {
    }
}
