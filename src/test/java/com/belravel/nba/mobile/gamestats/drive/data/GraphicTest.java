/*
 * Tests Graphic on its own. Its constructor takes the drive's Graphic child node and, separately,
 * the drive's Result text. The score type comes from that result text, while the yard positions,
 * endzone and negative flag come from the node's attributes. The first test uses real drives from
 * the served file; the second builds nodes inline to cover results that file lacks.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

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
 * The field graphic each drive of the served drive chart is drawn with: yard positions, the
 * endzone reached and the score type that follows the drive's result.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicTest {

    @Test
    public void servedDrivesGiveTheirFieldGraphics() throws Exception {
        Node quarter = NodeFactory.nodeFromBytes(Files.readAllBytes(
                Paths.get("stubs/configserver/data/GameStats/Drives/2019090800.xml"))).getChildrenWithName("Quarter").get(0);
        Node touchdown = quarter.getChildrenWithName("Drive").get(0);
        Node punt = quarter.getChildrenWithName("Drive").get(1);

        // Result is an attribute of the Drive node, not of its Graphic child, which is why both
        // values are passed in.
        Graphic td = new Graphic(touchdown.getChildWithName("Graphic"), touchdown.getAttributeWithName("Result"));
        assertEquals(25, td.start);
        assertEquals(100, td.end);
        assertEquals(Graphic.Endzone.RIGHT, td.endzone);
        assertEquals(Graphic.ScoreType.TD, td.score_type);

        Graphic p = new Graphic(punt.getChildWithName("Graphic"), punt.getAttributeWithName("Result"));
        assertEquals(Graphic.Endzone.NONE, p.endzone);
        assertEquals(Graphic.ScoreType.NONE, p.score_type);
        assertFalse(p.negative);
    }

    @Test
    public void fieldGoalSafetyAndNegativeDrives() throws Exception {
        // The Endzone text is lower case here and still maps to LEFT; the result text Field Goal
        // gives FG.
        Graphic fg = new Graphic(NodeFactory.nodeFromString("<Graphic Start=\"60\" End=\"20\" Endzone=\"left\"/>"), "Field Goal");
        assertEquals(Graphic.ScoreType.FG, fg.score_type);
        assertEquals(Graphic.Endzone.LEFT, fg.endzone);

        // Negative="true" sets the negative flag, which the served punt leaves false; the result
        // text Safety gives SAFETY.
        Graphic safety = new Graphic(NodeFactory.nodeFromString("<Graphic Start=\"5\" End=\"0\" Negative=\"true\"/>"), "Safety");
        assertEquals(Graphic.ScoreType.SAFETY, safety.score_type);
        assertTrue(safety.negative);
    }
}
