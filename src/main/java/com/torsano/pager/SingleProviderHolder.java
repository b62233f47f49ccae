/*
 * Holds one ScreenEventBus provider in a final field, leaving the caller to call get when needed.
 */
package com.torsano.pager;

import com.torsano.events.ScreenEventBus;

import javax.inject.Provider;

public final class SingleProviderHolder {

    public final Provider<ScreenEventBus> provider;

    public SingleProviderHolder(Provider<ScreenEventBus> provider) {
        this.provider = provider;
    }
}
