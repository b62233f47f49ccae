/*
 * Paired registration: a consumer added through register is taken off again through unregister.
 */
package com.belravel.nba.mobile.home.fragment;

/**
 * A host that loads inline ads once and hands them to the lists registered with it.
 */
public interface InlineAdsProvider {
    void registerInlineAdsConsumer(InlineAdConsumer inlineAdConsumer);

    void unregisterInlineAdsConsumer(InlineAdConsumer inlineAdConsumer);
}
