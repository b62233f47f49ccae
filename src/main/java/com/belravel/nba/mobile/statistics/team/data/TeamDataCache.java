/*
 * Shares team data among listeners and fetches it only when none is held. There are two separate
 * slots: default data loaded from a fixed loading path resource, and card data loaded from a
 * card's path and stored with that path. Registering adds a listener once, then either calls it at
 * once with held data or starts a load. When a load finishes, every registered listener is called,
 * including those already served. clearListeners empties the list.
 */
package com.belravel.nba.mobile.statistics.team.data;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class TeamDataCache {

        /**
         * Default data, set by the callback of the loader that has no card.
         */
        TeamData teamData;
        /**
         * Card data, paired with the path it was loaded from. A card with a different path causes
         * a new load.
         */
        TeamData teamDataFromPath;
        String teamDataPath;
        ArrayList<TeamDataListener> listeners = new ArrayList<>();
        Application application;
        /**
         * The most recent loader; each new load replaces it.
         */
        DataSupportLoader loader;


    public TeamDataCache (Application application){
        this.application = application;
    }

    public interface TeamDataListener {
        void onTeamDataReceived (TeamData data);
    }

    public void clearListeners(){
        listeners.clear();
    }

    /**
     * Calls only this listener at once when data is held. Each call made while teamData is still
     * null creates a new loader.
     */
    public void registerForTeamDataCallback(TeamDataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        if (teamData != null) {
            listener.onTeamDataReceived(teamData);
        } else {
            loadTeamData();
        }
    }

    private void loadTeamData() {

        loader = new DataSupportLoader(1, application){
            @Override
            protected boolean loadRequired() {
                // Asks for a load only while no default data is held.
                return (teamData == null);
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_TEAM_STATS;
            }
        };

        loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node node) {
                // Listeners are walked by index, so every listener registered when the data
                // arrives is called, in the order they registered.
                teamData = new TeamData(node);
                for (int i=0; i<listeners.size(); i++) {
                    listeners.get(i).onTeamDataReceived(teamData);
                }
            }

            @Override public void loadJSONCallback(String jsonString) {}

            @Override public void populateCallback() { }
        }, false);
    }

    public void registerForTeamDataCallback(TeamDataListener listener, final Context context, final Card card) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // TextUtils.equals treats two nulls as equal. Example: with data held for "/a", a card
        // with path "/a" is served at once, while a card with "/b" starts a new load.
        if (teamDataFromPath != null && TextUtils.equals(card.getParameters().getPath(), teamDataPath)) {
            listener.onTeamDataReceived(teamDataFromPath);
        } else {
            loadTeamData(context, card);
        }
    }

    private void loadTeamData(final Context context, final Card card) {

        loader = new DataSupportLoader(1, application){

            @Override
            protected String getLoadingUrl() {
                // The card path is added straight after the base URL, with no separator in
                // between.
                return Config.getBaseUrl()+card.getParameters().getPath();
            }

            @Override
            protected boolean loadRequired() {
                return (teamDataFromPath == null || !TextUtils.equals(card.getParameters().getPath(), teamDataPath));
            }
        };

        loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node node) {
                teamDataFromPath = new TeamData(node);
                // The path is stored next to the new data so the checks in registration and
                // loadRequired compare against this load. Every listener gets this data, whichever
                // card it registered with.
                teamDataPath = card.getParameters().getPath();
                for (int i=0; i<listeners.size(); i++) {
                    listeners.get(i).onTeamDataReceived(teamDataFromPath);
                }
            }

            @Override public void loadJSONCallback(String jsonString) {}

            @Override public void populateCallback() { }
        }, false);
    }

}
