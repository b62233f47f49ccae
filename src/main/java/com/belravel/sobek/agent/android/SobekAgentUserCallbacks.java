/*
 * Supplies what the host app must provide: its Context, identity and version, a storage directory,
 * and key-value persistence of strings.
 */
package com.belravel.sobek.agent.android;

import android.content.Context;

public interface SobekAgentUserCallbacks
{

	Context getApplicationContext();

	String getApplicationIdentifier();

	String getApplicationVersion();

	String getStorageDirectoryPath();

	String loadPersistentData(String key);

	void storePersistentData(String key,
							 String value);

}
