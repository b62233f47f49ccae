package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A model object to store data that represents a bar graph for player stats
 */
public class BarGraphData {
    public String heading;
    public String cardTitle;
    public String title;
    public String description;
    public String x_axis_label;
    public String primary_average;
    public String primary_label;
    public String secondary_label;

    public ArrayList<GraphPoint> points;
    /**
     * Largest point value seen while parsing; it starts at 0, so with no points or only negative
     * values it stays 0.
     */
    public float max_value = 0;

    /**
     * Constructor that creates a BarGraphData for the given node
     * @param node  the node to process in creating the object
     */
    public BarGraphData(Node node) {
        // Heading is read twice: the child element's text fills heading, while the attribute of
        // the same name fills cardTitle.
        heading = node.getTextForChild("Heading");
        cardTitle = node.getAttributeWithName("Heading");
        title = node.getTextForChild("Title");
        description = node.getTextForChild("Description");
        x_axis_label = node.getTextForChild("XAxisLabel");
        primary_average = node.getTextForChild("PrimaryAverage");
        primary_label = node.getTextForChild("PrimaryLabel");
        secondary_label = node.getTextForChild("SecondaryLabel");

        points = new ArrayList<GraphPoint>();

        //Logic to check the <Sections> child
        if (node.hasChildWithName("Sections")) {
            //<Sections> child exists. Collect children from all <Section> children of <Sections> child
            Iterator<Node> sectionsNodeChildren = node.getChildWithName("Sections").getAllChildren().iterator();
            // Every child of Sections is treated as a section, and each one's points are appended
            // in document order into a single flat list.
            while (sectionsNodeChildren.hasNext()) { //go through all children of Sections child node
                //collect all <Point> children in <Points> child of <Section>
                ArrayList<Node> PointChildren = sectionsNodeChildren.next().getChildWithName("Points").getChildrenWithName("Point");
                for (Node Point : PointChildren) {
                    GraphPoint pt = new GraphPoint(Point);
                    // Strict greater-than, so a tie keeps the earlier maximum; max_value is the
                    // scale the bars are drawn against.
                    if (pt.value > max_value) max_value = pt.value;
                    points.add(pt);
                }
            }

        } else {
            //<Sections> child does not exist. Just check children of the <Points> child
            ArrayList<Node> PointChildren = node.getChildWithName("Points").getChildrenWithName("Point");
            for (Node Point : PointChildren) {
                GraphPoint pt = new GraphPoint(Point);
                if (pt.value > max_value) max_value = pt.value;
                points.add(pt);
            }
        }

    }

    public boolean hasPoints() {
        // Empty means no Point nodes were found; PlayerData uses this to decide whether any graph
        // is shown.
        return points.size() > 0;
    }

    public static class GraphPoint {
        public String label;
        public float value;
        public float secondary_value;

        /**
         * Constructor that creates a GraphPoint for each <Point> child node that is parsed.
         * @param node  the <Point> node to process
         */
        public GraphPoint(Node node) {
            label = node.getAttributeWithName("Label");
            value = node.getFloatAttributeWithName("Value");

            // When the attribute is absent, secondary_value keeps its default of 0.
            if (node.hasAttributeWithName("SecondaryValue"))
                secondary_value = node.getFloatAttributeWithName("SecondaryValue");
        }
    }
}
