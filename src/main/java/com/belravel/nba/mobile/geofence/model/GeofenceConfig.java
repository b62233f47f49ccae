/*
 * Builds an in-memory geofence configuration from an XML node: geofences keyed by id, actions and
 * states grouped by geofence id and kept sorted, and lookup maps from region id and action id back
 * to the owning geofence. Callers query it for fences, actions and states and expand it into
 * Android geofences. They record runtime state through markActionTriggered, markEnterGeofence and
 * markExitGeofence, which change the action objects, the regions and the entered-fence set held
 * here. The lookup maps are filled only by the constructor, so geofences added later through
 * putGeofenceForId cannot be found by region id.
 */
package com.belravel.nba.mobile.geofence.model;

import com.google.android.gms.location.Geofence;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public class GeofenceConfig implements Serializable {
    /**
     * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
     */
    public static final int GEOFENCE_NOTIFICATION_RESPONSE_TIME = (1000 * 60 * 2);
    private boolean allowForeground;
    private HashMap<String, YCGeofence> geofences;
    private HashMap<String, List<YCGeofenceAction>> actions;
    private HashMap<String, List<YCGeofenceState>> states;
    private HashMap<String, String> regionToGeofenceMap;
    private HashMap<String, String> actionToGeofenceMap;
    private static final int MAX_TRACKED_EVENTS=20;
    // Geofence events stored for debugging purposes only.
    public LinkedHashMap<Long,String> geofenceEvents;
    /**
     * Fences currently entered; markEnterGeofence adds a fence, and markExitGeofence removes it
     * once none of its regions is entered.
     */
    private Set<YCGeofence> enteredFences;

    public GeofenceConfig(Node xml) {
        this.allowForeground = xml.getBooleanChildWithName("AllowPersistentNotification");
        this.geofences = new HashMap<>();
        this.actions = new HashMap<>();
        this.states = new HashMap<>();
        this.enteredFences = new HashSet<>();
        // removeEldestEntry drops the oldest inserted entry whenever more than MAX_TRACKED_EVENTS
        // (20) entries are held, so the map never grows past 20.
        geofenceEvents=new LinkedHashMap<Long,String>(MAX_TRACKED_EVENTS) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, String> eldest) {
                return size() > MAX_TRACKED_EVENTS;
            }
        };
        this.regionToGeofenceMap = new HashMap<>();
        this.actionToGeofenceMap = new HashMap<>();

        if (xml.hasChildWithName("Geofences")) {
            List<Node> geofenceChildren = xml.getChildWithName("Geofences").getChildrenWithName("Geofence");

            for (Node child : geofenceChildren) {
                YCGeofence fence = new YCGeofence(child);
                // A fence with a repeated id replaces the earlier fence in the map.
                this.geofences.put(fence.id, fence);
            }
            // For easy lookup when regions are registered/unregistered anonymously
            for(YCGeofence geofence : geofences.values()) {
                for (CircularRegion region : geofence.regions) {
                    // A region id shared by several fences ends up mapped to whichever of those
                    // fences the map iteration visits last.
                    this.regionToGeofenceMap.put(region.id, geofence.id);
                }
            }
        }

        if (xml.hasChildWithName("Actions")) {
            List<Node> actionChildren = xml.getChildWithName("Actions").getChildrenWithName("Action");
            for (Node child : actionChildren) {
                YCGeofenceAction action = new YCGeofenceAction(child);
                // Records the owning fence for markActionTriggered, which rejects any action not
                // found in this map.
                this.actionToGeofenceMap.put(action.id, action.geofenceId);
                // If we already have actions for this geofence, we need to append this one
                // and re-sort
                if (this.actions.get(action.geofenceId) != null) {
                    List<YCGeofenceAction> currentActions = this.actions.get(action.geofenceId);
                    currentActions.add(action);
                    // The list is re-sorted after each append, so each fence's actions stay in the
                    // order defined by YCGeofenceAction's compareTo.
                    Collections.sort(currentActions);
                    this.actions.put(action.geofenceId, currentActions);
                } else {
                    // First action for this geofence
                    List<YCGeofenceAction> currentActions = new ArrayList<YCGeofenceAction>();
                    currentActions.add(action);
                    this.actions.put(action.geofenceId, currentActions);
                }
            }
        }

        if (xml.hasChildWithName("States")) {
            List<Node> stateChildren = xml.getChildWithName("States").getChildrenWithName("State");
            for (Node child : stateChildren) {
                YCGeofenceState state = new YCGeofenceState(child);
                // If we already have states for this geofence, we need to append this one
                // and re-sort
                if (this.states.get(state.geofenceId) != null) {
                    List<YCGeofenceState> currentStates = this.states.get(state.geofenceId);
                    currentStates.add(state);
                    // States follow the same append-and-sort rule as actions, using
                    // YCGeofenceState's natural ordering.
                    Collections.sort(currentStates);
                    this.states.put(state.geofenceId, currentStates);
                } else {
                    // First state for this geofence
                    List<YCGeofenceState> currentStates = new ArrayList<YCGeofenceState>();
                    currentStates.add(state);
                    this.states.put(state.geofenceId, currentStates);
                }
            }
        }
    }


    public boolean allowedInForeground() {
        return allowForeground;
    }

    public boolean hasGeofenceWithId(String geofenceId) {
        return this.geofences != null && this.geofences.get(geofenceId) != null;
    }

    public YCGeofence getGeofenceForId(String geofenceId) {
        if (this.geofences == null) {
            return null;
        }

        return this.geofences.get(geofenceId);
    }

    public boolean putGeofenceForId(String geofenceId, YCGeofence geofence) {
        if (this.geofences == null) {
            return false;
        }

        this.geofences.put(geofenceId, geofence);
        return true;
    }

    public List<String> getAllGeofenceIds() {
        if (this.geofences == null) {
            return new ArrayList<String>();
        }

        // Returns a copy of the ids, so changes to the list do not affect the config.
        return new ArrayList<String>(this.geofences.keySet());
    }

    public Collection<YCGeofence> getAllGeofences() {
        if (this.geofences == null) {
            return new ArrayList<YCGeofence>();
        }

        // Returns the map's live values view, so it reflects later puts rather than a snapshot.
        return this.geofences.values();
    }

    public List<Geofence> toAndroidGeofences() {
        List<Geofence> fenceList=new ArrayList<>();

        for (YCGeofence ycGeofence:getAllGeofences()) {
            // Each fence is expanded with the longest duration among its actions, unlike the
            // service, which passes a fixed 1000 ms.
            fenceList.addAll(ycGeofence.toAndroidGeofences(getLongestDurationForGeofenceId(ycGeofence.id)));
        }
        return fenceList;
    }

    public boolean hasActionsWithGeofenceId (String geofenceId) {
        return this.actions != null && this.actions.get(geofenceId) != null;
    }

    public List<YCGeofenceAction> getActionsForGeofenceId(String geofenceId) {
        if (this.actions != null && this.actions.get(geofenceId) != null) {
            return this.actions.get(geofenceId);
        }

        // Returns a new empty list when the fence has no actions, so callers can iterate without a
        // null check.
        return new ArrayList<YCGeofenceAction>();
    }

    public boolean putActionsForGeofenceId(String geofenceId, List<YCGeofenceAction> actions) {
        if (this.actions == null) {
            return false;
        }

        this.actions.put(geofenceId, actions);
        return true;
    }

    public Collection<List<YCGeofenceAction>> getAllActions() {
        if (this.actions == null) {
            return new ArrayList<List<YCGeofenceAction>>();
        }

        return this.actions.values();
    }

    public long getLongestDurationForGeofenceId(String geofenceId) {
        // The variable keeps the largest duration found: e.g. actions lasting 1 h and 3 h give
        // 10800000 ms, while no actions or only non-positive durations give 0.
        long smallestDuration=0;
        if (this.actions != null && this.actions.get(geofenceId) != null) {
            for (YCGeofenceAction action:this.actions.get(geofenceId)) {
                try {
                    long duration=action.end.getTime()-action.start.getTime();
                    if (duration>smallestDuration) {
                        smallestDuration=duration;
                    }
                } catch (Exception e) {
                    // An action whose start or end cannot be read is logged and left out of the
                    // maximum.
                    DLog.e("Error calculating time offset for geofence duration",e);
                }
            }
        }
        return smallestDuration;
    }

    public YCGeofence getGeofenceForRegionId(String regionId) {
        // Both the region mapping and its target fence must exist; otherwise null is returned.
        if (this.regionToGeofenceMap.containsKey(regionId) &&
            this.geofences.containsKey(this.regionToGeofenceMap.get(regionId))) {
            return this.geofences.get(this.regionToGeofenceMap.get(regionId));
        }

        return null;
    }

    public List<YCGeofenceAction> getActionsForRegionId(String regionId) {
        YCGeofence geofence = getGeofenceForRegionId(regionId);

        if (geofence != null && this.actions.get(geofence.id) != null) {
            return this.actions.get(geofence.id);
        }

        return new ArrayList<YCGeofenceAction>();
    }

    public List<YCGeofenceState> getStatesForRegionId(String regionId) {
        YCGeofence geofence = getGeofenceForRegionId(regionId);

        if (geofence != null && this.states.get(geofence.id) != null) {
            return this.states.get(geofence.id);
        }

        return new ArrayList<YCGeofenceState>();
    }

    public List<YCGeofenceState> getStatesForGeofenceId(String geofenceId) {
        // Returns null when the fence has no states, unlike getStatesForRegionId, which returns an
        // empty list.
        return this.states.get(geofenceId);
    }

    public boolean hasStatesForGeofenceId(String geofenceId) {
        return this.states.get(geofenceId) != null && !this.states.get(geofenceId).isEmpty();
    }

    public List<YCGeofenceState> getAllStates() {
        List<YCGeofenceState> all = new ArrayList<>();
        for (List<YCGeofenceState> geofenceStates : this.states.values()) {
            all.addAll(geofenceStates);
        }
        return all;
    }

    public boolean hasUnexpiredActionTriggersForFence(String geofenceId) {
        for (YCGeofenceAction action : getActionsForGeofenceId(geofenceId)) {
            // A negative maxTriggerCount places no limit on triggers; e.g. a limit of 3 reached
            // after 3 triggers skips the action.
            if (action.maxTriggerCount >= 0 && action.timesTriggered >= action.maxTriggerCount) {
                // If we're out of triggers for this action, check the next one
                continue;
            }

            if (action.hasExpired()) {
                // If this action has expired, check the next one
                continue;
            }

            // The first action that is neither used up nor expired is enough for true.
            return true;
        }

        return false;
    }

    public int getInitialTriggerForFenceId(String geofenceId) {
        for (YCGeofenceAction action : getActionsForGeofenceId(geofenceId)) {
            DLog.v("GEOFENCEMANAGER", "Checking action " + action + " type: " + action.type +
                    ", times triggered: " + action.timesTriggered);
            // Returns an enter transition if any ENTER action has never fired; 0 means no initial
            // trigger is requested.
            if (action.type == YCGeofenceAction.Type.ENTER && action.timesTriggered == 0) {
                return Geofence.GEOFENCE_TRANSITION_ENTER;
            }
        }
        return 0;
    }

    public boolean markActionTriggered(YCGeofenceAction action) {
        // Only actions known from the XML are accepted; an action that maps to a fence but is no
        // longer in that fence's list is also rejected.
        if (this.actionToGeofenceMap.get(action.id) == null) {
            return false;
        }

        String geofenceId = this.actionToGeofenceMap.get(action.id);

        if (this.actions.get(geofenceId) == null || !this.actions.get(geofenceId).contains(action)) {
            return false;
        }

        action.timesTriggered++;
        action.lastTriggerTime = new Date();

        // The count and time are copied onto the list element found by equals, so the stored
        // action is updated even when the caller holds a different but equal instance.
        int index = this.actions.get(geofenceId).indexOf(action);
        this.actions.get(geofenceId).get(index).timesTriggered = action.timesTriggered;
        this.actions.get(geofenceId).get(index).lastTriggerTime = action.lastTriggerTime;

        return true;
    }

    /**
     * Marks the given region of this geofence as entered and records the geofence as entered.
     */
    public boolean markEnterGeofence(YCGeofence geofence, String enterTransitionId) {
        DLog.v("GEOFENCEMANAGER", "About to try to add fence " + geofence + ".  Currently inside these fences: " + enteredFences);
        // The region is marked entered even when the fence is already in the set; both branches
        // report success.
        geofence.enterRegion(enterTransitionId);
        if (enteredFences.contains(geofence)) {
            return true;
        } else {
            return enteredFences.add(geofence);
        }
    }

    /**
     * Every time we exit a geofence, update our exited transition and if we've exited
     * all regions for this geofence, remove it from the entered fences
     */
    public boolean markExitGeofence(YCGeofence geofence, String exitTransitionId) {
        DLog.v("GEOFENCEMANAGER", "About to try to remove fence " + geofence + ".  Currently inside these fences: " + enteredFences);
        if (enteredFences.contains(geofence)) {
            // Regions of a fence that is not in the entered set are left unchanged, and false is
            // returned.
            geofence.exitRegion(exitTransitionId);
        } else {
            return false;
        }

        // If we're no longer in ANY of the regions mentioned by this fence
        if (CollectionsKt.count(geofence.regions,(CircularRegion region) -> region.entered) == 0) {
            return enteredFences.remove(geofence);
        }

        return false;
    }

    public Set<YCGeofence> getEnteredGeofences() {
        // Returns the live set, so changes made by the caller alter this config's state.
        return this.enteredFences;
    }

    public void setEnteredGeofences(Set<YCGeofence> enteredGeofences) {
        // Replaces the set reference, so later enter and exit marks operate on the given set.
        this.enteredFences = enteredGeofences;
    }

    public List<YCGeofenceAction> getActionsForGeofenceByType(String geofenceId, YCGeofenceAction.Type type) {
        List<YCGeofenceAction> matchingActions = new ArrayList<YCGeofenceAction>();
        if (this.actions != null && this.actions.get(geofenceId) != null) {
            for (YCGeofenceAction action : this.actions.get(geofenceId)) {
                if (action.type == type) {
                    matchingActions.add(action);
                }
            }
        }
        return matchingActions;
    }

    public boolean hasGeofences() {
        return this.geofences != null && this.geofences.size() > 0;
    }

    public List<String> getGeofenceEventsList() {
        List<String> geofenceEventsList=new ArrayList<>(geofenceEvents.size());
        // Returns only this notice, not the contents of geofenceEvents.
        geofenceEventsList.add("Geo events are only tracked in debug builds");
        return geofenceEventsList;
    }

    // Events are not tracked in this build
    public void addEvent(String eventDescription) {
    }
}
