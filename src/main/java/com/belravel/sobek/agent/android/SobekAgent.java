/*
 * Declares the agent contract: its UUID and server base URL, access to five trackers, starting and
 * stopping periodic reporting, Wi-Fi controls and checks that each report success as a boolean,
 * and showing a toast.
 */
package com.belravel.sobek.agent.android;

import com.belravel.sobek.agent.android.trackers.PowerTracker;
import com.belravel.sobek.agent.android.trackers.SystemTracker;
import com.belravel.sobek.agent.android.trackers.TelephonyTracker;
import com.belravel.sobek.agent.android.trackers.VideoTracker;
import com.belravel.sobek.agent.android.trackers.WifiTracker;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public interface SobekAgent
{

	String getUuid();

	String getServerBaseUrl();

	SystemTracker getSystemTracker();

	TelephonyTracker getTelephonyTracker();

	VideoTracker getVideoTracker();

	PowerTracker getPowerTracker();

	WifiTracker getWifiTracker();

	/**
	 * The period is given as a delay plus its TimeUnit, and failure to start surfaces as
	 * IOException that callers must handle.
	 */
	void startReporting(long delay, TimeUnit unit)
		throws IOException;

	void stopReporting();

	boolean wifiPingSupplicant();

	boolean wifiReassociate();

	boolean wifiReconnect();

	boolean wifiDisconnect();

	boolean wifiIsInWalledGarden();

	boolean wifiIsEnabled();

	boolean wifiEnable();

	boolean wifiDisable();

	boolean wifiStartScan();

	boolean wifiDisableCurrentNetwork();

	boolean wifiDisableNetworkSsid(String networkSsid);

	boolean wifiSetNetworkBssid(String networkSsid, String networkBssid, String networkPassphrase);

	boolean wifiHasConfigurationForSsid(String networkSsid);

	void showToast(String message, int duration);

}
