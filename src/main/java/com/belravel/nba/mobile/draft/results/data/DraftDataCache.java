/*
 * Caches the draft data for the home screen and hands it to listeners. Registering a listener
 * either answers at once from the cached HomeDraftData or starts a load. When the load finishes,
 * the Picks child of the returned document becomes the cache, and every listener then in the list
 * is called with it. Only the load callback assigns data, so once it is set, registrations stop
 * starting new loads.
 */
package com.belravel.nba.mobile.draft.results.data;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;

public class DraftDataCache 
{
    private Application application = null;
    
    private HomeDraftData data;
    private ArrayList<HomeDraftDataListener> listeners = new ArrayList<HomeDraftDataListener>();
    
    public DraftDataCache(Application application)
    {
        this.application = application;
    }
    
    /**
     * The contains check keeps a listener from being added twice, so it gets one call per finished
     * load. While data is still null, each call here starts another load.
     */
    public void registerForHomeDraftDataCallback(HomeDraftDataListener l)
    {
        if (!listeners.contains(l))
            listeners.add(l);

        if (data != null)
            l.onDraftDataReceived(data);
        else
            loadDraftData();
    }
    
    public void unregisterForHomeDraftDataCallback(HomeDraftDataListener l)
    {
        listeners.remove(l);
    }
    
    public void clearListeners()
    {
        listeners.clear();
    }

    private void loadDraftData()
    {
        DataSupportLoader dataLoader = new DataSupportLoader(19, application)
        {
            @Override
            protected boolean loadRequired() { return DraftDataCache.this.data == null; }
            
            @Override
            protected int getLoadingPath() { return R.string.LOADING_PATH_DRAFT_TEAM; }
        };
        
        DataSupportLoader.LoadFunctionWrapper loadCallback = new DataSupportLoader.LoadFunctionWrapper()
        {
            @Override
            public void loadCallback(Node doc)
            {
                DraftDataCache.this.data = new HomeDraftData(doc.getChildWithName("Picks"));

                // Listeners must not register or unregister from inside onDraftDataReceived,
                // because this loop walks the live list.
                for (HomeDraftDataListener l : listeners)
                    l.onDraftDataReceived(DraftDataCache.this.data);
            }

            @Override
            public void loadJSONCallback(String response) {}

            @Override
            public void populateCallback() {}
        };
        dataLoader.dispatchLoad(loadCallback, false);
    }
    
    public interface HomeDraftDataListener
    {
        public void onDraftDataReceived(HomeDraftData data);
    }
}
