/*
 * Models one geofence read from an XML Node: its ID and Name text plus one CircularRegion per
 * matching child element. Each region keeps its own entered flag, which enterRegion and exitRegion
 * set by region id. The regions serve two paths: contains tests a Location against them one by
 * one, and toAndroidGeofences turns each into a Play services Geofence for registration. Equality
 * and hashing use only the id.
 */
package com.belravel.nba.mobile.geofence.model;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Represents a geofence with various circular regions -- or a single circular region
 */
public class YCGeofence implements Serializable {
    public String id;
    public String name;
    public ArrayList<CircularRegion> regions;

    public YCGeofence(Node geofence) {
        this.id = geofence.getTextForChild("ID");
        this.name = geofence.getTextForChild("Name");
        // The list is presized to the CircularRegion count, and the hasChildWithName guard leaves
        // it empty when there are none.
        this.regions = new ArrayList<>(geofence.countChildrenWithName("CircularRegion"));
        if (geofence.hasChildWithName("CircularRegion")) {
            for (Node region : geofence.getChildrenWithName("CircularRegion")) {
                this.regions.add(new CircularRegion(region));
            }
        }
    }

    private CircularRegion getRegion(String id) {
        // Linear scan by region id; with duplicate ids the first in XML order wins, and no match
        // gives null.
        return CollectionsKt.firstOrNull(CollectionsKt.filter(regions, circularRegion -> circularRegion.id.equals(id)));
    }

    public void exitRegion(String id) {
        // Unknown ids are silently ignored, and each getRegion call scans the whole list again.
        if (getRegion(id) != null) getRegion(id).entered = false;
    }

    public void enterRegion(String id) {
        if (getRegion(id) != null) getRegion(id).entered = true;
    }

    /**
     * Returns true if the specified Location matches an enabled geofence
     *
     * @param location location to be queried
     * @return if this geofence matches
     */
    public boolean contains(Location location) {

        if (this.regions == null || this.regions.size() == 0) {
            return false;
        }

        // Stops at the first region that contains the location, so one matching region is enough
        // for a true result.
        for (CircularRegion region : regions) {
            DLog.v("GEOFENCE", "Checking region with lat: " + region.latitude + " lon: " + region.longitude + " radius: " + region.radius);
            if (region.contains(location)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Converts a YCGeofence object to a list of native Android geofences
     *
     * @param durationInMillis how long to configure the geofences for
     * @return one Android geofence per circular region
     */
    public List<Geofence> toAndroidGeofences(long durationInMillis) {
        List<Geofence> geofences = new ArrayList<>();
        // Each region id becomes the request id, notification responsiveness is 2 * 60 * 1000 =
        // 120000 ms, and both enter and exit transitions are requested; the expiration is passed
        // through unchanged.
        for (CircularRegion region : regions) {
            geofences.add(
                    new Geofence.Builder()
                            .setCircularRegion(region.latitude, region.longitude, region.radius)
                            .setExpirationDuration(durationInMillis)
                            .setNotificationResponsiveness(2 * 60 * 1000) // 2 minutes
                            .setRequestId(region.id)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build()
            );
        }
        return geofences;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YCGeofence that = (YCGeofence) o;

        // Two geofences with the same id are equal whatever their names or regions; two null ids
        // are also equal, and hashCode gives 0 for them.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "YCGeofence{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
