/*
 * Builds an ordered list of SortStat entries from one Node's numbered attributes, reading stats 0
 * through Count-1 and giving each the group's color. Order, Count, Primary and QueryParam come
 * from the same node, with defaults of 1, 14 and -1 for the numeric ones.
 */
package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object representing a series of stats.
 *
 */
public class StatsGroup extends ArrayList<SortStat> implements Serializable
{
    public final static String TYPE_PREFIX = "Type";
    public final static String STAT_PREFIX = "Stat";
    public final static String RANK_PREFIX = "Rank";
    public final static String URL_PREFIX = "Url";
    public final static String WIDTH_PREFIX = "Width";
    /**
     * Formatted with the stat index, so index 2 reads "Stat2Singular" and "Stat2Plural".
     */
    public final static String SINGULAR_FMT = "Stat%1$dSingular";
    public final static String PLURAL_FMT = "Stat%1$dPlural";
    public final static String PARAM_VALUE = "ParamValue";


    private static final long serialVersionUID = -7054513293001337943L;

    public int order;
    public int count;
    public String color;
    public int primary;
    public String queryParam;

    public StatsGroup(Node n, String color)
    {
        // Count, defaulting to 14, is used only as the initial capacity here; a negative count
        // makes the ArrayList constructor throw IllegalArgumentException.
        super(n.getIntAttributeWithName("Count", 14));
        this.color = color;
        order = n.getIntAttributeWithName("Order", 1);


        this.count = n.getIntAttributeWithName("Count", 14);
        primary = n.getIntAttributeWithName("Primary", -1);
        queryParam = n.getAttributeWithName("QueryParam");

            // Every index below count gets an entry whether or not its attributes exist, so list
            // positions match the index values stored in each stat.
            for (int i = 0; i < count; ++i)
            {
                // For index 2 the attributes read are Type2, Stat2, Rank2, Url2, Width2 and
                // ParamValue2.
                String type = TYPE_PREFIX + String.valueOf(i);
                String stat = STAT_PREFIX + String.valueOf(i);
                String rank = RANK_PREFIX + String.valueOf(i);
                String url = URL_PREFIX + String.valueOf(i);
                String width = WIDTH_PREFIX + String.valueOf(i);
                String singular = String.format(SINGULAR_FMT, i);
                String plural = String.format(PLURAL_FMT, i);
                String paramValue = PARAM_VALUE + i;

                SortStat s = null;

                s = new SortStat(
                        n.getAttributeWithName(type),
                        n.getAttributeWithName(stat),
                        n.getAttributeWithName(rank),
                        n.getAttributeWithName(url),
                        n.getAttributeWithName(width),
                        i,
                        n.getAttributeWithName(paramValue)
                );

                // These fields are not set by the SortStat constructor, so they are assigned here
                // before the stat is added.
                s.singluarDesc = n.getAttributeWithName(singular);
                s.pluralDesc = n.getAttributeWithName(plural);
                s.color = color;
                this.add(s);
            }
    }
}
