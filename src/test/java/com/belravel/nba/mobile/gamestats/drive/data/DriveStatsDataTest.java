/*
 * Parses the served drive chart file through DriveStatsData, then checks the quarter list, each
 * drive's Graphic, and the DriveRow list rows built from them. The game id passed alongside the
 * node is the same one that names the file. A quarter becomes a HEADER row with no drive attached,
 * while a drive becomes a DRIVE row, so the list layer is checked against the parser's own output.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.drive.list.DriveRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The drive chart parser: quarters with their drives, and the field graphic each drive is drawn
 * with (endzone reached, score type from the drive's result).
 */
@RunWith(RobolectricTestRunner.class)
public class DriveStatsDataTest {

    @Test
    public void parsesQuartersDrivesAndGraphics() throws Exception {
        DriveStatsData data = new DriveStatsData(NodeFactory.nodeFromBytes(Files.readAllBytes(
                Paths.get("stubs/configserver/data/GameStats/Drives/2019090800.xml"))), "2019090800");

        assertEquals(2, data.quarters.size());
        assertEquals("1st Quarter", data.quarters.get(0).name);
        // A quarter with no Drive children is kept with an empty drive list rather than being
        // dropped.
        assertTrue(data.quarters.get(1).drives.isEmpty());

        Drive touchdown = data.quarters.get(0).drives.get(0);
        assertEquals("CAR", touchdown.team);
        // Start and end are read as int yard positions; this touchdown drive runs from 25 to 100
        // and reaches the RIGHT endzone.
        assertEquals(25, touchdown.graphic.start);
        assertEquals(100, touchdown.graphic.end);
        assertEquals(Graphic.Endzone.RIGHT, touchdown.graphic.endzone);
        assertEquals(Graphic.ScoreType.TD, touchdown.graphic.score_type);

        // The second drive of the quarter ends without a score, so both its endzone and its score
        // type fall back to NONE.
        Drive punt = data.quarters.get(0).drives.get(1);
        assertEquals(Graphic.Endzone.NONE, punt.graphic.endzone);
        assertEquals(Graphic.ScoreType.NONE, punt.graphic.score_type);
        assertFalse(punt.graphic.negative);

        DriveRow header = new DriveRow(data.quarters.get(0));
        assertEquals(DriveRow.Type.HEADER, header.type);
        assertNull(header.drive);
        assertEquals(DriveRow.Type.DRIVE, new DriveRow(punt).type);
    }
}
