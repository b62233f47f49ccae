/*
 * Collects the configuration for SobekAgent1, starting from defaults set in the constructor, and
 * passes every value to its constructor in createSobekAgent1. Each setter returns the builder for
 * chaining and does no validation. Interval and timeout setters take seconds and store
 * milliseconds, while counts and the walled-garden socket timeout are stored as given.
 */
package com.belravel.sobek.agent.android;

import java.util.concurrent.TimeUnit;

public class SobekAgent1Builder
{

	private SobekAgentUserCallbacks cbs;

	private String log_tag;
	private String uuid_key;
	private String entry_queue_file_name;
	private String retry_queue_file_name;

	private int entries_per_segment;

	private long csae_check_interval;
	private long report_check_interval;
	private long report_max_interval;

	private String sobek_base_url;
	private String report_endpoint;

	private long report_connect_timeout;
	private long report_read_timeout;
	private long network_retries;

	private long max_reports_per_cycle;
	private long max_entries_in_queue;

	private String csae_script_source_url;

	private String walled_garden_url;
	private int walled_garden_socket_timeout_ms;

	/**
	 * Durations are held in milliseconds; the five-second report check interval, for example, is
	 * stored as 5000.
	 */
	public SobekAgent1Builder()
	{
		this.log_tag = "SobekAgent1";
		this.uuid_key = "UUID";
		this.entry_queue_file_name = "entries";
		this.retry_queue_file_name = "retries";
		this.entries_per_segment = 50;
		this.csae_check_interval = TimeUnit.SECONDS.toMillis(1L);
		this.report_check_interval = TimeUnit.SECONDS.toMillis(5L);
		this.report_max_interval = TimeUnit.SECONDS.toMillis(10L);
		this.sobek_base_url = "http://172.17.5.204:3002";
		// The endpoint is derived from the base URL here, and setSOBEK_BASE_URL relies on this to
		// tell a default endpoint from a custom one.
		this.report_endpoint = this.sobek_base_url + "/report";
		this.report_connect_timeout = TimeUnit.SECONDS.toMillis(2L);
		this.report_read_timeout = TimeUnit.SECONDS.toMillis(3L);
		this.network_retries = 3L;
		this.max_reports_per_cycle = 25L;
		this.max_entries_in_queue = 10_000L;
		this.csae_script_source_url = "https://files.vendor.example/scripts/csae.js";
		this.walled_garden_url = "https://clients3.google.com/generate_204";
		this.walled_garden_socket_timeout_ms = 5000;
	}

	public SobekAgent1Builder setCbs(final SobekAgentUserCallbacks v)
	{
		this.cbs = v;
		return this;
	}

	public SobekAgent1Builder setLOG_TAG(final String v)
	{
		this.log_tag = v;
		return this;
	}

	public SobekAgent1Builder setUUID_KEY(final String v)
	{
		this.uuid_key = v;
		return this;
	}

	public SobekAgent1Builder setENTRY_QUEUE_FILE_NAME(final String v)
	{
		this.entry_queue_file_name = v;
		return this;
	}

	public SobekAgent1Builder setRETRY_QUEUE_FILE_NAME(final String v)
	{
		this.retry_queue_file_name = v;
		return this;
	}

	public SobekAgent1Builder setENTRIES_PER_SEGMENT(final int v)
	{
		this.entries_per_segment = v;
		return this;
	}

	public SobekAgent1Builder setCSAE_CHECK_INTERVAL(final long v)
	{
		// Takes seconds: 2 becomes 2000 ms, and TimeUnit.toMillis saturates at Long.MAX_VALUE
		// rather than wrapping on overflow.
		this.csae_check_interval = TimeUnit.SECONDS.toMillis(v);
		return this;
	}

	public SobekAgent1Builder setREPORT_CHECK_INTERVAL(final long v)
	{
		this.report_check_interval = TimeUnit.SECONDS.toMillis(v);
		return this;
	}

	public SobekAgent1Builder setREPORT_MAX_INTERVAL(final long v)
	{
		this.report_max_interval = TimeUnit.SECONDS.toMillis(v);
		return this;
	}

	public SobekAgent1Builder setSOBEK_BASE_URL(final String v)
	{
		// The endpoint follows the base only while it still equals the old base plus /report: with
		// base B and endpoint B/report, setting X gives X/report, but an endpoint set to anything
		// else is kept. Calling setREPORT_ENDPOINT afterwards always wins.
		if ((this.sobek_base_url + "/report").equals(this.report_endpoint))
			this.report_endpoint = v + "/report";
		this.sobek_base_url = v;
		return this;
	}

	/**
	 * Once this holds anything other than base plus /report, later base URL changes no longer move
	 * it.
	 */
	public SobekAgent1Builder setREPORT_ENDPOINT(final String v)
	{
		this.report_endpoint = v;
		return this;
	}

	public SobekAgent1Builder setREPORT_CONNECT_TIMEOUT(final long v)
	{
		this.report_connect_timeout = TimeUnit.SECONDS.toMillis(v);
		return this;
	}

	public SobekAgent1Builder setREPORT_READ_TIMEOUT(final long v)
	{
		this.report_read_timeout = TimeUnit.SECONDS.toMillis(v);
		return this;
	}

	public SobekAgent1Builder setNETWORK_RETRIES(final long v)
	{
		this.network_retries = v;
		return this;
	}

	public SobekAgent1Builder setMAX_REPORTS_PER_CYCLE(final long v)
	{
		this.max_reports_per_cycle = v;
		return this;
	}

	public SobekAgent1Builder setMAX_ENTRIES_IN_QUEUE(final long v)
	{
		this.max_entries_in_queue = v;
		return this;
	}

	public SobekAgent1Builder setCSAE_SCRIPT_SOURCE_URL(final String v)
	{
		this.csae_script_source_url = v;
		return this;
	}

	public SobekAgent1Builder setWALLED_GARDEN_URL(final String v)
	{
		this.walled_garden_url = v;
		return this;
	}

	/**
	 * Unlike the other timeouts this one is taken in milliseconds and stored unchanged.
	 */
	public SobekAgent1Builder setWALLED_GARDEN_SOCKET_TIMEOUT_MS(final int v)
	{
		this.walled_garden_socket_timeout_ms = v;
		return this;
	}

	/**
	 * Nothing is required first; an unset cbs is passed as null, and each call builds a new agent
	 * from the current values, so the builder can be reused.
	 */
	public SobekAgent1 createSobekAgent1()
	{

		return new SobekAgent1(
			cbs,
			log_tag,
			uuid_key,
			entry_queue_file_name,
			retry_queue_file_name,
			entries_per_segment,
			csae_check_interval,
			report_check_interval,
			report_max_interval,
			sobek_base_url,
			report_endpoint,
			report_connect_timeout,
			report_read_timeout,
			network_retries,
			max_reports_per_cycle,
			max_entries_in_queue,
			csae_script_source_url,
			walled_garden_url,
			walled_garden_socket_timeout_ms
		);

	}

}
