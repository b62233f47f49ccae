/*
 * Base of request runners. A subclass's onExecute gets the raw R answer from networkRequester and
 * turns it into D with mapper, inside a ResponseHolder.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.internal.DataMapper;

/**
 * Runs a request and turns its answer into a ResponseHolder.
 */
public abstract class NetworkExecutor<R, D> {
    protected final DataMapper<R, D> mapper;
    protected final NetworkRequester<R> networkRequester;

    protected NetworkExecutor(DataMapper<R, D> mapper, NetworkRequester<R> networkRequester) {
        this.mapper = mapper;
        this.networkRequester = networkRequester;
    }

    public abstract ResponseHolder<D> onExecute();

    /**
     * Cancelling only reaches the requester; the mapper is not involved.
     */
    public void cancel() {
        networkRequester.cancel();
    }
}
