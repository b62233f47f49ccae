/*
 * Declares a typed callback: getActionType picks its events, and getParamType names the class that
 * action receives.
 */
package com.belravel.common.integration;

/**
 * An action an integration registers with IntegrationEventManager: run with a value of its
 * parameter type when an event of its action type is performed.
 */
public interface IntegrationEventAction<T> {
    String getActionType();
    Class getParamType();
    void action(T param);
}
