package com.belravel.sobek.agent.android.trackers;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Unlike the scheduled trackers, this one is driven by telephony callbacks, and each callback
 * posts one log entry.
 */
public class TelephonyTracker extends AbstractTracker {

	/**
	 * The phone state events listened to.
	 */
	private static int LISTEN_FLAGS = PhoneStateListener.LISTEN_CALL_STATE
			| PhoneStateListener.LISTEN_CELL_LOCATION
			| PhoneStateListener.LISTEN_DATA_ACTIVITY
			| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
			| PhoneStateListener.LISTEN_SERVICE_STATE
			| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
			| PhoneStateListener.LISTEN_CELL_INFO;

	/**
	 * The telephony source for signal sensors.
	 */
	private final TelephonyManager tm;

	/**
	 * The phone state listener for the context, takes care of posting samples.
	 */
	private final PhoneStateListener listener;

	/**
	 * Indicator to determine whether the tracker has started or not.
	 */
	private boolean started;

	/**
	 * Creates a telephony tracker. The necessary system service handle is
	 * acquired.
	 * 
	 * @param cbs
	 */
	public TelephonyTracker(SobekAgentTrackerCallbacks cbs) {
		
		super(cbs, "telephony");

		this.tm = (TelephonyManager) cbs.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		this.listener = new Listener();

		this.started = false;
		
	}

	/**
	 * Posts a log entry for each phone state event received.
	 */
	private class Listener extends PhoneStateListener {

		/**
		 * Called whenever the call state changes.
		 * 
		 * @param state
		 *            The new state.
		 * @param incoming
		 *            The incoming number, if any.
		 */
		public void onCallStateChanged(int state, String incoming) {

			try {

				postLogEntry("handset", SobekTags.newBuilder()
						.addTag("handset state", getCallStateString(state))
						.build());
				
				// The entry is posted before the superclass callback runs, and a failure in either
				// is only logged so the listener keeps receiving events.
				super.onCallStateChanged(state, incoming);

			} catch (Exception e) {
				Log.e("TelephonyTracker",
						"caught exception during data collection", e);
			}

		}

		/**
		 * Called whenever the cell location changes.
		 * 
		 * @param location
		 *            The new location.
		 */
		public void onCellLocationChanged(CellLocation location) {

			try {

				// A location that is neither CDMA nor GSM still posts a "location" entry, but with
				// no tags.
				final SobekTags.Builder b = SobekTags.newBuilder();
				
				if (location instanceof CdmaCellLocation) {
					
					final CdmaCellLocation l = (CdmaCellLocation) location;

					b.addTag("type", "cdma");
					b.addTag("network id", Integer.valueOf(l.getNetworkId()));
					b.addTag("system id", Integer.valueOf(l.getSystemId()));
					b.addTag("base station id", Integer.valueOf(l.getBaseStationId()));

				} else if (location instanceof GsmCellLocation) {
					
					final GsmCellLocation l = (GsmCellLocation) location;

					b.addTag("type", "gsm");
					b.addTag("cell id", Integer.valueOf(l.getCid()));
					b.addTag("location area code", Integer.valueOf(l.getLac()));

					// psc is only available with 2.3
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						b.addTag("primary scrambling code", Integer.valueOf(l.getPsc()));
					}

				}
				
				postLogEntry("location", b.build());
				
				super.onCellLocationChanged(location);

			} catch (Exception e) {
				Log.e("TelephonyTracker",
						"caught exception during data collection", e);
			}

		}

		/**
		 * Called whenever data activity state changes.
		 * 
		 * @param state
		 *            The new state.
		 */
		public void onDataActivity(int state) {

			try {

				postLogEntry("data activity", SobekTags.newBuilder()
						.addTag("data activity state", getDataActivityStateString(state))
						.build());
				
				super.onDataActivity(state);

			} catch (Exception e) {
				Log.e("TelephonyTracker",
						"caught exception during data collection", e);
			}

		}

		/**
		 * Called whenever the data connection state changes.
		 * 
		 * @param state
		 *            The new state.
		 * @param network
		 *            The data network type.
		 */
		public void onDataConnectionStateChanged(int state, int network) {

			try {

				postLogEntry("data link", SobekTags.newBuilder()
						.addTag("data link state", getDataLinkStateString(state))
						.addTag("data network type", getDataNetworkTypeString(network))
						.build());
				
				super.onDataConnectionStateChanged(state, network);

			} catch (Exception e) {
				Log.e("TelephonyTracker",
						"caught exception during data collection", e);
			}

		}

		/**
		 * Called whenever the service state changes.
		 * 
		 * @param service
		 *            The new service state.
		 */
		public void onServiceStateChanged(ServiceState service) {

			try {

				final SobekTags.Builder b = SobekTags.newBuilder();

				// operator service information
				b.addTag("network operator name", service.getOperatorAlphaLong());
				b.addTag("network operator number", service.getOperatorNumeric());
				
				// roaming status
				b.addTag("roaming", Boolean.valueOf(service.getRoaming()));
				
				// voice information
				b.addTag("voice network type",
						getVoiceNetworkTypeString(tm.getPhoneType()));
				b.addTag("voice link state", getVoiceLinkState(service.getState()));
				
				postLogEntry("network service", b.build());
				
				super.onServiceStateChanged(service);

			} catch (Exception e) {
				Log.e("TelephonyTracker",
						"caught exception during data collection", e);
			}

		}

		/**
		 * Called whenever the signal strength changes.
		 * 
		 * @param strength
		 *            The new signal strength.
		 */
		public void onSignalStrengthsChanged(SignalStrength strength) {

			try {
				
				postLogEntry("data signal", SobekTags.newBuilder()
						.addTag("data signal dbm", String.valueOf(getDbmLevel(strength)))
						.addTag("data signal asu", String.valueOf(getAsuLevel(strength)))
						.build());
				
				super.onSignalStrengthsChanged(strength);

			} catch (Exception e) {
				Log.e("TelephonyTracker",
						"caught exception during data collection", e);
			}

		}

		public void onCellInfoChanged(List<CellInfo> cells) {
			
			try {
			
				// A null list throws here and is logged; an empty list posts a count of 0, and the
				// statistics then come from a library object that holds no values.
				final int n = cells.size();
				
				// collect dBm and asu statistics of all scanned cells
				final DescriptiveStatistics dbm = new DescriptiveStatistics();
				final DescriptiveStatistics asu = new DescriptiveStatistics();
				
				for (final CellInfo cell: cells) {
					
					final CellSignalStrength c; 
					
					if (cell instanceof CellInfoCdma) {
						c = ((CellInfoCdma) cell).getCellSignalStrength(); 
					} else if (cell instanceof CellInfoGsm) {
						c = ((CellInfoGsm) cell).getCellSignalStrength(); 
					} else if (cell instanceof CellInfoLte) {
						c = ((CellInfoLte) cell).getCellSignalStrength(); 
					} else {
						// One unrecognised cell type drops the whole update, so the summary never
						// covers only part of the scanned cells.
						return; // we don't want to post anything up if we can't drop into a bucket...
					}

					dbm.addValue(c.getDbm());
					asu.addValue(c.getAsuLevel());
					
				}

				postLogEntry("cell neighborhood", SobekTags.newBuilder()
						.addTag("cell count", Integer.valueOf(n))
						.addTag("cell dbm maximum", Double.valueOf(dbm.getMax()))
						.addTag("cell dbm minimum", Double.valueOf(dbm.getMin()))
						.addTag("cell dbm average", Double.valueOf(dbm.getMean()))
						.addTag("cell dbm variance", Double.valueOf(dbm.getVariance()))
						.addTag("cell dbm deviation", Double.valueOf(dbm.getStandardDeviation()))
						.addTag("cell asu maximum", Double.valueOf(asu.getMax()))
						.addTag("cell asu minimum", Double.valueOf(asu.getMin()))
						.addTag("cell asu average", Double.valueOf(asu.getMean()))
						.addTag("cell asu variance", Double.valueOf(asu.getVariance()))
						.addTag("cell asu deviation", Double.valueOf(asu.getStandardDeviation()))
						.build());
				
				super.onCellInfoChanged(cells);

			} catch (Exception e) {
				Log.e("TelephonyTracker",
						"caught exception during data collection", e);
			}
			
		}
	
	}

	/**
	 * Computes the asu level for a CDMA based signal.
	 * 
	 * @param strength
	 *            The phone's recorded signal strength.
	 * @return The signal strength.
	 */
	private static int getCdmaAsuLevel(final SignalStrength strength) {

		// Each value is put into a bucket of 1, 2, 4, 8 or 16, with 99 below the last threshold,
		// and the smaller of the two buckets is returned, e.g. -80 dBm (8) with Ec/Io -120 (2)
		// gives 2.
		final int cdmaDbm = strength.getCdmaDbm();
		final int cdmaEcio = strength.getCdmaEcio();

		final int cdmaIconLevel0;
		final int cdmaIconLevel1;

		if (cdmaDbm >= -75) {
			cdmaIconLevel0 = 16;
		} else if (cdmaDbm >= -82) {
			cdmaIconLevel0 = 8;
		} else if (cdmaDbm >= -90) {
			cdmaIconLevel0 = 4;
		} else if (cdmaDbm >= -95) {
			cdmaIconLevel0 = 2;
		} else if (cdmaDbm >= -100) {
			cdmaIconLevel0 = 1;
		} else {
			cdmaIconLevel0 = 99;
		}

		if (cdmaEcio >= -90) {
			cdmaIconLevel1 = 16;
		} else if (cdmaEcio >= -100) {
			cdmaIconLevel1 = 8;
		} else if (cdmaEcio >= -115) {
			cdmaIconLevel1 = 4;
		} else if (cdmaEcio >= -130) {
			cdmaIconLevel1 = 2;
		} else if (cdmaEcio >= -150) {
			cdmaIconLevel1 = 1;
		} else {
			cdmaIconLevel1 = 99;
		}

		return cdmaIconLevel0 >= cdmaIconLevel1 ? cdmaIconLevel1 : cdmaIconLevel0;

	}

	/**
	 * Computes the asu level for an evdo based signal.
	 * 
	 * @param strength
	 *            The phone's recorded signal strength.
	 * @return The signal strength.
	 */
	private static int getEvdoAsuLevel(final SignalStrength strength) {

		// Same bucketing as the CDMA case but on EVDO dBm and SNR, e.g. -70 dBm (8) with SNR 4 (2)
		// gives 2.
		final int evdoDbm = strength.getEvdoDbm();
		final int evdoSnr = strength.getEvdoSnr();

		final int evdoIconLevel0;
		final int evdoIconLevel1;

		if (evdoDbm >= -65) {
			evdoIconLevel0 = 16;
		} else if (evdoDbm >= -75) {
			evdoIconLevel0 = 8;
		} else if (evdoDbm >= -85) {
			evdoIconLevel0 = 4;
		} else if (evdoDbm >= -95) {
			evdoIconLevel0 = 2;
		} else if (evdoDbm >= -105) {
			evdoIconLevel0 = 1;
		} else {
			evdoIconLevel0 = 99;
		}

		if (evdoSnr >= 7) {
			evdoIconLevel1 = 16;
		} else if (evdoSnr >= 6) {
			evdoIconLevel1 = 8;
		} else if (evdoSnr >= 5) {
			evdoIconLevel1 = 4;
		} else if (evdoSnr >= 3) {
			evdoIconLevel1 = 2;
		} else if (evdoSnr >= 1) {
			evdoIconLevel1 = 1;
		} else {
			evdoIconLevel1 = 99;
		}

		return evdoIconLevel0 >= evdoIconLevel1 ? evdoIconLevel1 : evdoIconLevel0;

	}

	/**
	 * Computes the asu level for an arbitrary network type.
	 * 
	 * @param strength
	 *            The phone's recorded signal strength.
	 * @return The signal strength.
	 */
	private static int getAsuLevel(final SignalStrength strength) {

		// the strength for our current network
		if (strength.isGsm()) {

			return strength.getGsmSignalStrength();

		} else {

			// maybe we are configured for evdo networks
			final int cdmaAsuLevel = getCdmaAsuLevel(strength);
			final int evdoAsuLevel = getEvdoAsuLevel(strength);

			// should be the minimum value
			if (evdoAsuLevel == 0
					|| (cdmaAsuLevel != 0 && cdmaAsuLevel < evdoAsuLevel)) {
				return cdmaAsuLevel;
			} else {
				return evdoAsuLevel;
			}

		}

	}

	/**
	 * Computes the dBm level for a GSM based signal.
	 * 
	 * @param strength
	 *            The phone's recorded signal strength.
	 * @return The dBm level.
	 */
	private static int getGsmDbmLevel(final SignalStrength strength) {

		final int strengthLevel = strength.getGsmSignalStrength();

		// Both -1 and 99 give -1; any other value maps as value * 2 - 113, e.g. 20 gives -73 dBm.
		return strengthLevel != -1 ? ((strengthLevel == 99) ? -1
				: (strengthLevel * 2 - 113)) : -1;

	}

	/**
	 * Computes the dBm level for an arbitrary network type.
	 * 
	 * @param strength
	 *            The phone's recorded signal strength.
	 * @return The dBm level.
	 */
	private static int getDbmLevel(final SignalStrength strength) {

		// the strength for our current network
		if (strength.isGsm()) {

			return getGsmDbmLevel(strength);

		} else {

			// maybe we are configured for evdo networks
			final int cdmaDbm = strength.getCdmaDbm();
			final int evdoDbm = strength.getEvdoDbm();

			// should be the minimum value
			if (evdoDbm < -1 && (cdmaDbm >= -1 || cdmaDbm >= evdoDbm)) {
				return evdoDbm;
			} else {
				return cdmaDbm;
			}

		}

	}

	public void startTracking() {
		
		if (hasStartedTracking()) {
			return;
		}
		
		// This is not synchronized, unlike the scheduled trackers, so start and stop should come
		// from the same thread.
		this.tm.listen(this.listener, LISTEN_FLAGS);
		
		this.started = true;

	}

	@Override
	public boolean hasStartedTracking() {
		return this.started;
	}
	
	@Override
	public void stopTracking() {
		
		if (!hasStartedTracking()) {
			return;
		}
		
		// Listening with no events removes this listener's subscriptions, and the same listener
		// object can be registered again on the next start.
		this.tm.listen(this.listener, PhoneStateListener.LISTEN_NONE);
		
		this.started = false;
		
	}

	/**
	 * Returns a readable name for the call state specified.
	 * 
	 * @param state
	 *            The call state.
	 * @return The string that represents the call state.
	 */
	private static String getCallStateString(int state) {

		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			return "on hook";
		case TelephonyManager.CALL_STATE_OFFHOOK:
			return "off hook";
		case TelephonyManager.CALL_STATE_RINGING:
			return "ringing";
		default:
			return "unknown";
		}

	}
	
	/**
	 * Returns a readable name for the data activity state specified.
	 * 
	 * @param state
	 *            The data activity state.
	 * @return The string that represents the data activity state.
	 */
	private static String getDataActivityStateString(int state) {
		
		switch (state) {
		case TelephonyManager.DATA_ACTIVITY_DORMANT:
			return "dormant";
		case TelephonyManager.DATA_ACTIVITY_IN:
			return "receiving";
		case TelephonyManager.DATA_ACTIVITY_INOUT:
			return "receiving and sending";
		case TelephonyManager.DATA_ACTIVITY_NONE:
			return "idle";
		case TelephonyManager.DATA_ACTIVITY_OUT:
			return "sending";
		default:
			return "unknown";
		}
		
	}
	
	/**
	 * Returns a readable name for the data link state specified.
	 * 
	 * @param state
	 *            The data link state.
	 * @return The string that represents the data link state.
	 */
	private static String getDataLinkStateString(int state) {
		
		switch (state) {
		case TelephonyManager.DATA_CONNECTED:
			return "connected";
		case TelephonyManager.DATA_CONNECTING:
			return "connecting";
		case TelephonyManager.DATA_DISCONNECTED:
			return "disconnected";
		case TelephonyManager.DATA_SUSPENDED:
			return "suspended";
		default:
			return "unknown";
		}
		
	}
	
	/**
	 * Returns a readable name for the data network type specified.
	 * 
	 * @param type
	 *            The data network type.
	 * @return The string that represents the data network type.
	 */
	private static String getDataNetworkTypeString(int type) {
		
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return "1xRTT";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "EVDO revision 0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "EVDO revision A";
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return "EVDO revision B";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "HSDPA";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "HSPA";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "HSUPA";
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "iDEN";
		// Literal values are used for these types where the named constants are not referenced, so
		// these labels stay in sync with those numeric values.
		case 13:
			return "LTE";
		case 14:
			return "EHRPD";
		case 15:
			return "HSPA+";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "unknown";
		default:
			return "unknown";
		}
		
	}
	
	/**
	 * Returns a readable name for the voice link state specified.
	 * 
	 * @param state
	 *            The voice link state.
	 * @return The string that represents the voice link state.
	 */
	private static String getVoiceLinkState(int state) {
		
		switch (state) {
		case ServiceState.STATE_EMERGENCY_ONLY:
			return "emergency";
		case ServiceState.STATE_IN_SERVICE:
			return "connected";
		case ServiceState.STATE_OUT_OF_SERVICE:
			return "disconnected";
		case ServiceState.STATE_POWER_OFF:
			return "disabled";
		default:
			return "unknown";
		}
		
	}
	
	/**
	 * Returns a readable name for the voice network type specified.
	 * 
	 * @param type
	 *            The voice network type.
	 * @return The string that represents the voice network type.
	 */
	private static String getVoiceNetworkTypeString(int type) {
		
		switch (type) {
		case TelephonyManager.PHONE_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.PHONE_TYPE_GSM:
			return "GSM";
		case TelephonyManager.PHONE_TYPE_NONE:
			return "none";
		case TelephonyManager.PHONE_TYPE_SIP:
			return "SIP";
		default:
			return "unknown";
		}
		
	}

}
