/*
 * Holds one highlight parsed from an XML node: id, time, title, description, thumbnail URL, score
 * and play type. The type attribute is decoded with the NFL table in the NFL app and with the NBA
 * table in every other app. Objects are Serializable and keep a fixed serialVersionUID, so
 * already-serialized instances still match this class.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;

public class Highlight implements Serializable {
    /**
     * Neither parser ever returns Drive; the basketball values come only from fromNbaString and
     * the football values only from fromNflString.
     */
    public enum Type {
        Drive,
        Dunk,
        Two,
        Three,
        Block,
        Steal,
        Foul,

        // Football types
        Rush,
        Pass,
        Hit,
        Turnover,
        Kick,
        Punt,
        Penalty,

        Other_Football;

        /**
         * Returns the type associated with an NBA string.
         * If the string is not recognized, its defaulted to Type.Dunk.
         *
         * @param string String such as "D"
         *
         * @return Type.
         */

        public static Type fromNbaString(String string) {
            // Any unlisted code falls back to Dunk, including an empty string. "T" means Steal
            // here but Turnover in the NFL table.
            switch (string) {
                case "D":
                    return Dunk;

                case "2":
                    return Two;

                case "3":
                    return Three;

                case "B":
                    return Block;

                case "T":
                    return Steal;

                case "O":
                    return Foul;

                default:
                    return Dunk;
            }

        }

        /**
         * Returns the type associated with an NFL string.
         * If the string is not recognized, its defaulted to Type.Other_Football.
         *
         * @param string String such as "R" or "RUSH"
         *
         * @return Type.
         */

        public static Type fromNflString(String string) {
            // Most plays take either a letter or a full word. Punt and Penalty take only the word,
            // because "P" already means Pass. "U" and any unknown code give Other_Football.
            switch (string) {
                case "R":
                case "RUSH":
                    return Rush;

                case "P":
                case "PASS":
                    return Pass;

                case "H":
                case "HIT":
                    return Hit;

                case "T":
                case "TO":
                    return Turnover;

                case "K":
                case "KICK":
                    return Kick;

                case "PUNT":
                    return Punt;

                case "PENALTY":
                    return Penalty;

                default:
                case "U":
                    return Other_Football;
            }
        }
    }

    private static final String NODE_TITLE = "Title";
    private static final String NODE_THUMBURL = "ThumbUrl";
    private static final String NODE_DESCR = "Description";
    private static final String ATTR_ID = "Id";
    private static final String ATTR_TIME = "Time";
    private static final String ATTR_TYPE = "Type";
    private static final long serialVersionUID = 7091020723455803066L;

    public  String id;
    public  String time;
    public  Type type;

    public  String title;
    public  String description;
    public  String thumbUrl;
    public  String score;

    public Highlight(Node node)
    {

        id = node.getAttributeWithName(ATTR_ID);
        time = node.getAttributeWithName(ATTR_TIME);

        // The app config, not the node, decides which code table is used, so the same "T"
        // attribute decodes differently per app.
        if (Config.isNFLApp())
            type = Type.fromNflString(node.getAttributeWithName(ATTR_TYPE));
        else
            type = Type.fromNbaString(node.getAttributeWithName(ATTR_TYPE));

        title = node.getTextForChild(NODE_TITLE);
        description = node.getTextForChild(NODE_DESCR);
        thumbUrl = node.getTextForChild(NODE_THUMBURL);

        // Score is read from a child named "Score"; unlike the other children, this name has no
        // constant.
        score = node.getTextForChild("Score");
    }

}
