/*
 * Checks PlaysData, which turns a PlayByPlay document into a title, a default tab, a period count,
 * home and away teams, and one Plays list per period, each an indexed list of Play objects. List
 * rows are then built from the parsed plays, and each row type must follow its play's PlayType.
 * The second test covers the defaults: an unknown type becomes NEUTRAL, a missing count becomes 0,
 * and missing strings become empty.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The play-by-play parser over the file the content server stand-in serves for the test game, and
 * its handling of missing and unknown values.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaysDataTest {

    /**
     * Paths are relative to the served GameStats data folder, so passing Plays/0021900001.xml
     * reads that file's bytes and parses them.
     */
    private static Node served(String path) throws Exception {
        return NodeFactory.nodeFromBytes(Files.readAllBytes(Paths.get("stubs/configserver/data/GameStats/" + path)));
    }

    @Test
    public void parsesPeriodsPlaysAndTeamsInFeedOrder() throws Exception {
        PlaysData data = new PlaysData(served("Plays/0021900001.xml"));

        assertEquals("BOS @ CHA", data.title);
        assertEquals("1", data.defaultTab);
        assertEquals(4, data.totalPeriods);
        assertEquals("CHA", data.homeTeam.triCode);
        assertEquals("Celtics", data.awayTeam.name);
        // size counts the Period entries, which is four here.
        assertEquals(4, data.size());

        Plays first = data.get(0);
        assertEquals(4, first.size());
        Play rozier = first.get(1);
        // id is parsed to an int, while period and team_score stay strings.
        assertEquals(2, rozier.id);
        assertEquals("1", rozier.period);
        assertEquals(Play.PlayType.HOME, rozier.type);
        assertTrue(rozier.scoring);
        assertEquals("2", rozier.team_score);
        assertEquals("Rozier 18' jump shot", rozier.description);
        assertEquals(Play.PlayType.NEUTRAL, first.get(0).type);
        assertFalse(first.get(2).scoring);
        // A play takes the period of the Period node it stands in.
        assertEquals("4", data.get(3).get(0).period);

        // Both PlayRow constructors are covered, the two-argument form called with true and the
        // one-argument form, and each keeps the play's side as the row type.
        assertEquals(PlayRow.PlayRowType.Home, new PlayRow(rozier, true).type);
        assertEquals(PlayRow.PlayRowType.Neutral, new PlayRow(first.get(0)).type);
    }

    @Test
    public void unknownTypeIsNeutralAndMissingPartsAreEmpty() throws Exception {
        PlaysData data = new PlaysData(NodeFactory.nodeFromString(
                "<PlayByPlay><Periods><Period Period=\"OT\"><Play Id=\"9\" Type=\"JUMPBALL\" Period=\"ET1\"/></Period></Periods></PlayByPlay>"));

        assertEquals(1, data.size());
        Play play = data.get(0).get(0);
        assertEquals(Play.PlayType.NEUTRAL, play.type);
        // The play's own Period wins over the enclosing one.
        assertEquals("ET1", play.period);
        assertFalse(play.has_replay);
        // Without the header attributes, totalPeriods is 0 and the home team's triCode is an empty
        // string rather than null.
        assertEquals(0, data.totalPeriods);
        assertEquals("", data.homeTeam.triCode);

        // A document with no Periods element gives an empty list instead of failing.
        assertEquals(0, new PlaysData(NodeFactory.nodeFromString("<PlayByPlay/>")).size());
    }
}
