/*
 * Splits delimited strings into token lists. The one-argument form splits on runs of commas,
 * semicolons, pipes and whitespace; the other splits on a character set the caller gives.
 */
package com.belravel.common.android.util;

import java.util.ArrayList;

/**
 * Splits a list attribute ("phone,tablet", "Android iOS") into its trimmed, non-empty items.
 */
public class Tokenizer {

    public static ArrayList<String> tokenizeString(String s) {
        ArrayList<String> tokens = new ArrayList<String>();
        if (s == null)
            return tokens;
        // Runs of delimiters collapse: " a, b;;c " gives [a, b, c], and the length check drops the
        // leading empty piece that split leaves.
        for (String token : s.split("[,;|\\s]+")) {
            if (token.length() > 0)
                tokens.add(token);
        }
        return tokens;
    }

    /** Splits on any of the given delimiter characters; items are trimmed and empty ones dropped. */
    public static ArrayList<String> tokenizeString(String s, String delimiters) {
        ArrayList<String> tokens = new ArrayList<String>();
        if (s == null)
            return tokens;
        java.util.StringTokenizer st = new java.util.StringTokenizer(s, delimiters);
        while (st.hasMoreTokens()) {
            // StringTokenizer already skips empty runs, and trim removes spaces when they aren't
            // delimiters: "a , b" with "," gives [a, b].
            String token = st.nextToken().trim();
            if (token.length() > 0)
                tokens.add(token);
        }
        return tokens;
    }
}
