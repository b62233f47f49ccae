package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.YinzAnalyticsInterface;
import com.belravel.common.android.loading.YinzNodeHandler;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The DataSupportLoader is a configurable system for loading data from the server.
 * When you extend this class, you should provide an instance of it to your related
 * LoadingSupportFragment, or YinzActivity.
 *
 * By overriding a few methods in this class, a loading sequence is implemented
 * on a background thread, with optional canned data loading, node updating and analytics.
 */
public class DataSupportLoader {

    protected String loadingId = null;
    public boolean nodeUpdater = true;

    /**
     * Callbacks for one load. The load calls loadCallback or loadJSONCallback on the background
     * thread, then posts populateRunnable to the UI thread, so population always runs after the
     * data callback.
     */
    public static abstract class LoadFunctionWrapper {
        public abstract void populateCallback();
        public abstract void loadCallback(Node root);
        public abstract void loadJSONCallback(String jsonData);
        /**
         * The same Runnable instance is reused for every post, so it always calls this wrapper's
         * populateCallback.
         */
        public final Runnable populateRunnable = new Runnable() {
            @Override
            public void run() {
                populateCallback();
            }
        };
    }

    private boolean isFragmentParent;
    private boolean isActivityParent;
    private YinzActivity activity;
    private YinzAnalyticsInterface analyticsInterface;
    private LoadingSupportFragment parent_fragment;

    private boolean reportGeo;

    private Application application;
    private int loader_type;

    /**
     * loading is set before a fetch starts and cleared when the fetch ends; refresh does nothing
     * while it is true. canceled is never reset, so after cancel() this loader drops every later
     * result.
     */
    private boolean canceled, loading, pageLoadMode = false, jsonResponse;
    private String overrideLeague = null;
    private HashMap<String,String> headers;

    public DataSupportLoader (int loader_type, Application application) {
        this.loader_type = loader_type;
        this.application = application;
    }

    /**
     * An activity parent makes the parameterless dispatchLoad, dispatchLoad(String, boolean) and
     * refresh(boolean) return at once; use the overloads that take a LoadFunctionWrapper.
     */
    public DataSupportLoader (int loader_type, YinzActivity activity) {
        this.loader_type = loader_type;
        this.activity = activity;
        this.isActivityParent = true;
    }

    /**
     * When isYinzActivity is true, the interface is cast to Activity when resolving resources,
     * node listeners and the UI thread, so it must be an Activity.
     */
    public DataSupportLoader (int loader_type, YinzAnalyticsInterface activity, boolean isYinzActivity) {
        this.loader_type = loader_type;
        this.analyticsInterface = activity;
        this.isActivityParent = isYinzActivity;
    }

    public DataSupportLoader (int loader_type, YinzAnalyticsInterface activity, boolean isYinzActivity, boolean jsonResponse) {
        this.loader_type = loader_type;
        this.analyticsInterface = activity;
        this.isActivityParent = isYinzActivity;
        this.jsonResponse = jsonResponse;
    }



    public DataSupportLoader (int loader_type, LoadingSupportFragment parent_fragment) {
        this.loader_type = loader_type;
        this.parent_fragment = parent_fragment;
        this.isFragmentParent = true;
    }

    public DataSupportLoader (int loader_type, LoadingSupportFragment parent_fragment, boolean jsonResponse) {
        this.loader_type = loader_type;
        this.parent_fragment = parent_fragment;
        this.jsonResponse = jsonResponse;
        this.isFragmentParent = true;
    }

    public void setLeagueParam(String overrideLeague) {
        this.overrideLeague = overrideLeague;
    }



    public void reportLocationParameters(boolean reportGeo) {
        this.reportGeo = reportGeo;
    }


    /**
     * False for null or for a fragment not yet added, since getResources and getActivity need an
     * attached fragment.
     */
    public boolean parentFragmentAvailable(Fragment fragment) {
        boolean parentFragmentAvailable = true;
        if (fragment == null || !fragment.isAdded()) {
            parentFragmentAvailable = false;
        }
        return parentFragmentAvailable;
    }

    //***************************************************************************
    // The following definitions can be overridden to provide instant data for when
    // a loader wishes to directly compose it's own url.
    //---------------------------------------------------------------------------

    /**
     * The id appended to the loading path. If left un-set, this will remain null.
     * A null LoadingId will not stop us from doing anything, instead it will just
     * remove that value from the URL we retrieve.
     */
    protected String getLoadingId() {
        return loadingId;
    }

    /**
     * A full url to load; when non-null it is used instead of the loading path.
     */
    protected String getLoadingUrl() {
        return null;
    }

    /**
     * String resource id of the path appended to the base url.
     */
    protected int getLoadingPath() {
        return 0;
    }

    /**
     * Id of the canned data to load; 0 means none.
     */
    protected int getCannedLoadingId() {
        return 0;
    }

    /**
     * Whether canned data may be loaded.
     *
     * @return true if a canned loading id is set
     */
    protected boolean cannedEnabled() {
        return getCannedLoadingId() != 0;
    }

    /**
     * Priority: canned id when canned mode is on, then a full url override, then base url plus
     * path. Null means nothing can be loaded, and callers stop.
     */
    private String buildLoadingUrl() {
        String url = null;
        String superUrl = getLoadingUrl();
        if (BaseConfig.CANNED && cannedEnabled()) {
            // In canned mode the "url" is the canned id as a string, for example "123", not a
            // network address.
            url = String.valueOf(getCannedLoadingId());
        } else if (superUrl != null) {
            url = superUrl;
        } else if(buildLoadingPath() != null) {
            url = BaseConfig.getBaseUrl(getOverrideLeague()) + buildLoadingPath();
        }
        return url;
    }

    /**
     * A league on the parent fragment wins over its activity's league, which wins over the value
     * from setLeagueParam. The activity cases only apply to YinzMenuActivity instances.
     */
    private String getOverrideLeague() {
        String overrideLeague = this.overrideLeague;
        if(isFragmentParent && parentFragmentAvailable(parent_fragment)) {
            if(parent_fragment.leagueParam != null) {
                overrideLeague = parent_fragment.leagueParam;
            } else if(parent_fragment.getActivity() instanceof YinzActivity) {
                overrideLeague = ((YinzActivity)parent_fragment.getActivity()).getOverrideLeagueString();
            }
        } else if(isActivityParent) {
            if(activity != null && activity instanceof YinzMenuActivity) {
                overrideLeague = activity.getOverrideLeagueString();
            } else if(analyticsInterface != null && analyticsInterface instanceof YinzMenuActivity) {
                overrideLeague = ((YinzActivity)analyticsInterface).getOverrideLeagueString();
            }
        }
        return overrideLeague;
    }

    /**
     * Null when the parent cannot supply resources. Otherwise the path resource text plus the
     * loading id, for example "schedule/" + "42" gives "schedule/42".
     */
    private String buildLoadingPath() {
        if (isFragmentParent && !parentFragmentAvailable(parent_fragment)) {
            DLog.v("DATA LOADER CANNOT LOAD - PARNET FRAGMENT WAS NULL OR WAS NOT YET ADDED TO ACTIVITY");
            return null;
        }
        if (isActivityParent && activity == null && analyticsInterface == null) {
            DLog.v("DATA LOADER CANNOT LOAD - ACTIVITY IS NULL");
            return null;
        }

        // If no context is available the path stays empty and the base url alone is loaded.
        String path = "";
        //resolve the path resource from whichever context is available
        if (parent_fragment != null)
            path = parent_fragment.getResources().getString(getLoadingPath());
        else if (application != null)
            path = application.getResources().getString(getLoadingPath());
        else if(activity != null) {
            path = activity.getResources().getString(getLoadingPath());
        } else if (analyticsInterface != null && isActivityParent){
           path = ((Activity)analyticsInterface).getResources().getString(getLoadingPath());
        }
        String loadingId = getLoadingId();
        if (loadingId != null) path += loadingId;
        return path;
    }


    //***************************************************************************
    // Definitely required stuff
    //---------------------------------------------------------------------------
    public void dispatchLoad(final boolean popupError) {
        //nothing to do for activity parents
        if(isActivityParent) return;

        // When no fetch is needed, the fragment is still populated on the UI thread so it is not
        // left empty.
        if (!loadRequired()) {
            if (parentFragmentAvailable(parent_fragment)) {
                //just populate anyway, the implementer doesn't want us to fetch data
                parent_fragment.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parent_fragment.populate(loader_type);
                    }
                });
            }
            return; //we need no data load!
        }
        // Set before the url is built and cleared again if no url can be built.
        loading = true;

        //build the url and load it, as well as listeners to listen for the load notifications.
        String url = buildLoadingUrl();
        // No callbacks fire on this path; the fragment is not populated.
        if (url == null) { loading = false; return; }


        // Page-load analytics follow pageLoadMode here, and the spinner flag is passed as true.
        load(url, getAdditionalHeaders(), new LoadFunctionWrapper() {
            @Override
            public void populateCallback() {
                if (!canceled)
                    parent_fragment.populate(loader_type);
            }

            @Override
            public void loadCallback(Node root) {
                if (!canceled)
                    parent_fragment.loadWithNode(loader_type, root);
            }

            @Override
            public void loadJSONCallback(String jsonData) {
                if (!canceled)
                    parent_fragment.loadWithJSON(loader_type, jsonData);
            }
        }, pageLoadMode, popupError, true);
    }

    public void dispatchLoad(LoadFunctionWrapper callback, boolean popupError) {
        //if we don't require a load, just trigger population on the caller
        if (!loadRequired()) {
            // For an activity parent, population runs on the YinzActivity when one was given,
            // otherwise on the analytics interface cast to Activity.
            if (isFragmentParent) {
                final LoadFunctionWrapper wrapper = callback;
                if(parentFragmentAvailable(parent_fragment)) {
                    parent_fragment.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) wrapper.populateCallback();
                        }
                    });
                }
            } else {
                if(isActivityParent) {
                    final LoadFunctionWrapper wrapper = callback;
                    Activity uiActivity = (activity != null) ? activity : (Activity) analyticsInterface;
                    if (uiActivity != null) uiActivity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            if (!canceled) wrapper.populateCallback();
                        }
                    });
                }
            }
            return;
        }
        loading = true;
        //build the url and load it, as well as listeners to listen for the load notifications.
        String url = buildLoadingUrl();
        // Like the other dispatch, a null url clears loading again.
        if (url == null) { loading = false; return; }
        //the caller's wrapper receives the load notifications
        load(url, getAdditionalHeaders(), callback, pageLoadMode, popupError, true);
    }

    //----------------------------------------------
    // On demand dispatch call for if you need to set the loading id mid-execution

    /**
     * Sets the loading id for the following load and dispatches it.
     *
     * The load will trigger a call to the given wrapper to continue population.
     */
    public void dispatchLoad(String url, LoadFunctionWrapper callback, boolean popupError) {
        // The argument is stored as the loading id that is appended to the path, not used as a
        // full url.
        this.loadingId = url;
        dispatchLoad(callback, popupError);
    }

    /**
     * Sets the loading id for the following load and dispatches it.
     *
     * The load will trigger a call to the parent fragment to continue population.
     */
    public void dispatchLoad(String url, boolean popupError) {
        if(isActivityParent) return;
        this.loadingId = url;
        dispatchLoad(popupError);
    }


    /**
     * <p>Refresh is meant to be called when a fragment is already populated and needs
     * an update of it's data to either change the loading id so that the resulting
     * data is parsed differently, or to update the data with a new dataset.</p>
     */
    public void refresh(boolean popupError) {
        // Unlike dispatchLoad, refresh does not set loading, so two refreshes can run at the same
        // time. Refresh never reports page-load analytics.
        if(isActivityParent) return;
        if (loading) return;

        load(buildLoadingUrl(), getAdditionalHeaders(), new LoadFunctionWrapper() {
            @Override public void populateCallback() {
                if(parent_fragment == null) return;
                if(!canceled) {
                    if (usesSimpleRefresh())
                        parent_fragment.populate(loader_type);
                    else
                        parent_fragment.populateRefresh(loader_type);
                }
            }

            @Override public void loadCallback(Node root) {
                if (parent_fragment == null) return;
                // An empty response is ignored so that a refresh does not clear data already
                // shown.
                if (root == null) return;
                if(!canceled) {
                    if (usesSimpleRefresh())
                        parent_fragment.loadWithNode(loader_type, root);
                    else
                        parent_fragment.loadRefreshWithNode(loader_type, root);
                }
            }

            @Override
            public void loadJSONCallback(String jsonData) {

                if (parent_fragment == null) return;
                if (jsonData == null || jsonData.isEmpty()) return;
                if(!canceled) {
                    if (usesSimpleRefresh())
                        parent_fragment.loadWithJSON(loader_type, jsonData);
                    else
                        parent_fragment.loadRefreshWithJSON(loader_type, jsonData);
                }
            }
        }, false, popupError, false);
    }

    public void refresh(LoadFunctionWrapper callback, boolean popupError) {
        if (loading) return;
        load(buildLoadingUrl(), getAdditionalHeaders(), callback, false, popupError, false);
    }



    /**
     * when set, this loader sends these additional headers with its requests
     */
    public void setAdditionalHeader(HashMap<String, String> headers) {
        this.headers = headers;
    }

    private HashMap<String, String> getAdditionalHeaders() {
        return (headers != null) ? headers : null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void cancel() {
        canceled = true;
    }

    protected boolean loadRequired() {
        return true;
    }

    protected boolean usesSimpleRefresh() {
        return true;
    }

    /**
     * Runs loadSync on a new thread for every call. All callbacks except populateRunnable run off
     * the UI thread.
     */
    protected void load(final String url, final HashMap<String, String> headers, final LoadFunctionWrapper functionWrapper, final boolean usesAnalytics, final boolean popupError, final boolean showSpinner) {

        Thread loadThread = new Thread() {
            @Override
            public void run() {
                loadSync(url, headers, functionWrapper, usesAnalytics, popupError, showSpinner);
            }
        };
        loadThread.start();
    }

    /**
     * <p>Performs the request on the calling thread and dispatches the result.</p>
     */
    protected void loadSync(String url, HashMap<String, String> headers, LoadFunctionWrapper functionWrapper, boolean usesAnalytics, boolean popupError, @SuppressWarnings("unused") boolean showSpinner) {
        // Checked only before the request. A cancel during the fetch is handled by the wrappers'
        // own canceled checks.
        if(canceled) {
            return;
        }

        Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, headers, null, true, true, reportGeo);

        // Only HTTP 200 with a body counts as success. Every other code, including other 2xx
        // codes, goes to serverError.
        if (c.code == 200 && c.data != null) {
            if(jsonResponse) {
                functionWrapper.loadJSONCallback(new String(c.data));
                loading = false;
            } else {
                Node root = NodeFactory.nodeFromBytes(c.data);
                // The root's YinzNode child is handed to the node listeners; the whole root goes
                // to loadCallback.
                Node node = root.getChildWithName("YinzNode");

                ArrayList<YinzNodeListener> listeners = new ArrayList<>();
                if(parent_fragment != null && parent_fragment instanceof YinzNodeListener) {
                    listeners.add(parent_fragment);
                    FragmentActivity activity = parent_fragment.getActivity();
                    if(activity != null && activity instanceof YinzNodeListener) {
                        listeners.add((YinzNodeListener)activity);
                    }
                }
                // This activity field is the loader's own YinzActivity; the local variable above
                // is scoped inside the earlier if.
                if(activity != null) {
                    if(activity instanceof YinzNodeListener) {
                        listeners.add((YinzNodeListener)activity);
                    }
                } else if(analyticsInterface != null && isActivityParent) {
                    if(((Activity) analyticsInterface) instanceof YinzNodeListener) {
                        listeners.add((YinzNodeListener) analyticsInterface);
                    }
                }

                // Node listeners are updated before loadCallback, so they see the node before the
                // caller parses it.
                if(nodeUpdater) {
                    YinzNodeHandler.updateNode(node, listeners);
                }

                functionWrapper.loadCallback(root);
                loading = false;
            }

            if (AnalyticsManager.ANALYTICS_ENABLED) {
                if (usesAnalytics) {
                    String name = null;

                    if(isFragmentParent && parent_fragment != null) {
                        name = parent_fragment.getAnalyticsKeyFragLoad();
                        AnalyticsManager.loadedPageLoad(name, GeoFencedVenueActivity.userIsInVenue());
                    } else if (isActivityParent) {
                        if(activity != null) {
                            name = activity.getAnalyticsKeyPageLoad();
                            AnalyticsManager.loadedPageLoad(name, GeoFencedVenueActivity.userIsInVenue());
                        }
                    }



                }
            }

            // Population is posted even when the wrapper dropped the data because of cancellation;
            // the wrappers check canceled again themselves.
            if(isFragmentParent && parent_fragment != null) {
                parent_fragment.postOnUiThread(functionWrapper.populateRunnable);
            } else if(isActivityParent && activity != null) {
                activity.runOnUiThread(functionWrapper.populateRunnable);
            } else if(isActivityParent && analyticsInterface != null) {
                ((Activity)analyticsInterface).runOnUiThread(functionWrapper.populateRunnable);
            }

        } else {
            //report the failed load
            DLog.v("Error connecting to (" + url + ") [" + c.code + "]");
            serverError(c, usesAnalytics, popupError);
            loading = false;
        }
    }

    /**
     * Errors inside are caught and logged, so a failure while reporting the error never reaches
     * the load thread.
     */
    protected void serverError(Connection c, boolean usesAnalytics, boolean popupError) {
        try {
            Activity activity = null;

            if(isFragmentParent && parent_fragment != null) activity = parent_fragment.getActivity();
            else if(isActivityParent && this.activity != null) activity = this.activity;
            else if(isActivityParent && this.analyticsInterface != null) activity = (Activity) this.analyticsInterface;

            if(popupError && activity != null) Popup.popup(activity, Connection.errorPopupTitle(c), Connection.errorPopupMessage(c));

            //call to handle load completion on the activity for closing the loading box
            if (activity != null) {
                // Notifies the activity so its loading indicator can close even though populate
                // never runs.
                if (activity instanceof LoadingFragment.LoadListener)
                    ((LoadingFragment.LoadListener) activity).onLoadComplete();
            }

            if (AnalyticsManager.ANALYTICS_ENABLED) {
                if (usesAnalytics) {
                    String name;

                    if (isFragmentParent && parent_fragment != null) {
                        name = parent_fragment.getAnalyticsKeyFragLoad();
                        AnalyticsManager.errorPageLoad(name, String.valueOf(c.code));
                    } else if (isActivityParent && this.activity != null) {
                        name = this.activity.getAnalyticsKeyPageLoad();
                        AnalyticsManager.errorPageLoad(name, String.valueOf(c.code));
                    } else if(isActivityParent) {
                        if (this.analyticsInterface != null) {
                            name = this.activity.getAnalyticsKeyPageLoad();
                            AnalyticsManager.errorPageLoad(name, String.valueOf(c.code));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
