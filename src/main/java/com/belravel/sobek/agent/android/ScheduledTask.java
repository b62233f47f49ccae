/*
 * Runs a subclass's run method repeatedly on a shared scheduler, with start, stop and isStarted
 * sharing the instance lock so at most one schedule exists at a time.
 */
package com.belravel.sobek.agent.android;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class ScheduledTask
	implements Runnable
{

	private final ScheduledExecutorService scheduler;

	private ScheduledFuture<?> future;

	public ScheduledTask(final ScheduledExecutorService scheduler)
	{
		this.scheduler = scheduler;
		this.future = null;
	}

	public synchronized void start(final long delay,
								   final TimeUnit unit)
	{
		if (isStarted()) return;
		// The first run is immediate; the delay counts from the end of one run to the start of the
		// next.
		future = scheduler.scheduleWithFixedDelay(this, 0L, delay, unit);
	}

	public synchronized boolean isStarted()
	{
		return (future != null);
	}

	public synchronized void stop()
	{
		if (!isStarted()) return;
		future.cancel(false);
		future = null;
	}

}
