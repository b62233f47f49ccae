/*
 * Marker interface with no members; GoogleAnalytics implements it and is looked up through
 * Voltron.getUnit.
 */
package com.dranotix.voltron;

public interface VoltronUnit {
}
