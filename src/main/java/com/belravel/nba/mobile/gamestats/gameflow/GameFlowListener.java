/*
 * One callback that hands the chart's data and its cursor point to the view that draws them.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;

/**
 * Told by GameFlowCoordinator when the flow data or the chart cursor changes.
 */
public interface GameFlowListener {
    /**
     * The data and the cursor point always arrive together in a single call.
     */
    void populate(GameFlowData data, Point point);
}
