/*
 * Holds made and attempted counts for one shot zone, split over four quarters and overtime. Each
 * quarter array holds made at index 0 and attempted at index 1. It is filled either from Q1 to OT
 * child nodes of a parsed node or by counting a shot list filtered to the zone. getQuarter hands
 * back these same arrays.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class ShotBreakdown implements Serializable {
	
	public static final int INDEX_MADE = 0;
	public static final int INDEX_ATTEMPTED = 1;
	
	public int[] Q1 = new int[2];
	public int[] Q2 = new int[2];
	public int[] Q3 = new int[2];
	public int[] Q4 = new int[2];
	public int[] OT = new int[2];
	
	private static final long serialVersionUID = -3474922657255094728L;
	
	public ShotTrackerShot.Zone zone;
	
	/**
	 * Each quarter child is looked up twice and used without a null check, so the node is expected
	 * to carry all five quarter children.
	 */
	public ShotBreakdown(Node n, ShotTrackerShot.Zone zone) {
		this.zone = zone;
		Q1[0] = n.getChildWithName("Q1").getIntAttributeWithName("Made", 0);
		Q1[1] = n.getChildWithName("Q1").getIntAttributeWithName("Attempted", 0);
		Q2[0] = n.getChildWithName("Q2").getIntAttributeWithName("Made", 0);
		Q2[1] = n.getChildWithName("Q2").getIntAttributeWithName("Attempted", 0);
		Q3[0] = n.getChildWithName("Q3").getIntAttributeWithName("Made", 0);
		Q3[1] = n.getChildWithName("Q3").getIntAttributeWithName("Attempted", 0);
		Q4[0] = n.getChildWithName("Q4").getIntAttributeWithName("Made", 0);
		Q4[1] = n.getChildWithName("Q4").getIntAttributeWithName("Attempted", 0);
		OT[0] = n.getChildWithName("OT").getIntAttributeWithName("Made", 0);
		OT[1] = n.getChildWithName("OT").getIntAttributeWithName("Attempted", 0);
	}
		
	/**
	 * A node with no zone given is tagged FOUL; the player and team code build their free throw
	 * breakdowns this way.
	 */
	public ShotBreakdown(Node n) {
		this(n, ShotTrackerShot.Zone.FOUL);
	}
	
	public ShotBreakdown(ArrayList<ShotTrackerShot> shots, ShotTrackerShot.Zone zone) {
		this.zone = zone;
		breakdownShots(shots, zone);
	}
	
	/**
	 * Returns the field array itself, so writes through the result change this breakdown. Any
	 * other quarter value gets a fresh {0, 0}.
	 */
	public int[] getQuarter(ShotTrackerShot.Quarter quarter) {
		switch (quarter) {
		case Q1:
			return Q1;
		case Q2:
			return Q2;
		case Q3:
			return Q3;
		case Q4:
			return Q4;
		case OT:
			return OT;
		default:
			return new int[] {0, 0};
		}
	}
	
	/**
	 * Every shot in the zone counts as an attempt, and only a MAKE also counts as made. For
	 * example, with zone TWO, a Q1 make, a Q1 miss and a Q3 make give Q1 = {1, 2} and Q3 = {1, 1}.
	 * Quarters with no shots stay {0, 0}.
	 */
	private void breakdownShots(ArrayList<ShotTrackerShot> shots, ShotTrackerShot.Zone zone) {
		int q1m = 0;
		int q1a = 0;
		int q2m = 0;
		int q2a = 0;
		int q3m = 0;
		int q3a = 0;
		int q4m = 0;
		int q4a = 0;
		int otm = 0;
		int ota = 0;
		for (ShotTrackerShot shot : shots) {
			// Shots from other zones are skipped before the quarter switch, so they add to no
			// count.
			if (shot.zone != zone) continue;
			switch (shot.quarter) {
			case Q1:
				q1a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) q1m++;
				break;
			case Q2:
				q2a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) q2m++;
				break;
			case Q3:
				q3a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) q3m++;
				break;
			case Q4:
				q4a++;
				if (shot.type == ShotTrackerShot.Type.MAKE) q4m++;
				break;
			case OT:
				ota++;
				if (shot.type == ShotTrackerShot.Type.MAKE) otm++;
				break;
			}
		}
		// The totals replace whatever the arrays held, so the result depends only on the list
		// given.
		Q1[0] = q1m;
		Q1[1] = q1a;
		Q2[0] = q2m;
		Q2[1] = q2a;
		Q3[0] = q3m;
		Q3[1] = q3a;
		Q4[0] = q4m;
		Q4[1] = q4a;
		OT[0] = otm;
		OT[1] = ota;
	}

}
