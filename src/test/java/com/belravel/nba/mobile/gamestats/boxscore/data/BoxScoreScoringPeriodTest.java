/*
 * Checks that BoxScoreScoringPeriod, built from a single period node, exposes its three heading
 * strings and acts as an indexed list of that period's plays. The first test reads the served box
 * score file from disk and takes the first ScoringPeriod under Scoring. The second builds a node
 * inline to show that a period with no play children still parses, with an absent SubHeading read
 * as an empty string.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The scoring periods of the served box score (Scoring/ScoringPeriod), as the overview's scoring
 * sections read them: headings, then the period's plays in feed order.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxScoreScoringPeriodTest {

    @Test
    public void readsHeadingsAndPlaysOfEachPeriod() throws Exception {
        Node box = NodeFactory.nodeFromBytes(Files.readAllBytes(
                Paths.get("stubs/configserver/data/GameStats/BoxScore/0021900001.xml")));
        Node periodNode = box.getChildWithName("Scoring").getChildrenWithName("ScoringPeriod").get(0);

        // The period is built directly from the node, so only BoxScoreScoringPeriod is exercised
        // and not the parser of the whole box score.
        BoxScoreScoringPeriod period = new BoxScoreScoringPeriod(periodNode);

        assertEquals("1st Quarter", period.heading);
        assertEquals("1ST QUARTER", period.mainHeading);
        assertEquals("CHA 28 - BOS 25", period.subHeading);
        // Plays keep feed order: index 0 is the first play of the served period and is a home
        // play, while index 1 is the BOS play with isHome false.
        assertEquals(2, period.size());
        assertEquals("Rozier", period.get(0).title);
        assertEquals("11:41", period.get(0).time);
        assertTrue(period.get(0).isHome);
        assertEquals("BOS", period.get(1).team);
        assertFalse(period.get(1).isHome);
    }

    @Test
    public void periodWithoutPlaysIsEmpty() throws Exception {
        // The element is not named ScoringPeriod, yet its MainHeading is still read, so the period
        // takes its values from whatever node it is given.
        BoxScoreScoringPeriod period = new BoxScoreScoringPeriod(NodeFactory.nodeFromString("<PenaltyPeriod MainHeading=\"OT\"/>"));
        assertEquals("OT", period.mainHeading);
        assertEquals("", period.subHeading);
        assertEquals(0, period.size());
    }
}
