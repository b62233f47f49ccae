/*
 * Plain holder for a network config: a list of hosts, each with its settings and a list of rule
 * entries. Fields are private and have no setters. getHosts and getHostRegex never return null,
 * while getRules and the error texts may.
 */
package com.belravel.common.android.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON network config (from network_config_url): per host (a regex matched against the whole
 * host name) a connect timeout in ms, whether its content is cached for offline use and for how
 * long (ms), the error title and message to show, and rules (type "queryParameter" with a key:
 * that parameter is left out of the cache key).
 */
public class NetworkConfig {

    private List<Host> hosts = new ArrayList<Host>();

    public List<Host> getHosts() {
        // A null list yields a fresh empty list, so callers can loop without a null check;
        // anything added to that fresh list is not kept.
        return hosts == null ? new ArrayList<Host>() : hosts;
    }

    public static class Host {
        private String host;
        /**
         * When the value is absent, connectTimeout and offlineTTL stay 0 and cacheContent stays
         * false.
         */
        private int connectTimeout;
        private boolean cacheContent;
        private long offlineTTL;
        private String errorTitle;
        private String errorMessage;
        private List<Entry> rules;

        public String getHostRegex() {
            // A missing host comes back as the empty string rather than null.
            return host == null ? "" : host;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public boolean shouldCacheContent() {
            return cacheContent;
        }

        public long getOfflineTTL() {
            return offlineTTL;
        }

        public String getErrorTitle() {
            return errorTitle;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public List<Entry> getRules() {
            // Unlike getHosts, this may return null, so callers must check.
            return rules;
        }
    }

    public static class Entry {
        private String type;
        private String key;

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }
    }
}
