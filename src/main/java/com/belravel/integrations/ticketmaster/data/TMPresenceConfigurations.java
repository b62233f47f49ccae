/*
 * Wraps the top-level configurations array. getConfigurations returns the field directly, so it is
 * null when the key is missing, unlike getModules.
 */
package com.belravel.integrations.ticketmaster.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TMPresenceConfigurations implements Serializable {
	@SerializedName("configurations")
	private List<TMPresenceConfiguration> configurations;

	public List<TMPresenceConfiguration> getConfigurations() {
		return configurations;
	}
}
