/*
 * An immutable payload that gives analytics listeners the loaded box score data of one game.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * Posted when a game's detail (box score) has loaded in the game center.
 */
public class AnalyticsEventGameDetail {
    public final BoxScoreData data;

    public AnalyticsEventGameDetail(BoxScoreData data) {
        this.data = data;
    }
}
