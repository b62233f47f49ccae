/*
 * Loads the leader list for one team and reports it through a GameStatsCache listener. Either
 * constructor stores its inputs and at once builds and dispatches a DataSupportLoader, so loading
 * starts as soon as the object exists. On success leaders is filled from the Leader children, and
 * the listener receives path + id as its key along with this object.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsCache;

import java.util.ArrayList;

public class TeamLeadersData {

    public String id;
    public String path;
    public ArrayList<Leader> leaders;
    Application application;
    private DataSupportLoader staticLoader;

    GameStatsCache.TeamLeadersListener listener;

    /**
     * Leaves path null, so getLoadingUrl returns null and the listener key becomes the text null
     * followed by the id, by string concatenation.
     */
    public TeamLeadersData(String id, Application app, GameStatsCache.TeamLeadersListener l){
        this.id = id;
        this.application = app;
        this.listener = l;

        initLoaders();
        dispatchLoaders();
    }

    public TeamLeadersData(String id, String path, Application app, GameStatsCache.TeamLeadersListener listener){
        this.id = id;
        this.path = path;
        application = app;
        this.listener = listener;

        initLoaders();
        dispatchLoaders();

    }

    private void initLoaders(){
        staticLoader = new DataSupportLoader(1, application) {
            @Override
            protected String getLoadingId() {
                return id;
            }

            @Override
            protected boolean loadRequired() {
                // Once leaders is set, the loader reports that no load is needed.
                return leaders == null;
            }

            @Override
            protected String getLoadingUrl() {
                // With path teams/ and id 12 the URL is the base URL followed by teams/12.
                if(path != null)
                    return BaseConfig.getBaseUrl() + path + id;
                return null;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_TEAM_GAME_LEADERS;
            }
        };
    }

    private void dispatchLoaders() {
        staticLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node teamLeaderNode) {
                // Capacity is presized with the Leader count; the list is then filled in document
                // order.
                leaders = new ArrayList<>(teamLeaderNode.getChildWithName("Leaders").countChildrenWithName("Leader"));

                for(Node n : teamLeaderNode.getChildWithName("Leaders").getChildrenWithName("Leader")){

                    leaders.add(new Leader(n));
                }

                // Called only after the list is complete, so the listener never sees a partial
                // list.
                listener.onTeamLeadersLoaded(path + id,TeamLeadersData.this);
            }

            // The JSON and populate callbacks are left empty; only the XML node callback does any
            // work.
            @Override
            public void loadJSONCallback(String s) {

            }

            @Override
            public void populateCallback() {

            }
        }, false);
    }
}
