/*
 * Gathers league code strings as constants on an annotation kept only in source, so the compiler
 * drops the annotation while the String constants stay usable.
 */
package com.belravel.common.android.util.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LeagueType {
    String VENUE = "VENUE";
    String MLS = "MLS";
    String NFL = "NFL";
    String NBA = "NBA";
    String WNBA = "WNBA";
    String DLEAGUE = "DLEAGUE";
    String NHL = "NHL";
    String NCAA = "NCAA";
    String CFL = "CFL";
    String NRL = "NRL";
    String NBL = "NBL";
    String BEMBB = "BEMBB";

}
