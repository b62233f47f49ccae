/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * fully served here. A plain stand-in: ad views show nothing, every ad request ends in "no ad"
 * (the listener gets onAdFailedToLoad with ERROR_CODE_NO_FILL). Only the members the app calls.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected final Map<String, List<String>> customTargeting;

    protected AdRequest(Map<String, List<String>> customTargeting) {
        this.customTargeting = Collections.unmodifiableMap(new HashMap<String, List<String>>(customTargeting));
    }

    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {
        protected final Map<String, List<String>> customTargeting = new HashMap<String, List<String>>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, values);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(customTargeting);
        }
    }
}
