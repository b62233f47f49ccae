/*
 * Reads a stats group's column definitions from a Node: column i takes its text from Stat{i} and a
 * size class from Width{i}.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of stat columns read from a StatsGroup node: Count columns, each with
 * the text Stat{i} and the width Width{i} ("L" large, "M" medium, anything else small).
 * The stat cells lay the columns out by their width.
 */
public class StatsGroup implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum Width
    {
        SMALL, MEDIUM, LARGE;

        public static Width fromString(String s)
        {
            // Comparisons ignore case and accept null: "l" gives LARGE, while null or "S" give
            // SMALL.
            if ("L".equalsIgnoreCase(s)) return LARGE;
            if ("M".equalsIgnoreCase(s)) return MEDIUM;
            return SMALL;
        }
    }

    public static class Column implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String stat;
        public Width width;

        public Column(String stat, Width width)
        {
            this.stat = stat;
            this.width = width;
        }
    }

    public ArrayList<Column> columns = new ArrayList<Column>();

    public StatsGroup(Node n)
    {
        int count = n.getIntAttributeWithName("Count", 14);
        // With Count 3 the loop reads Stat0/Width0 through Stat2/Width2, adding columns in index
        // order.
        for (int i = 0; i < count; ++i)
        {
            columns.add(new Column(n.getAttributeWithName("Stat" + i), Width.fromString(n.getAttributeWithName("Width" + i))));
        }
    }
}
