/*
 * Loads the box score for one soccer match and tells a game-stats listener when it has arrived.
 * initLoaders builds a single data loader keyed by the match id, and dispatchLoaders starts it.
 * The loader's callback parses the returned node into the inherited boxScoreData field and sets
 * the boxLoaded flag that allLoaded reads. refresh clears that flag before dispatching again, so
 * the listener is notified once per completed load.
 */
package com.belravel.nba.mobile.gamestats.soccer;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 *
 * Data holder for soccer game stats data
 */
public class SoccerStatsCardData extends GameStatsCardData
{
    /**
     * Loading type handed to the loader; this class creates only one loader.
     */
    private int LOADING_TYPE_BOX = 1;

    private DataSupportLoader boxScoreLoader;

    /**
     * Set in the load callback and cleared by refresh; the whole card counts as loaded once this
     * is true.
     */
    private boolean boxLoaded;

    public SoccerStatsCardData(String matchId, Application application, GameStatsCache.GameStatsListener listener) {
        super(matchId, application, listener, "MLS");

    }

    @Override
    protected void initLoaders() {
        (boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application) {
            @Override
            protected String getLoadingId() {
                return id;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }
        }).setLeagueParam(leagueParam);
        boxScoreLoader.reportLocationParameters(true);
    }

    @Override
    protected void dispatchLoaders() {
        // Relies on initLoaders having created boxScoreLoader first; calling this before that
        // would dereference a null field.
        boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node result) {
                // The box score is stored before the flag is set, so the listener already sees the
                // new data when it is notified.
                boxScoreData = new BoxScoreData(result, id);
                boxLoaded = true;
                if(allLoaded()) {
                    listener.onGameStatsLoaded(id, SoccerStatsCardData.this);
                }
            }

            @Override
            public void populateCallback() {

            }

            @Override
            public void loadJSONCallback(String result)
            {
            }
        }, false);
    }

    @Override
    public boolean allLoaded() {
        return boxLoaded;
    }

    @Override
    public void refresh() {
        boxLoaded = false;
        dispatchLoaders();
    }

}
