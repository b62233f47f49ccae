package com.belravel.integrations.ticketmaster.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The "exp" settings of a ticket wallet configuration, kept as given (name to value).
 */
public class ExperienceConfig extends HashMap<String, Object> implements Serializable {
}
