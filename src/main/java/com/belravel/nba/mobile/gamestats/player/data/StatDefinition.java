/*
 * Copies the Abbreviation and Description attributes as given, with no trimming or defaults.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One stat column explained: its abbreviation and what it means (StatDefinition node).
 */
public class StatDefinition implements Serializable {

	private static final long serialVersionUID = 2079351627488512096L;

	public String abbreviation;
	public String description;

	public StatDefinition(Node node) {
		// Both fields are public and mutable once built.
		this.abbreviation = node.getAttributeWithName("Abbreviation");
		this.description = node.getAttributeWithName("Description");
	}
}
