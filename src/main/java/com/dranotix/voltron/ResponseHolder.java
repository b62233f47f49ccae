/*
 * Success means only that no failure was given. Data may still be null on success, and getData is
 * always null on failure.
 */
package com.dranotix.voltron;

/**
 * The data of a successful request, or its failure.
 */
public class ResponseHolder<D> {
    private final D data;
    private final NetworkFailure failure;

    public ResponseHolder(D data) {
        this.data = data;
        this.failure = null;
    }

    public ResponseHolder(NetworkFailure failure) {
        this.data = null;
        this.failure = failure;
    }

    public boolean isSuccess() {
        return failure == null;
    }

    public D getData() {
        return data;
    }

    public NetworkFailure getFailure() {
        return failure;
    }
}
