/*
 * Unchecked exception the Voltron getters throw when asked for state that initialize has not set.
 */
package com.dranotix.voltron.exception;

/**
 * A unit or the configuration was asked for before Voltron.initialize set it up.
 */
public class InitializationException extends RuntimeException {
    public InitializationException(String message) {
        super(message);
    }
}
