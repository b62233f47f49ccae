/*
 * Reads one query parameter from a URL, decoding keys and values as UTF-8 form data.
 */
package com.belravel.common.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Helpers for URLs seen by the web views.
 */
public class NetworkUtilities {

    /**
     * The decoded value of the first query parameter with this name, or null when the URL has no
     * such parameter.
     */
    public static String getQueryParameterValue(URL url, String name) {
        if (url == null || url.getQuery() == null) {
            return null;
        }
        for (String pair : url.getQuery().split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            // Keys are compared after decoding, so a%20b or a+b matches the name "a b", and the
            // first match wins.
            if (decode(key).equals(name)) {
                // A bare key such as ?flag gives an empty string, unlike the null returned for an
                // absent key.
                return eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed escapes such as %zz leave the text undecoded instead of failing the
            // lookup.
            return s;
        }
    }
}
