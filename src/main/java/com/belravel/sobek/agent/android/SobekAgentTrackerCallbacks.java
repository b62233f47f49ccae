/*
 * Gives trackers a sink for log entries, the shared scheduler for periodic work, and the
 * application Context.
 */
package com.belravel.sobek.agent.android;

import android.content.Context;

import com.belravel.sobek.data.xjc.LogEntry;

import java.util.concurrent.ScheduledExecutorService;

public interface SobekAgentTrackerCallbacks
{

	void postLogEntry(LogEntry entry);

	ScheduledExecutorService getScheduler();

	Context getApplicationContext();

}
