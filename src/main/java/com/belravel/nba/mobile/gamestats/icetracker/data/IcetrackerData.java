/*
 * Builds per-game ice statistics from a parsed XML node: it reads the overtime flag, the two team
 * descriptions and the event list, then walks every event once to fill per-period counters.
 * Counters are keyed by period (1, 2, 3, O for overtime) and by side, where H holds events whose
 * team is CLIENT and A holds all others. Goals and shots share the shot counters, and the shotDist
 * fields hold raw distance sums rather than averages. All tallying happens in the constructor, so
 * the counters hold their final values as soon as the object exists.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsData;

import java.util.ArrayList;

public class IcetrackerData extends GameStatsData {

    private final static String NODE_OT = "HasOT";

    private final static String NODE_CLIENT = "ClientTeam";

    private final static String NODE_OTHER = "OtherTeam";

    private final static String NODE_EVENTS = "Events", NODE_EVENT = "Event";


    private static final long serialVersionUID = -5147347994568866030L;
    /**
     * Read from the HasOT child as given; it does not gate the tallies below, which count OT
     * events whether or not this is true.
     */
    public boolean hasOT;

    /**
     * Built from the ClientTeam child; events whose team is CLIENT are credited to the H counters.
     */
    public IcetrackerTeam clientTeam;
    public IcetrackerTeam otherTeam;

    /**
     * Holds the events in document order and is kept after tallying, so callers can still read
     * individual events.
     */
    public ArrayList<IceTrackerEvent> events;

    /**
     * Shot counts per period and side; each GOAL or SHOT event adds one, so two CLIENT shots in
     * period two leave shots2H at 2.
     */
    public int shots1A = 0;
    public int shots1H = 0;
    public int shots2A = 0;
    public int shots2H = 0;
    public int shots3A = 0;
    public int shots3H = 0;
    public int shotsOA = 0;
    public int shotsOH = 0;

    /**
     * Hit counts per period and side, one per HIT event.
     */
    public int hits1A = 0;
    public int hits1H = 0;
    public int hits2A = 0;
    public int hits2H = 0;
    public int hits3A = 0;
    public int hits3H = 0;
    public int hitsOA = 0;
    public int hitsOH = 0;

    /**
     * Penalty counts per period and side, one per PENALTY event.
     */
    public int penalties1A = 0;
    public int penalties1H = 0;
    public int penalties2A = 0;
    public int penalties2H = 0;
    public int penalties3A = 0;
    public int penalties3H = 0;
    public int penaltiesOA = 0;
    public int penaltiesOH = 0;

    /**
     * Running sums of event distance for the matching shot counter, not averages: CLIENT shots of
     * 20 and 30 in period one give shotDist1H 50 and shots1H 2, so the mean is 50 / 2 = 25; divide
     * only when the count is above zero.
     */
    public float shotDist1A = 0;
    public float shotDist1H = 0;
    public float shotDist2A = 0;
    public float shotDist2H = 0;
    public float shotDist3A = 0;
    public float shotDist3H = 0;
    public float shotDistOA = 0;
    public float shotDistOH = 0;

    /**
     * Uses an empty string as the id.
     */
    public IcetrackerData(Node nhlNode){
        this(nhlNode, "");
    }
    public IcetrackerData(Node nhlNode, String id){
        super(id);

        hasOT = nhlNode.getBooleanChildWithName(NODE_OT);

        clientTeam = new IcetrackerTeam(nhlNode.getChildWithName(NODE_CLIENT));
        otherTeam = new IcetrackerTeam(nhlNode.getChildWithName(NODE_OTHER));

        events = new ArrayList<IceTrackerEvent>();
        // Only Event children under Events are read, and each becomes one IceTrackerEvent.
        for(Node event : nhlNode.getChildWithName(NODE_EVENTS).getChildrenWithName(NODE_EVENT)){
            events.add(new IceTrackerEvent(event));
        }

        // Single pass in which each event lands in at most one counter pair; types other than
        // GOAL, SHOT, HIT and PENALTY, and periods other than ONE, TWO, THREE and OT, match no
        // case and are skipped.
        for(IceTrackerEvent event : events){
            switch(event.type){
                // GOAL has no break, so it falls through to SHOT: a goal is counted as a shot and
                // adds its distance to the shot sum.
                case GOAL:
                case SHOT:
                    switch(event.period){
                        case ONE:
                            // Any team value other than CLIENT, null included, fails this test and
                            // goes to the A side.
                            if(event.team == IceTrackerEvent.Team.CLIENT) {
                                shots1H++; shotDist1H += event.distance;
                            }else {
                                shots1A++; shotDist1A += event.distance;
                            }
                            break;
                        case TWO:
                            if(event.team == IceTrackerEvent.Team.CLIENT){
                                shots2H++; shotDist2H += event.distance;
                            }else {
                                shots2A++; shotDist2A += event.distance;
                            }
                            break;
                        case THREE:
                            if(event.team == IceTrackerEvent.Team.CLIENT) {
                                shots3H++; shotDist3H += event.distance;
                            }else{
                                shots3A++; shotDist3A += event.distance;
                            }
                            break;
                        case OT:
                            if(event.team == IceTrackerEvent.Team.CLIENT) {
                                shotsOH++; shotDistOH += event.distance;
                            }else {
                                shotsOA++; shotDistOA += event.distance;
                            }
                            break;
                    }
                    // Without this break control would fall into the HIT case and count the shot
                    // as a hit as well.
                    break;
                case HIT:
                    switch(event.period){
                        case ONE:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                hits1H++;
                            else
                                hits1A++;
                            break;
                        case TWO:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                hits2H++;
                            else
                                hits2A++;
                            break;
                        case THREE:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                hits3H++;
                            else
                                hits3A++;
                            break;
                        case OT:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                hitsOH++;
                            else
                                hitsOA++;
                            break;
                    }
                    break;
                case PENALTY:
                    switch(event.period){
                        case ONE:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                penalties1H++;
                            else
                                penalties1A++;
                            break;
                        case TWO:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                penalties2H++;
                            else
                                penalties2A++;
                            break;
                        case THREE:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                penalties3H++;
                            else
                                penalties3A++;
                            break;
                        case OT:
                            if(event.team == IceTrackerEvent.Team.CLIENT)
                                penaltiesOH++;
                            else
                                penaltiesOA++;
                            break;
                    }
                    break;
            }
        }
    }
}
