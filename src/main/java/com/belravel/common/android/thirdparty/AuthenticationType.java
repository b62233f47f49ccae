/*
 * Converts between authentication types and their text aliases in both directions. fromString
 * upper-cases the alias and tests it against fixed spellings, accepting extra spellings for AMEX
 * and FIVE_HUNDRED_FRIENDS, and falls back to NONE for anything unmatched. toString emits one
 * spelling per constant, with "NONE" as its default.
 */
package com.belravel.common.android.thirdparty;

/**
 * Groups together the known types of user authentication used in the BelraVel SDK.
 */
public enum  AuthenticationType {

    TICKETMASTER_ARCHTICS,
    TICKETMASTER_HOST,
    TICKETMASTER_REGISTER,
    JANRAIN_REGISTER,
    SEATGEEK,
    AUTH_INFO_GATE,

    AXS,

    BELRAVEL,
    FACEBOOK,

    TICKETMASTER,
    AMEX,
    FIVE_HUNDRED_FRIENDS,
    GOOGLE,
    INSTAGRAM,
    LINKED_IN,
    VERITIX,

    ONESPORT,

    CLEENG,

    INVISION,

    VERITIX2,

    ANONYMOUS,

    JANRAIN,

    SPORTSGROUND,

    MLSEFACEBOOK,

    GIGYA,

    APPLE,

    /**
     * Fallback value: fromString returns it for a null alias or any unmatched text, including the
     * text "NONE" itself, and toString reaches it only through its default branch.
     */
    NONE;

    /**
     * Returns an AuthenticationType from its String description, ignoring case.
     * Unknown or null descriptions resolve to NONE.
     */
    public static AuthenticationType fromString(String alias){
        // Returning early here is required, because the calls to alias.toUpperCase() below would
        // throw a NullPointerException on a null alias.
        if(alias == null)
            return NONE;
        // Each test upper-cases the input first, so matching ignores case: "Facebook" or
        // "facebook" both become "FACEBOOK" and resolve to FACEBOOK on the next test.
        if(alias.toUpperCase().equals("BELRAVEL"))
            return BELRAVEL;
        if(alias.toUpperCase().equals("FACEBOOK"))
            return FACEBOOK;
        if(alias.toUpperCase().equals("TICKETMASTER"))
            return TICKETMASTER;
        if(alias.toUpperCase().equals("ONESPORT"))
            return ONESPORT;
        if(alias.toUpperCase().equals("CLEENG"))
            return CLEENG;
        // Two spellings are accepted here, and "AMERICANEXPRESS" is also the text toString emits
        // for AMEX, so that value converts back to AMEX.
        if(alias.toUpperCase().equals("AMEX") || alias.toUpperCase().equals("AMERICANEXPRESS"))
            return AMEX;
        // Three spellings map to one constant: "500_friends" becomes "500_FRIENDS" and resolves to
        // FIVE_HUNDRED_FRIENDS, just as "FiveHundredFriends" does.
        if(alias.toUpperCase().equals("FIVE_HUNDRED_FRIENDS") || alias.toUpperCase().equals("FIVEHUNDREDFRIENDS") || alias.toUpperCase().equals("500_FRIENDS"))
            return FIVE_HUNDRED_FRIENDS;
        if(alias.toUpperCase().equals("GOOGLE"))
            return GOOGLE;
        if(alias.toUpperCase().equals("INSTAGRAM"))
            return INSTAGRAM;
        // Only the spelling without an underscore is tested here, so "LinkedIn" becomes "LINKEDIN"
        // and resolves to LINKED_IN.
        if(alias.toUpperCase().equals("LINKEDIN"))
            return LINKED_IN;
        if(alias.toUpperCase().equals("VERITIX"))
            return VERITIX;
        if(alias.toUpperCase().equals("INVISION"))
            return INVISION;
        if(alias.toUpperCase().equals("VERITIX2"))
            return VERITIX2;
        if(alias.toUpperCase().equals("ANONYMOUS"))
            return ANONYMOUS;
        if(alias.toUpperCase().equals("JANRAIN"))
            return JANRAIN;
        if(alias.toUpperCase().equals("JANRAIN_REGISTER"))
            return JANRAIN_REGISTER;
        if(alias.toUpperCase().equals("SPORTSGROUND"))
            return SPORTSGROUND;
        if(alias.toUpperCase().equals("MLSEFACEBOOK"))
            return MLSEFACEBOOK;
        if(alias.toUpperCase().equals("GIGYA"))
            return GIGYA;
        if(alias.toUpperCase().equals("SEATGEEK"))
            return SEATGEEK;
        if(alias.toUpperCase().equals("TICKETMASTER_ARCHTICS"))
            return TICKETMASTER_ARCHTICS;
        if(alias.toUpperCase().equals("AXS"))
            return AXS;
        if(alias.toUpperCase().equals("APPLE"))
            return APPLE;
        if(alias.toUpperCase().equals("TICKETMASTER_HOST"))
            return TICKETMASTER_HOST;
        // This block returns when it matches, so the following if is in effect one more
        // independent test, and only its else branch yields NONE for text that matched nothing.
        if(alias.toUpperCase().equals("AUTH_INFO_GATE")) {
            return AUTH_INFO_GATE;
        } if(alias.toUpperCase().equals("TICKETMASTER_REGISTER")) {
            return TICKETMASTER_REGISTER;
        } else {
            return NONE;
        }
    }

    /** Alias authentication type as a String */
    public static String toString(AuthenticationType type){
        // A switch over an enum throws a NullPointerException when type is null, so callers must
        // pass a non-null value.
        switch (type){
            case BELRAVEL:
                return "BELRAVEL";
            case FACEBOOK:
                return "FACEBOOK";
            case TICKETMASTER:
                return "TICKETMASTER";
            case ONESPORT:
                return "ONESPORT";
            case CLEENG:
                return "CLEENG";
            case AMEX:
                // AMEX is written out as "AMERICANEXPRESS" rather than as its constant name, and
                // fromString accepts that spelling.
                return "AMERICANEXPRESS";
            case FIVE_HUNDRED_FRIENDS:
                // FIVE_HUNDRED_FRIENDS is written without underscores, which is one of the three
                // spellings fromString accepts.
                return "FIVEHUNDREDFRIENDS";
            case GOOGLE:
                return "GOOGLE";
            case INSTAGRAM:
                return "INSTAGRAM";
            case LINKED_IN:
                return "LINKED_IN";
            case VERITIX:
                return "VERITIX";
            case INVISION:
                return "INVISION";
            case VERITIX2:
                return "VERITIX2";
            case ANONYMOUS:
                return "ANONYMOUS";
            case SPORTSGROUND:
                return "SPORTSGROUND";
            case JANRAIN:
                return "JANRAIN";
            case JANRAIN_REGISTER:
                return "JANRAIN_REGISTER";
            case MLSEFACEBOOK:
                return "MLSEFACEBOOK";
            case GIGYA:
                return "GIGYA";
            case SEATGEEK:
                return "SEATGEEK";
            case TICKETMASTER_ARCHTICS:
                return "TICKETMASTER_ARCHTICS";
            case TICKETMASTER_REGISTER:
                return "TICKETMASTER_REGISTER";
            case AXS:
                return "AXS";
            case APPLE:
                return "APPLE";
            case TICKETMASTER_HOST:
                return "TICKETMASTER_HOST";
            case AUTH_INFO_GATE:
                return "AUTH_INFO_GATE";
            // Every constant except NONE has its own case above, so only NONE reaches this branch.
            default:
                return "NONE";
        }
    }
}
