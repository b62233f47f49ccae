package com.belravel.common.android.analytics;

import java.util.Map;

/**
 * A third-party analytics application that also records page views with extra data
 * (built by assembleExtras from the screen's getAnalyticsExtraDataObject()).
 */
public interface ExtendedThirdPartyAnalytics extends ThirdPartyAnalyticsInterface {
    Map<String, String> assembleExtras(Object data);
    void startPageView(String name, Map<String, String> extras);
    void endPageView(String name, Map<String, String> extras);
}
