/*
 * Wraps the system LocationManager to read cached fixes and to ask for one fresh fix per record.
 * updateSingleFix registers a broadcast receiver under an action string unique to the record id,
 * then gives the system a PendingIntent for that action. When the fix arrives, the receiver
 * unregisters itself, and the one-shot listener stores the fix as currentBestLocation and passes
 * it to YinzGeoDispatcher with the record. pendingReceivers and pendingIntents are keyed by record
 * id so cancelSingleFixRequest can undo both registrations. init must run first, because the
 * static context, manager and maps are only set there.
 */
package com.belravel.common.android.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Helper class for obtaining last known and single-shot location fixes
 * from the system location providers.
 * 
 */
public class YinzLocationManager
{
	public final static boolean NEW_4G_VENUE_DEBUG = false;
	public final static int ACCURACY_MAX_VALUE = 100000000;
	private static Context context = null;
	private static Handler mainHandler = null;
	private static LocationManager locationManager;
	private static ArrayList<GeoFixRecord> pendingRecords;
	private static HashMap<String, OneShotBroadcastRetriever> pendingReceivers;
	private static HashMap<String, PendingIntent> pendingIntents;

	private static Location currentBestLocation;

	/**
	 * Stores the context used for receiver registration and builds the pending maps; calling it
	 * again replaces the maps, and the entries of any pending requests are lost.
	 */
	public static void init(Context ctx)
	{
		context = ctx;

		YinzLocationManager.mainHandler = new Handler(context.getApplicationContext().getMainLooper());

		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		pendingRecords = new ArrayList<GeoFixRecord>();
		pendingReceivers = new HashMap<String, OneShotBroadcastRetriever>();
		pendingIntents = new HashMap<String, PendingIntent>();
	}

	public enum Provider
	{
		/**
		 * Use network positioning to get a fix.
		 */
		NETWORK,
		/**
		 * Use GPS positioning to get a fix.
		 */
		GPS,
		/**
		 * Use both network and GPS positioning to get a fix.
		 */
		NETWORK_AND_GPS
	};

	/**
	 * Reads every provider's cached fix and keeps those with a positive time and an accuracy under
	 * 5000 m. Returns the network fix if one qualifies, else the GPS fix, else null. For example,
	 * a network fix with accuracy 6000 is skipped and a GPS fix with accuracy 30 is returned.
	 */
	public static Location getRoughLastKnownLocation()
	{
		// first get all of the providers
		List<String> providers = locationManager.getAllProviders();

		ArrayList<Location> fresh = new ArrayList<Location>();
		HashMap<String,Location> fresh_map = new HashMap<String,Location>();

		ArrayList<Location> stale = new ArrayList<Location>();
		HashMap<String,Location> stale_map = new HashMap<String,Location>();

		for (String provider : providers)
		{
			Location loc = null;
			try 
			{
				loc = locationManager.getLastKnownLocation(provider);
			} 
			catch (SecurityException exc) 
			{
				// A denied permission leaves loc null, so the provider is simply skipped below.
				DLog.v("SecurityException calling getLastKnownLocation");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				continue;
			}

			if (loc != null)
			{
				long time = loc.getTime();
				DLog.v("GeoCheck", "System-cached location from " + provider + ": " + loc.getLatitude() + ", " + loc.getLongitude() + "("+loc.getAccuracy()+")" + " Expired: " + (time <= 0));  
				float acc = loc.getAccuracy();
				if ((time > 0) && (acc < 5000))
				{
					fresh.add(loc);
					fresh_map.put(provider, loc);
				}
				else
				{
					stale.add(loc);
					stale_map.put(provider, loc);
				}

			}

		}

		//use network first
		Location l = fresh_map.get(LocationManager.NETWORK_PROVIDER);
		return (l != null) ? l : fresh_map.get(LocationManager.GPS_PROVIDER);
	}


	/**
	 * Obtain the location last obtained from the record's provider, good for rough location
	 * @param record the fix record whose request gives the provider and acceptance parameters
	 */
	public static Location getLastKnownLocationForProvider(GeoFixRecord record)
	{
		// NETWORK_AND_GPS falls through to the network provider, as NETWORK does.
		String chosen = null;
		if (record.request.provider == Provider.GPS) chosen = LocationManager.GPS_PROVIDER;
		else
			chosen = LocationManager.NETWORK_PROVIDER;

		DLog.v("GeoCheck", "------------ YinzLocationManager (Last Known Provider Fix Request - [" + chosen + "]) ----------------------");

		long age_limit = record.request.params.max_age_of_fix;
		// Cutoff timestamp: a fix is fresh only if it was taken after now minus max_age_of_fix.
		// With the default 900000 ms and now at 1,000,000,000, the cutoff is 999,100,000, so a fix
		// stamped 999,500,000 passes and one stamped 999,000,000 does not.
		long age = System.currentTimeMillis() - age_limit;
		// first get all of the providers
		List<String> providers = locationManager.getAllProviders();

		ArrayList<Location> fresh = new ArrayList<Location>();
		HashMap<String,Location> fresh_map = new HashMap<String,Location>();

		ArrayList<Location> stale = new ArrayList<Location>();
		HashMap<String,Location> stale_map = new HashMap<String,Location>();

		for (String provider : providers)
		{
			Location loc = null;
			try 
			{
				loc = locationManager.getLastKnownLocation(provider);
			} 
			catch (SecurityException exc) 
			{
				DLog.v("SecurityException calling getLastKnownLocation");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				continue;
			}


			if (loc != null)
			{
				long time = loc.getTime();
				DLog.v("GeoCheck", "System-cached location from " + provider + ": " + loc.getLatitude() + ", " + loc.getLongitude() + "("+loc.getAccuracy()+")" + " Expired: " + (time <= age));  
				float acc = loc.getAccuracy();
				// Both bounds are strict: with min_accuracy 200, a fix reporting exactly 200 m
				// goes to stale.
				if ((time > age) && (acc < record.request.params.min_accuracy))
				{
					fresh.add(loc);
					fresh_map.put(provider, loc);
				}
				else
				{
					stale.add(loc);
					stale_map.put(provider, loc);

				}

			}
		}

		// Only a fresh fix from the chosen provider is returned; a fresh fix from another provider
		// still yields null.
		return fresh_map.get(chosen);
	}


	public static void updateSingleFix(final GeoFixRecord record)
	{
		if (record == null)
		{
			DLog.v("GeoCheck", "updateSingleFix(): Record is NULL! CANNOT update fix!");
			return;
		}
		String chosen;
		if (record.request.provider == Provider.GPS)
			chosen = LocationManager.GPS_PROVIDER;
		else
			chosen = LocationManager.NETWORK_PROVIDER;


		final String id = record.id;
		// Putting the record id in the action means each request's broadcast matches only its own
		// receiver. It also makes the Intent, and so the PendingIntent, distinct per record even
		// though every request uses request code 0.
		String intent_filter = SINGLE_LOCATION_UPDATE_ACTION + "|" + chosen + "|" + id;
		DLog.v("GeoCheck", "System-cached location IS NOT sufficient, was force required?: " + record.request.force_update + ", Making new location request");
		
		IntentFilter filter = new IntentFilter(intent_filter);

		OneShotLocationListener listener = new OneShotLocationListener(record);
		OneShotBroadcastRetriever retriever = new OneShotBroadcastRetriever(listener);
		pendingReceivers.put(id, retriever);
		// The receiver is registered before the system request is made so the broadcast cannot
		// arrive with no receiver in place.
		context.registerReceiver(retriever, filter);
		
		Intent intent = new Intent(intent_filter);
		// Limiting the broadcast to this package keeps it from being delivered to other apps.
		intent.setPackage(context.getPackageName());
		// FLAG_MUTABLE lets the system add the location extra that onReceive reads;
		// FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		pendingIntents.put(id, pIntent);
		try 
		{
			locationManager.requestSingleUpdate(chosen, pIntent);
		} 
		catch (SecurityException e) 
		{
			DLog.v("SecurityException calling requestSingleUpdate");
			return;
		} 
		catch (Exception e)
		{
			// On any other failure, the receiver and pending intent just stored are removed again
			// by record id.
			cancelSingleFixRequest(id);
			e.printStackTrace();
		}
		
	}


	/**
	 * Retriever class for a single location update broadcast
	 */
	protected static class OneShotBroadcastRetriever extends BroadcastReceiver
	{
		private OneShotLocationListener listener;
		
		public OneShotBroadcastRetriever(OneShotLocationListener listener)
		{
			this.listener = listener;
		}
		
		/**
		 * Unregisters itself and drops its map entry before handling the fix, so a cancel arriving
		 * afterwards finds nothing pending and returns false. The location comes from the extra
		 * the system puts on a single-update broadcast; a null location skips the listener, but
		 * the pending intent is still released.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			//pop itself off quickly
			context.unregisterReceiver(this);
			pendingReceivers.remove(listener.record.id);
			Location l = (Location)(intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED));
			if (listener != null && l !=null)
				listener.onLocationChanged(l);
			
			//release the pending intent gracefully
			PendingIntent pi = pendingIntents.get(listener.record.id);
			if (pi != null)
			{
				pendingIntents.remove(listener.record.id);
				// removeUpdates ends the system's hold on the pending intent now that the one fix
				// has been delivered.
				locationManager.removeUpdates(pi);
			}
				
				
		}
	}
	
	protected static String SINGLE_LOCATION_UPDATE_ACTION = "com.belravel.SINGLE_LOCATION_UPDATE_ACTION";

	/**
	 * Listener for a single fix; forwards the received location
	 * for its record to the dispatcher.
	 */
	protected static class OneShotLocationListener implements LocationListener
	{
		private GeoFixRecord record;

		public OneShotLocationListener(GeoFixRecord record)
		{
			this.record = record;
		}

		@Override
		public void onLocationChanged(Location location)
		{
			DLog.v("GeoCheck", "NEW FIX RECEIVED FOR PROVIDER: " + (location != null ? location.getProvider() : "null location"));
			// Stored before dispatch so getCurrentBestLocationAccuracy and
			// isCurrentBestFixOlderThan already reflect this fix when the client listener runs.
			currentBestLocation = location;
			YinzGeoDispatcher.getInstance().onAcceptiblePositionFix(location, record);
		}

		@Override
		public void onProviderDisabled(String provider)
		{

		}

		@Override
		public void onProviderEnabled(String provider)
		{

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}
	}

	/**
	 * Orders fixes oldest first by timestamp.
	 */
	private static Comparator<Location> time_sort = new Comparator<Location>(){
		@Override
		public int compare(Location lhs, Location rhs)
		{
			return Long.valueOf(lhs.getTime()).compareTo(rhs.getTime());
		}
	};

	/**
	 * Orders fixes with the smallest accuracy radius first.
	 */
	private static Comparator<Location> accuracy_sort = new Comparator<Location>(){
		@Override
		public int compare(Location lhs, Location rhs)
		{
			return Float.valueOf(lhs.getAccuracy()).compareTo(rhs.getAccuracy());
		}
	};


	/**
	 * Pairs a request with the listener that receives its raw fix. Its own UUID, not the
	 * request's, keys the manager's pending maps and the dispatcher's request_map.
	 */
	public static class GeoFixRecord
	{
		public String id = "";
		public GeoFixRequest request;
		public GeoPositionFixDispatchListener listener;

		public GeoFixRecord(GeoFixRequest request, GeoPositionFixDispatchListener listener)
		{
			id = UUID.randomUUID().toString();
			this.request = request;
			this.listener = listener;
		}
	}



	/**
	 * Its UUID id is the handle callers hold, and time_of_request is stamped at construction; the
	 * remaining fields keep Java defaults until set.
	 */
	public static class GeoFixRequest
	{
		public String id = "";
		public GeoPositionFixClientListener listener;
		public YinzGeoDispatcher.UseType useType;
		public YinzLocationManager.Params params;
		public Provider provider;
		public YinzGeoDispatcher.FixRequestType type;
		public AcceptanceReason reason;
		public long timeToFix;
		public long time_of_request;
		public long monitorPeriod;
		public int tries;
		public boolean force_update;

		public GeoFixRequest(YinzGeoDispatcher.UseType idiom, GeoPositionFixClientListener listener, Provider provider, Params params, YinzGeoDispatcher.FixRequestType type)
		{
			id = UUID.randomUUID().toString();

			this.useType = idiom;
			this.listener = listener;
			this.params = params;
			this.provider = provider;
			this.type = type;
			this.time_of_request = System.currentTimeMillis();
		}


		public enum AcceptanceReason
		{
			TIMEOUT, ACCURATE, GOOD_ENOUGH
		}
	}

	public static class Params
	{

		public long max_age_of_fix;
		public float min_accuracy;
		public float acceptible_accuracy;

		/**
		 * Defaults: a 15 minute maximum fix age, a 200 m accuracy bound for cached fixes and 50 m
		 * acceptable accuracy.
		 */
		public Params()
		{
			max_age_of_fix = 900000L;
			min_accuracy = 200f;
			acceptible_accuracy = 50f;
		}

		public Params(long age, float min_accuracy, float acceptible_accuracy)
		{
			this.max_age_of_fix = age;
			this.min_accuracy = min_accuracy;
			this.acceptible_accuracy = acceptible_accuracy;
		}

		/**
		 * acceptible_accuracy keeps the float default of 0 here.
		 */
		public Params(long age, float min_accuracy)
		{
			this.max_age_of_fix = age;
			this.min_accuracy = min_accuracy;

		}
	}


	public static boolean gpsEnabled()
	{
		LocationManager lm = getLocationManager();
		if (lm == null) return false;
		// getProviders(true) lists only enabled providers, so this is false when GPS exists but is
		// switched off.
		return lm.getProviders(true).contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean networkEnabled()
	{
		LocationManager lm = getLocationManager();
		if (lm == null) return false;
		return lm.getProviders(true).contains(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Checks whether this device has GPS hardware or not
	 * @return Returns true if the device has a GPS provider, false otherwise
	 */
	public static boolean hasGps()
	{
		LocationManager lm = getLocationManager();
		if (lm == null) return false;
		// getProviders(false) lists every provider whether enabled or not, so this reports whether
		// the provider exists at all.
		return lm.getProviders(false).contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean lbsEnabled ()
	{
		LocationManager lm = getLocationManager();
		if (lm == null) return false;

		List<String> providers = lm.getProviders(true);

		// True when either GPS or network positioning is switched on.
		return (providers.contains(LocationManager.GPS_PROVIDER) || providers.contains(LocationManager.NETWORK_PROVIDER));
	}

	public static boolean isGpsFix(Location loc)
	{
		if (loc == null) return false;
		return loc.getProvider().equals(LocationManager.GPS_PROVIDER);
	}
	
	public static float getCurrentBestLocationAccuracy()
	{
		// Returns 10000 when no single fix has been received yet.
		return (currentBestLocation != null) ? currentBestLocation.getAccuracy() : 10000;
	}
	
	public static boolean isCurrentBestFixOlderThan(long maxAgeOfFix)
	{
		if (currentBestLocation == null)
		{
			// if we don't have it, then it's old
			return true;
		}
		Calendar earliestAcceptible = Calendar.getInstance();
		// The fix counts as too old once now is past its time plus maxAgeOfFix. For a fix at time
		// T with maxAgeOfFix 60000, a check at T + 90000 returns true and one at T + 30000 returns
		// false.
		earliestAcceptible.setTimeInMillis(currentBestLocation.getTime() + maxAgeOfFix);
		
		return Calendar.getInstance().after(earliestAcceptible);
		
	}

	private static LocationManager getLocationManager()
	{
		// Fetches the service lazily if init has not set it, which still needs the context stored
		// by init.
		if (locationManager == null)
			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		return locationManager;
 	}


	/**
	 * Takes a record id and returns true only if its receiver was still pending; once onReceive
	 * has run, the entry is gone and this returns false. Synchronized on the class, so two cancels
	 * for the same id unregister at most once.
	 */
	public static synchronized boolean cancelSingleFixRequest(String id)
	{
		DLog.v("GeoCheck", "Got cancel request for recordId: " + id);
		OneShotBroadcastRetriever br = pendingReceivers.get(id);
		if (br != null)
		{
			//first clean up the used stuff
			DLog.v("GeoCheck", "Unregistering single location update receiver");
			pendingReceivers.remove(id);
			try {
				// The receiver may already be unregistered, for instance by its own onReceive, in
				// which case this raises IllegalArgumentException.
				context.unregisterReceiver(br);
			} catch (IllegalArgumentException e) {
				DLog.e("Broadcast receiver not registered", e);
			}
			
			PendingIntent pi = pendingIntents.get(id);
			if (pi != null)
			{
				DLog.v("GeoCheck", "Unregistering single location update pending intent");
				pendingIntents.remove(id);
				try {
					locationManager.removeUpdates(pi);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return true;
		}
		
		DLog.v("GeoCheck", "Ignoring cancel request since original request is no longer pending");
		return false;
	}

	/**
	 * Receives raw fixes with the record they were requested under; YinzGeoDispatcher implements
	 * it.
	 */
	public interface GeoPositionFixDispatchListener
	{
		void onAcceptiblePositionFix(Location location, GeoFixRecord record);
	}

	/**
	 * Receives routed fixes with the originating request; location may be null when no acceptable
	 * cached fix exists.
	 */
	public interface GeoPositionFixClientListener
	{
		void onAcceptiblePositionFix(Location location, GeoFixRequest request);
	};
}
