/*
 * Builds a depth chart unit from its node in one pass. It first collects the Header texts, then
 * parses each Position child of each Row once. Each position is recorded four ways: by id in
 * positions (which keeps feed order), in positionsList, as a label in labels, and as an id in the
 * private row grid. getIds later copies that grid into arrays, and getPositionLabel reads from
 * labels.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One unit of the depth chart (offense, defense or special teams): its positions laid out in rows
 * for the field view, their labels, and the column headers of the list view.
 */
public class Team implements Serializable {
    public final LinkedHashMap<String, Position> positions = new LinkedHashMap<>();
    public final HashMap<String, String> labels = new HashMap<>();
    public final List<Position> positionsList = new ArrayList<>();
    public final List<String> headers = new ArrayList<>();
    /**
     * One list of position ids per Row node, in feed order. It is kept private so callers only
     * ever see copies.
     */
    private final List<List<String>> rows = new ArrayList<>();

    public Team(Node node) {
        for (Node header : node.getChildWithName("Headers").getChildrenWithName("Header")) {
            headers.add(header.text);
        }
        for (Node row : node.getChildrenWithName("Row")) {
            List<String> ids = new ArrayList<>();
            for (Node positionNode : row.getChildrenWithName("Position")) {
                Position position = new Position(positionNode);
                // A repeated id replaces the earlier entry in positions and labels, but
                // positionsList and the row grid keep both.
                positions.put(position.id, position);
                positionsList.add(position);
                labels.put(position.id, position.label);
                ids.add(position.id);
            }
            rows.add(ids);
        }
    }

    /** Position ids by field row, as FieldView lays them out. */
    public String[][] getIds() {
        String[][] ids = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            // Builds new arrays on every call, so a caller who edits the result never changes
            // rows.
            ids[i] = rows.get(i).toArray(new String[0]);
        }
        return ids;
    }

    public String getPositionLabel(String id) {
        // Null for an id that no Row held.
        return labels.get(id);
    }

}
