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
        for (String token : s.split("[,;|\\s]+")) {
            if (token.length() > 0)
                tokens.add(token);
        }
        return tokens;
    }
}
