/*
 * Int codes for the two report kinds, team and game.
 */
package com.belravel.nba.mobile.injury;

public @interface InjuryReportType {
    int TEAM = 1;
    int GAME = 2;
}
