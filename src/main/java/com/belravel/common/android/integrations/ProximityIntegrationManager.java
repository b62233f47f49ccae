/*
 * Static registry that passes activity and service lifecycle events on to proximity integrations.
 * addIntegration stores an integration in the main list and also in each role list whose interface
 * it implements, and removeIntegration takes it out of all of them. Each activity event loops over
 * the activity consumers, each service event over the service consumers, and getIndicatorViews
 * gathers views from the indicator providers, always in the order the integrations were added. All
 * state lives in static lists shared by the whole process.
 */
package com.belravel.common.android.integrations;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belravel.common.integration.proximityintegrations.ActivityLifecycleConsumer;
import com.belravel.common.integration.proximityintegrations.Integration;
import com.belravel.common.integration.proximityintegrations.ServiceLifecycleConsumer;
import com.belravel.common.integration.proximityintegrations.UIIndicatorProvider;

import java.util.ArrayList;

public class ProximityIntegrationManager {

	/**
	 * Holds each added integration once; the three lists below hold the same objects grouped by
	 * role and are kept in step only through addIntegration and removeIntegration.
	 */
	private static ArrayList<Integration> integrations = new ArrayList<Integration>();
	private static ArrayList<ActivityLifecycleConsumer> lifecycleConsumers = new ArrayList<ActivityLifecycleConsumer>();
	private static ArrayList<UIIndicatorProvider> uiIndicatorProviders = new ArrayList<UIIndicatorProvider>();
	private static ArrayList<ServiceLifecycleConsumer> serviceLifecycleConsumers = new ArrayList<ServiceLifecycleConsumer>();
	
	
	/**
	 * Adds an integration instance to the list of active integrations
	 * 
	 * Note that if the integration instance has been previously added, the previous instance will be removed from the active integrations
	 * The most recently added instance will become the active integration instance.
	 */
	public static void addIntegration(Integration integration) {
		Log.i("IntManager", "add Integration called with " + integration);
		// contains and remove compare with equals, so adding an equal integration again first
		// clears it from every list, which prevents double dispatch and moves it to the end:
		// adding A, then B, then A again leaves the order B, A.
		if(integrations.contains(integration))
			removeIntegration(integration);
		
		integrations.add(integration);
		
		// An object implementing several of these interfaces is added to each matching list and so
		// receives every matching kind of event.
		if(integration instanceof ActivityLifecycleConsumer)
			lifecycleConsumers.add((ActivityLifecycleConsumer) integration);
		
		if(integration instanceof UIIndicatorProvider)
			uiIndicatorProviders.add((UIIndicatorProvider) integration);
		
		if(integration instanceof ServiceLifecycleConsumer)
			serviceLifecycleConsumers.add((ServiceLifecycleConsumer) integration);
			
	}
	
	
	/**
	 * Removes the integration if it is contained in the active integrations list
	 */
	public static void removeIntegration(Integration integration) {
		// ArrayList.remove drops the first equal element and leaves the list unchanged when the
		// element is absent, so removing an integration that was never added does nothing.
		integrations.remove(integration);
		
		if(integration instanceof ActivityLifecycleConsumer)
			lifecycleConsumers.remove(integration);
		
		if(integration instanceof UIIndicatorProvider)
			uiIndicatorProviders.remove(integration);
		
		if(integration instanceof ServiceLifecycleConsumer)
			serviceLifecycleConsumers.remove(integration);
	}
	
	public static void onActivityCreate(Bundle savedInstanceState, Activity activity) {
		Log.i("IntManager", "onActivityCreated");
		
		// Each check also writes the consumer count to the log, so every lifecycle event logs
		// twice.
		if(hasActivityLifecycleConsumers()) {
			// The loop iterates the live list, so a consumer must not add or remove integrations
			// inside this callback; the ArrayList iterator would throw
			// ConcurrentModificationException.
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onCreate(savedInstanceState, activity);
			}
		}
	}
	

	



	public static void onActivityStart(Activity activity) {
		Log.i("IntManager", "onActivityStart");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onStart(activity);
			}
		}
	}
	

	
	
	public static void onActivityResume(Activity activity) {
		Log.i("IntManager", "onActivityResume");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onResume(activity);
			}
		}
	}
	
	public static void onActivityPause(Activity activity) {
		Log.i("IntManager", "onActivityPause");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onPause(activity);
			}
		}
	}
	

	
	public static void onActivityStop(Activity activity) {
		Log.i("IntManager", "onActivityStop");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onStop(activity);
			}
		}
	}

	
	

	
	/**
	 * Every consumer writes into the same Bundle in turn, so a later consumer can overwrite keys
	 * stored by an earlier one.
	 */
	public static void onSaveInstanceState(Activity activity, Bundle savedState) {
		Log.i("IntManager", "onActivitySaveState");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onSaveInstanceState(activity, savedState);
			}
		}
	}
	
	public static void onActivityDestroy(Activity activity) {
		Log.i("IntManager", "onActivityDestroy");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onDestroy(activity);
			}
		}
	}
	
	

	
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity currentActivity) {
		Log.i("IntManager", "onActivityResult");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				// The arguments are reordered for the consumer interface, with the activity passed
				// first.
				consumer.onActivityResult(currentActivity, requestCode, resultCode, data);
			}
		}
	}

	
	
	
	

	/**
	 * Collects the indicator views of the active integrations that provide one
	 * 
	 * @return the non-null indicator views
	 */
	public static ArrayList<View> getIndicatorViews(Context context) {
		ArrayList<View> integrationIndicators = new ArrayList<View>();
		// The list is created at declaration, so the null test always passes; with no providers
		// the method returns an empty list, never null.
		if(uiIndicatorProviders != null && uiIndicatorProviders.size() > 0) {
			for (UIIndicatorProvider integration : uiIndicatorProviders) {
				// getIndicatorView is called only when hasIndicatorView is true, and null views
				// are skipped, so the result can be shorter than the provider list.
				if(integration.hasIndicatorView()) {
					View indicatorView = integration.getIndicatorView(context);
					if(indicatorView != null)
						integrationIndicators.add(indicatorView);
				}
			}
		}
		return integrationIndicators;
	}
	
	public static void onServiceCreate(Service service) {
		Log.i("IntManager", "onServiceCreated");
		
		// Service events go only to integrations implementing ServiceLifecycleConsumer,
		// independent of the activity consumer list.
		if(hasServiceLifecycleConsumers()) {
			for (ServiceLifecycleConsumer consumer : serviceLifecycleConsumers) {
				consumer.onServiceCreated(service);
			}
		}
	}
	

	
	

	
	
	public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
		Log.i("IntManager", "onServiceStart");
		if(hasServiceLifecycleConsumers()) {
			for (ServiceLifecycleConsumer consumer : serviceLifecycleConsumers) {
				// flags and startId are passed through unchanged; the service's own onStartCommand
				// return value is not decided here.
				consumer.onServiceStartCommand(service, intent, flags, startId);
			}
		}
	}
	

	
	

	
	public static void onServiceBind(Service service, Intent intent) {
		Log.i("IntManager", "onServiceBind");
		if(hasServiceLifecycleConsumers()) {
			for (ServiceLifecycleConsumer consumer : serviceLifecycleConsumers) {
				consumer.onServiceBind(service, intent);
			}
		}
	}
	

	
	

	public static void onServiceRebind(Service service, Intent intent) {
		Log.i("IntManager", "onServiceRebind");
		if(hasServiceLifecycleConsumers()) {
			for (ServiceLifecycleConsumer consumer : serviceLifecycleConsumers) {
				consumer.onServiceRebind(service, intent);
			}
		}
	}
	

	
	

	public static void onServiceUnbind(Service service, Intent intent) {
		Log.i("IntManager", "onServiceUnbind");
		if(hasServiceLifecycleConsumers()) {
			for (ServiceLifecycleConsumer consumer : serviceLifecycleConsumers) {
				consumer.onServiceUnbind(service, intent);
			}
		}
	}
	

	
	

	
	public static void onServiceDestroy(Service service) {
		Log.i("IntManager", "onServiceDestroy");
		if(hasServiceLifecycleConsumers()) {
			for (ServiceLifecycleConsumer consumer : serviceLifecycleConsumers) {
				consumer.onServiceDestroyed(service);
			}
		}
	}
	

	
	/**
	 * Returns true if there are lifecycle consumers, false otherwise
	 * 
	 * @return boolean
	 */
	private static boolean hasActivityLifecycleConsumers() {
		Log.i("IntManager", "has " + (lifecycleConsumers == null ? " 0" : (" " + lifecycleConsumers.size())) + " activity elements");
		// Returns true only for a non-null list with at least one consumer; the log line prints "
		// 0" when the list is null.
		return lifecycleConsumers != null && lifecycleConsumers.size() > 0;
	}

	
	private static boolean hasServiceLifecycleConsumers() {
		Log.i("IntManager", "has " + (serviceLifecycleConsumers == null ? " 0" : (" " + serviceLifecycleConsumers.size())) + " service elements");
		return serviceLifecycleConsumers != null && serviceLifecycleConsumers.size() > 0;
	}
	
	

	
	/**
	 * New intents are delivered to the activity consumers, the same list that receives the other
	 * activity lifecycle events.
	 */
	public static void onNewIntent(Activity activity, Intent newIntent) {
		Log.i("IntManager", "onNewIntent");
		if(hasActivityLifecycleConsumers()) {
			for (ActivityLifecycleConsumer consumer : lifecycleConsumers) {
				consumer.onNewIntent(activity, newIntent);
			}
		}
	}
	
}
