/*
 * An immutable pair whose toString returns id, which ArrayAdapter shows as each spinner entry's
 * text.
 */
package com.belravel.nba.mobile.settings.application;

/**
 * One server environment of the hidden settings: its id (e.g. PRODUCTION) and base URL.
 */
public class Environment {
    public final String id;
    public final String url;

    public Environment(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public String toString() {
        return id;
    }
}
