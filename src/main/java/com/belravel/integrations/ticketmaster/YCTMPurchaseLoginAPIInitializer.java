/*
 * Holds one shared set of configuration values, gathered through a fluent Builder, for starting
 * the purchase and login APIs. Callers fill a Builder and pass it to initialize, which keeps the
 * first instance and replaces it only when a Builder with a different host key arrives. Other code
 * reads the settings through instance.params.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;

/*
 * The singleton instance of this class contains all the parameters
 * required to initialize Ticketmaster's Purchase and Login APIs.
 */
public class YCTMPurchaseLoginAPIInitializer {

    public Builder params;

    /**
     * Volatile so that a replacement made inside initialize's lock is seen by threads that read
     * this field without locking. It stays null until initialize first runs.
     */
    public static volatile YCTMPurchaseLoginAPIInitializer instance;

    private YCTMPurchaseLoginAPIInitializer(Builder params) {
        this.params = params;
    }

    /**
     * With a stored host key "A", a second call with "A" is ignored even if other fields differ,
     * while a call with "B" swaps in a new instance. After the first call, the new params must be
     * non-null and the stored host key must be non-null, because getHostKey is called on the first
     * and equals on the second.
     */
    public static void initialize(Builder params) {
        synchronized (YCTMPurchaseLoginAPIInitializer.class) {
            if (instance == null) {
                instance = new YCTMPurchaseLoginAPIInitializer(params);
            } else if (!instance.params.getHostKey().equals(params.getHostKey())) {
                instance = new YCTMPurchaseLoginAPIInitializer(params);
            }
        }
    }

    public static class Builder {
        /**
         * These fields are package-private and unvalidated, so any setter that is not called
         * leaves its field null.
         */
        String client, secret, uwd, teamName, attraction, venue, apiKey, redirect, hostKey, hostSecret;
        Context context;

        public Builder clientId(String clientId) {
            this.client = clientId;
            // Each setter returns this same Builder so that calls can be chained.
            return Builder.this;
        }

        public Builder clientSecret(String clientSecret) {
            this.secret = clientSecret;
            return Builder.this;
        }

        public Builder uwd(String uwd) {
            this.uwd = uwd;
            return Builder.this;
        }

        public Builder teamName(String name) {
            this.teamName = name;
            return Builder.this;
        }

        public Builder attraction(String attraction) {
            this.attraction = attraction;
            return Builder.this;
        }

        public Builder venue(String venue) {
            this.venue = venue;
            return Builder.this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return Builder.this;
        }

        public Builder redirect(String redirect) {
            this.redirect = redirect;
            return Builder.this;
        }

        public Builder context(Context context) {
            this.context = context;
            return Builder.this;
        }

        public Builder hostKey(String hostKey) {
            this.hostKey = hostKey;
            return Builder.this;
        }

        public Builder hostSecret(String hostSecret) {
            this.hostSecret = hostSecret;
            return Builder.this;
        }

        public String getHostKey() {
            return hostKey;
        }

        public String getTeamName() {
            return teamName;
        }

    }

}
