package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.YinzAnalyticsInterface;
import com.belravel.common.android.loading.YinzNodeHandler;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

/**
 * Helper class to be used by fragments for loading 
 */
public class DataLoader
{
	/**
	 * Passed back to every populate and load callback so that one fragment can tell its loaders
	 * apart.
	 */
	private int loader_type;
	private LoadingFragment parent_fragment;
	
	/**
	 * The parent activity.
	 */
	private YinzActivity activity;
	
	private YinzAnalyticsInterface analyticsInterface;

    /**
     * Exactly one of these two flags is set by each constructor, except the analytics-interface
     * constructors, which may leave both false.
     */
    private boolean isActivityParent;
    private boolean isFragmentParent;

	/**
	 * Loading ID - if set, will be appended to the loading path to build the loading URL
	 */
	protected String loadingId = null;
	
	/**
	 * This load is updating a global node: the node's leaves will be accessible in YinzNodeHandler after loading is complete
	 */
	public boolean nodeUpdater = true;

	private boolean pageLoadMode;
	private boolean loading;
	
	private boolean jsonResponse;
	private boolean reportGeo;
	private String overrideLeague;
	
	
	/**
	 * Create a new data loader without a reference to a parent fragment.
	 * @param loader_type
	 * @param activity
     */
	public DataLoader(int loader_type, YinzActivity activity)
	{
		this.loader_type = loader_type;
		this.activity = activity;
        this.isActivityParent = true;
	}

	public DataLoader(int loader_type, YinzAnalyticsInterface activity, boolean isActivityParent)
	{
		this.loader_type = loader_type;
		this.analyticsInterface = activity;
        this.isActivityParent = isActivityParent;
	}

	public DataLoader(int loader_type, YinzAnalyticsInterface activity, boolean isActivityParent, boolean jsonResponse)
	{
		this.loader_type = loader_type;
		this.analyticsInterface = activity;
		this.isActivityParent = isActivityParent;
		this.jsonResponse = jsonResponse;
	}

	/**
	 * Create a new data loader with a reference to a parent fragment.
	 * @param loader_type
	 * @param parent_fragment
     */
	public DataLoader(int loader_type, LoadingFragment parent_fragment)
	{
		this.loader_type = loader_type;
		this.parent_fragment = parent_fragment;
        this.isFragmentParent = true;
	}

	public DataLoader(int loader_type, LoadingFragment parent_fragment, boolean jsonResponse)
	{
		this.loader_type = loader_type;
		this.parent_fragment = parent_fragment;
		this.jsonResponse = jsonResponse;
        this.isFragmentParent = true;
	}

	/**
	 * Set reportGeo to true to have the connection report location parameters with the request.
	 */
	public void reportLocationParameters(boolean b) {
		this.reportGeo = b;
	}
	
	/**
	 * Check to see if a parent fragment is available to use.
	 * @param lf
     * @return
     */
	public boolean parentFragmentAvailable(Fragment lf)
	{
		return lf != null && lf.isAdded();
	}

	protected String getLoadingId()
	{
		return loadingId;
	}

	protected boolean cannedEnabled()
	{
		return getCannedLoadingId() != 0;
	}
	
	/****
	 * build a url for the loader
	 * @return	full url
	 */
	private String buildLoadingUrl()
	{
		String url = getLoadingUrl();
				
		// In canned mode the resource ID itself, as a decimal string, is handed to the connection
		// in place of a URL.
		if (BaseConfig.CANNED && cannedEnabled()) {
			return String.valueOf(getCannedLoadingId());
		}
		else if (url != null) {
			return url;
		}
		else if(buildLoadingPath() != null)
		{	
			// Null from buildLoadingPath() means no parent is available, so no URL is built and
			// callers return without loading.
			return BaseConfig.getBaseUrl(getOverrideLeague())+buildLoadingPath();
		}
		else {
			return null;
		}
	}
	
	/**
	 * This function attempts to return the league of the loading function.    If no league can be determined, it'll return null
	 */
	private String getOverrideLeague() {
		// League lookup order: the fragment's leagueParam, then its hosting YinzActivity, then the
		// parent activity or analytics interface.
		if (isFragmentParent && parentFragmentAvailable(parent_fragment)) {
			if(parent_fragment.leagueParam != null) {
				return parent_fragment.leagueParam;
			} else if(parent_fragment.getActivity() instanceof YinzActivity){
				return (((YinzActivity) parent_fragment.getActivity()).getOverrideLeagueString());
			}
		} else if(isActivityParent) {
            if(activity != null && activity instanceof YinzActivity)
                return activity.getOverrideLeagueString();
            else if(analyticsInterface!= null && analyticsInterface instanceof YinzActivity)
                return ((YinzActivity)analyticsInterface).getOverrideLeagueString();

        }
		
		return null;
	}
	
	/**
	 * build a url path for the loader (i.e. get MUST_SEE plus loading ID)
	 * @return		the path to be used with the CMS base URL, or null if no parent is available
	 */
	private String buildLoadingPath()
	{
		boolean canDoFullLoad = true;
        if(isFragmentParent && !parentFragmentAvailable(parent_fragment))
        {
            DLog.v("DATA LOADER CANNOT LOAD - PARNET FRAGMENT WAS NULL OR WAS NOT YET ADDED TO ACTIVITY");
            canDoFullLoad = false;
        }
        else if(isActivityParent && activity == null && analyticsInterface == null) {
            DLog.v("DATA LOADER CANNOT LOAD - ACTIVITY IS NULL");
            canDoFullLoad = false;
        }

		// An empty path with a loadingId gives just the ID, and getLoadingPath() returning 0 will
		// fail the resource lookup.
		String loading_path = "";
		if (canDoFullLoad) {
			if (parent_fragment != null) {
				loading_path = parent_fragment.getResources().getString(getLoadingPath());
			}
			else if (activity != null) {
				loading_path = activity.getResources().getString(getLoadingPath());
			}
            else if(analyticsInterface != null && isActivityParent) {
                // Assumes that an analytics interface passed with isActivityParent set is an
                // Activity; anything else throws ClassCastException.
                loading_path = ((Activity) analyticsInterface).getResources().getString(getLoadingPath());
            }
			
			String loadingId = getLoadingId();
			if (loadingId != null) {
				loading_path += loadingId;
			}
		}		
		
		return canDoFullLoad ? loading_path : null;
	}

	/**
	 * Dispatch a load to the parent URL, including the loadingId from activity or fragment.
	 */
	public void dispatchLoad(boolean reportError)
	{
        // Loaders with an activity parent are not dispatched from here
        if(isActivityParent)
            return;
		// When no load is needed the fragment is populated right away from data it already holds,
		// but only if it is still attached.
		if (!loadRequired())
		{
			if (parentFragmentAvailable(parent_fragment)) {
				parent_fragment.postOnUiThread(new Runnable() {
					public void run() {
						parent_fragment.populate(loader_type);
					}
				});
			}

		
			return;	
		}
		// loading is set before the URL check and cleared again if no URL can be built.
		loading = true;
		
		LoadFunctionWrapper lfw = new LoadFunctionWrapper()
		{
			public void populateCallback() {
                parent_fragment.populate(loader_type);
			}
			public void loadCallback(Node n) {
                parent_fragment.loadWithNode(loader_type, n);
			}
            public void loadJSONCallback(String href) {
                parent_fragment.loadWithJSON(loader_type, href);
            }
		};
		String url = buildLoadingUrl();
		if(url == null) { loading = false; return; }
		load(url, lfw, pageLoadMode, reportError, true);
	}
	

	/**
	 * Perform the load, linking two callbacks (populate, load), and specifying whether the load is a page load or not. 
	 */
	public void dispatchLoad(final LoadFunctionWrapper lfw, boolean reportError)
	{
		if (!loadRequired())
		{
			if(isFragmentParent) {
				if (parentFragmentAvailable(parent_fragment)) {
					parent_fragment.postOnUiThread(new Runnable() {
						public void run() {
							lfw.populateCallback();
						}
					});
				}
			} else if(isActivityParent) {
				// Falls back to the analytics interface when the activity field is not set.
				Activity act = activity != null ? activity : (analyticsInterface instanceof Activity ? (Activity) analyticsInterface : null);
				if (act != null) {
					act.runOnUiThread(new Runnable() {
						public void run() {
							lfw.populateCallback();
						}
					});
				}
			}
			
			return;	
		}
		loading = true;
		
		String url = buildLoadingUrl();
		if(url == null) { loading = false; return; }
		load(url, lfw, pageLoadMode, reportError, true);
	}
	
	/**
	 * Set a custom load id, then dispatchLoad at the parent URL
	 * @param customLoadingId The sub-loading ID to be used 
	 */
	public void dispatchLoad(String customLoadingId, final LoadFunctionWrapper lfw, boolean reportError)
	{
		// The custom ID replaces loadingId for this load and every later load and refresh.
		this.loadingId = customLoadingId;
		dispatchLoad(lfw, reportError);
	}
	
	public void dispatchLoad(String customLoadingId, boolean reportError)
	{   // Loaders with an activity parent are not dispatched from here
        if(isActivityParent)
            return;
		this.loadingId = customLoadingId;
		dispatchLoad(reportError);
	}
    public boolean isLoading()
    {
        return loading;
    }
	
	/**
	 * Wrapper for loading, making our lives easier.
	 * <p>
	 * This launches a new thread
	 * 
	 * @param url URL to be loaded from
	 * @param lfw Load function wrapper to perform callbacks
	 * @param pageload If true, will be assumed to be a pageload and send analytics
	 */
	protected void load(final String url, final LoadFunctionWrapper lfw, final boolean pageload, final boolean reportErrors, final boolean toggleSpinner)
	{		
        // Runs on a new background thread, so callbacks other than populateRunnable run off the UI
        // thread.
        new Thread()
		{
			public void run()
			{
				loadSync(url, lfw, pageload, reportErrors, toggleSpinner);
			}
		}.start();
	}
	
	protected void loadSync(String url, LoadFunctionWrapper lfw, boolean pageload, boolean reportErrors, boolean toggleSpinner) 
	{
        Connection response = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, reportGeo);
		
		// Any status other than 200, or an empty body, is treated as a server error.
		if (response.code == 200 && response.data != null) 
		{		
			if (jsonResponse) {
				lfw.loadJSONCallback(new String(response.data));
				loading = false;
			} else {
				Node n = NodeFactory.nodeFromBytes(response.data);

				// An XML response without a YinzNode child is rejected as a server error and no
				// callbacks run.
				if (!n.hasChildWithName("YinzNode")) {
					serverError(response, pageload, reportErrors);
					loading = false;
					return;
				}

				Node yinzNode = n.getChildWithName("YinzNode");

				ArrayList<YinzNodeListener> listeners = new ArrayList<YinzNodeListener>();
				
				// The fragment is added before its activity, so YinzNodeHandler notifies listeners
				// in that order.
				if (parent_fragment != null && parent_fragment instanceof YinzNodeListener)
				{
					listeners.add((YinzNodeListener) parent_fragment);
	
					Activity activity = parent_fragment.getActivity();
					if (activity != null && activity instanceof YinzNodeListener)
					{
						listeners.add((YinzNodeListener) activity);
					}
				}
				// This local activity shadows the field in the branch above; here the field, the
				// parent activity, is checked.
				if (activity != null) {
					if (activity instanceof YinzNodeListener) {
						listeners.add((YinzNodeListener) activity);
					}
				}
                else if(analyticsInterface != null && isActivityParent) {
                    Activity activity = (Activity)analyticsInterface;
                    if (activity instanceof YinzNodeListener) {
                        listeners.add((YinzNodeListener) activity);
                    }
                }
				
				if (nodeUpdater) {
					YinzNodeHandler.updateNode(yinzNode, listeners);
				}

				lfw.loadCallback(n);
				loading = false;
			}
			
			if (AnalyticsManager.ANALYTICS_ENABLED && pageload) {
				if (isFragmentParent && parent_fragment != null) {
					AnalyticsManager.loadedPageLoad(parent_fragment.getAnalyticsKeyFragLoad(), GeoFencedVenueActivity.userIsInVenue());
				} else if (isActivityParent && activity != null){
					AnalyticsManager.loadedPageLoad(activity.getAnalyticsKeyPageLoad(), GeoFencedVenueActivity.userIsInVenue());
				}
			 }

				// populateRunnable is posted after loadCallback, so populate always sees the data
				// loaded by that callback.
				if (isFragmentParent && parent_fragment != null) {
					parent_fragment.postOnUiThread(lfw.populateRunnable);
				} else if (isActivityParent && activity != null) {
					activity.runOnUiThread(lfw.populateRunnable);
				} else if(isActivityParent && analyticsInterface != null) {
					((Activity) analyticsInterface).runOnUiThread(lfw.populateRunnable);
				}
		} 
		else 
		{
			DLog.v("Error connecting to (" + url + ") [" + response.code + "]");
			serverError(response, pageload, reportErrors);
			loading = false;
		}
	}

	/**
	 * Interface for performing load functions
	 */
	public static abstract class LoadFunctionWrapper
	{
		/**
		 * Built once per wrapper, so posting it again reuses the same Runnable, which calls the
		 * current populateCallback.
		 */
		public final Runnable populateRunnable = new Runnable() { public void run() { populateCallback(); } };
		public abstract void populateCallback();
		public abstract void loadCallback(Node n);
		public abstract void loadJSONCallback(String response);
	}

	public void refresh(boolean reportErrors)
	{   // Loaders with an activity parent are not refreshed from here
        if(isActivityParent)
            return;
        // A refresh is dropped, not queued, while another load is in flight.
        if(loading)
           return;
		// Refresh loads never count as page loads, so no analytics page-load event is sent for
		// them.
		load(buildLoadingUrl(), new LoadFunctionWrapper()
		{
			public void populateCallback()
			{
				if (usesSimpleRefresh())
                    parent_fragment.populate(loader_type);
				else
                    parent_fragment.populateRefresh(loader_type);
			}
			public void loadCallback(Node n)
			{
				if (usesSimpleRefresh())
                    parent_fragment.loadWithNode(loader_type, n);
				else
                    parent_fragment.loadRefreshWithNode(loader_type, n);
			}
            public void loadJSONCallback(String response){
                if (usesSimpleRefresh())
                    parent_fragment.loadWithJSON(loader_type, response);
                else
                    parent_fragment.loadRefreshWithJSON(loader_type, response);
            }
		}, false, reportErrors, false);
	}
	
	public void refresh(final LoadFunctionWrapper lfw, final boolean reportErrors)
	{
        if(loading)
            return;
		load(buildLoadingUrl(), lfw, false, reportErrors, false);
	}

	/********************************
	 * Helpers 
	 ********************************/

	/**
	 * When overridden, should specify the standard loader ID. 
     * @return Resource ID of the raw path, or 0 to do nothing
     */
	protected int getLoadingPath()
	{
		return 0;
	}

	/**
	 * If a constant is not available, override this method instead to return the correct URL.
	 * Has priority over the Resource-based ID method, but not over Canned Data.
	 *
	 * @return The URL to load from, or null to do nothing
	 */
	protected String getLoadingUrl()
	{
		return null;
	}
	
	/**
	 * @return the canned data loading ID, or 0 if canned data is not used
	 */
	protected int getCannedLoadingId()
	{
		return 0;
	}
	
	/**
	 * Specify if the loading should progress to the server or not
	 * @return
	 */
	protected boolean loadRequired()
	{
		return true;
	}

	/**
	 * Allows retrieving refresh responses from populate and loadWithNode instead of
	 * populateRefresh and loadRefreshWithNode.
	 *
	 * @return
	 */
	protected boolean usesSimpleRefresh(){
		return true;
	}
	
	protected void serverError(Connection r, boolean pageload, boolean reportErrors)
	{
		try
		{
			Activity act = null;
			if (isFragmentParent && parent_fragment != null) {
				act = parent_fragment.getActivity();
			}
			else if (isActivityParent&& activity != null) {
				act = activity;
			}
            else if(isActivityParent && analyticsInterface != null) {
                act = (Activity)analyticsInterface;
            }
			
			// The popup is shown only when reportErrors is set, but LoadListener and analytics are
			// notified either way.
			if (reportErrors && act != null)
			{
				Popup.popup(act,
						Connection.errorPopupTitle(r),
						Connection.errorPopupMessage(r));
			}

			// Lets a hosting activity hide its loading state even when the load fails.
			if (act != null && act instanceof LoadingFragment.LoadListener)
			{
				((LoadingFragment.LoadListener) act).onLoadComplete();
			}
			
			if (AnalyticsManager.ANALYTICS_ENABLED && pageload)
			{
				if (isFragmentParent && parent_fragment != null) {
					AnalyticsManager.errorPageLoad(parent_fragment.getAnalyticsKeyFragLoad(), String.valueOf(r.code));
				}
				else if (isActivityParent && activity != null){
					AnalyticsManager.errorPageLoad(activity.getAnalyticsKeyPageLoad(), String.valueOf(r.code));
				}
				else if (isActivityParent&& activity != null && analyticsInterface != null) {
					AnalyticsManager.errorPageLoad(activity.getAnalyticsKeyPageLoad(), String.valueOf(r.code));

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
