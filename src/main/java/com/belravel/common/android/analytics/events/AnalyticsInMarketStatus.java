/*
 * Carries the market mode that the home market check found, fixed at construction.
 */
package com.belravel.common.android.analytics.events;

/**
 * Posted with the result of the home market check.
 */
public class AnalyticsInMarketStatus {
    public final com.belravel.common.android.util.config.BaseConfig.MarketMode marketMode;

    public AnalyticsInMarketStatus(com.belravel.common.android.util.config.BaseConfig.MarketMode marketMode) {
        this.marketMode = marketMode;
    }

    public com.belravel.common.android.util.config.BaseConfig.MarketMode getMarketMode() {
        return marketMode;
    }
}
