/*
 * Drives a loading lifecycle for fragments: on attach it captures whichever listener interfaces
 * the host activity implements, and after activity creation it runs initLoaders and then
 * dispatchLoaders, which report onLoadBegin. Subclasses do the real work in the load and populate
 * hooks; populate and populateRefresh report onLoadComplete once isLoading is false. Resume and
 * refresh go through dispatchLoadersRefresh, and YinzNodeListener callbacks are relayed to the
 * activity.
 */
package com.belravel.common.android.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

/**
 * YinzFragment with the lifecycle of data loads (DataLoader) and population; the platform-fragment
 * twin of SupportLoadingFragment.
 */

public abstract class LoadingFragment extends YinzFragment implements YinzNodeListener{

	/**
	 * Each listener is set only when the attached activity implements that interface, so any of
	 * the three may stay null. Every use below checks for null first.
	 */
	protected LoadListener loadListener;
	protected LoadTypeListener loadTypeListener;
    protected YinzNodeListener nodeListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        DLog.v("calling on create in loading frag, already returned from yinz frag");
	}
	
	// initialize the load listener when attached.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// These checks are independent, so an activity that implements several interfaces fills
		// several fields.
		if(activity instanceof LoadListener)
        {
			loadListener = (LoadListener) activity;
        }
		if(activity instanceof LoadTypeListener)
        {
			loadTypeListener = (LoadTypeListener) activity;
        }
        if(activity instanceof YinzNodeListener)
        {
            DLog.v("YinzNode", "Setting nodeListener in laoding fragment to be: " + activity.getLocalClassName());
            nodeListener = (YinzNodeListener) activity;
        }
        else
        {
            DLog.v("YinzNode", "DID NOT set nodeListener in loading fragment");
        }
	}
	
	// Initializes and dispatches the loaders once the activity is fully created
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after super.onActivityCreated, which has already called populateViews.
		// initLoaders must come before dispatchLoaders so that subclass loaders exist when
		// onLoadBegin is reported.
		initLoaders();
        dispatchLoaders();
	}

    @Override
	public void onResume() {
		super.onResume();
		if(shouldRefreshOnResume()){
            // A resume refresh passes false to onLoadBegin, while the first dispatch passes true.
            dispatchLoadersRefresh(false);
        }
	}
	
	/**
	 * Follows the same path as the resume refresh. The base dispatchLoadersRefresh only notifies
	 * the listeners; the load hooks run only where a subclass's override calls them.
	 */
	public void refresh(){
        dispatchLoadersRefresh(false);
	}
	
    /**
     * Empty hook where subclasses create their loaders; it runs once per onActivityCreated, before
     * dispatchLoaders.
     */
    protected void initLoaders() {
		
	}
	
	/**
	 * The four load hooks below are empty, and nothing in this class calls them; subclasses
	 * override them and invoke them from their own load code.
	 */
	protected void loadWithNode(int loadId, Node node){
        // do stuff (yinz node taking a generic node)
	}
	
	protected void loadWithJSON(int loadId, String json){
        // do stuff (yinz node taking the node as a JSON string)
	}
	
	protected void loadRefreshWithNode(int loadId, Node node){
        // do stuff (yinz node taking a generic node)
	}
	
	protected void loadRefreshWithJSON(int loadId, String json){
        // do stuff (yinz node taking the node as a JSON string)
	}
	
	protected void populateRefresh(int loadId) {
        // Completion is reported only when isLoading() is false. The base version always returns
        // false, so every call reports. A subclass that overrides isLoading holds back the report
        // until its loads finish.
        if(loadListener != null && !isLoading())
            loadListener.onLoadComplete();
        if(loadTypeListener != null && !isLoading())
            loadTypeListener.onLoadComplete(loadId);
    }
    
	/**
	 * Uses the same completion check as populateRefresh; with the base isLoading, populate(3)
	 * calls onLoadComplete() and then onLoadComplete(3).
	 */
	protected void populate(int loadId) {
        if(loadListener != null && !isLoading())
            loadListener.onLoadComplete();
        if(loadTypeListener != null && !isLoading())
            loadTypeListener.onLoadComplete(loadId);
    }
	
	/**
	 * Subclasses override this to hold back the completion callbacks in populate and
	 * populateRefresh.
	 */
	public boolean isLoading(){
		return false;
	}
	
    /**
     * The base version only announces the start and loads nothing; a subclass override decides
     * when populate is eventually called.
     */
    protected void dispatchLoaders(){
        if(loadListener != null)
        	loadListener.onLoadBegin();
        // The first load always passes true to onLoadBegin.
        if(loadTypeListener != null)
        	loadTypeListener.onLoadBegin(true);
    }
    
    /**
     * workAround is passed straight through as the refresh flag; both callers in this class pass
     * false.
     */
    protected void dispatchLoadersRefresh(boolean workAround){
        if(loadListener != null)
        	loadListener.onLoadBegin();
        if(loadTypeListener != null)
        	loadTypeListener.onLoadBegin(workAround);
    }
 
    /**
     * With the default of false, onResume never reloads. Override this to refresh on every resume.
     */
    protected boolean shouldRefreshOnResume(){
    	return false;
    }
    
    /**
     * Coarse callbacks with no detail, fired by the dispatch methods and by populate or
     * populateRefresh.
     */
    public interface LoadListener{
    	public void onLoadBegin();
    	public void onLoadComplete();
    }
    
    /**
     * Like LoadListener, but onLoadBegin carries the flag passed at dispatch, and onLoadComplete
     * carries the loadId given to populate or populateRefresh.
     */
    public interface LoadTypeListener{
    	public void onLoadBegin(boolean refresh);
    	public void onLoadComplete(int loadType);
    }


    /**
     * YinzNodeListener events are forwarded to the attached activity. They are dropped if the
     * activity does not implement the interface.
     */
    @Override
    public void onVenueStatusUpdate()
    {
        if(nodeListener != null)
            nodeListener.onVenueStatusUpdate();
    }

    @Override
    public void onMarketStatusUpdate()
    {
        if(nodeListener != null)
            nodeListener.onMarketStatusUpdate();
    }

    /**
     * Unlike the other two relays, this one also logs before forwarding.
     */
    @Override
    public void setAdSource(YinzMenuActivity.AdSource ad)
    {
        if(nodeListener != null)
        {
            DLog.v("YinzNode", "setting ad source in nodeListener");
            nodeListener.setAdSource(ad);
        }
    }

    /**
     * analyticsKeyFragLoad is not declared in this class; it comes from the superclass side, and
     * this only exposes it publicly.
     */
    public String getAnalyticsKeyFragLoad() {
        return analyticsKeyFragLoad;
    }
}
