package com.dranotix.voltron;

/**
 * Makes one request synchronously.
 */
public interface NetworkRequester<R> {
    /**
     * Failures surface as unchecked exceptions, thrown to the caller.
     */
    R makeRequest() throws RuntimeException;

    void cancel();
}
