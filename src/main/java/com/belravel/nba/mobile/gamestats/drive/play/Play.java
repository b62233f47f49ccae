/*
 * Builds one play record from an XML node. The node's attributes give the time, quarter, down,
 * start and type, the "Replay" child gives the replay flag and id, and the "Description" child
 * gives the text. The type is parsed with football or basketball rules, chosen through Config.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;

/**
 * This class represents a single play
 *
 */
public class Play implements Serializable {
	
	private static final long serialVersionUID = -8836827055039993031L;

	private static final String ATTR_TIME = "Time";
	private static final String ATTR_QTR = "Quarter";
	private static final String ATTR_DOWN = "Down";
	private static final String ATTR_START = "Start";
	private static final String ATTR_TYPE = "Type";
	private static final String ATTR_REPLAY_AVAIL = "Available";
	private static final String ATTR_ID = "Id";

    public String time;
	public String quarter;
	public String down;
	public String start;
	public Highlight.Type type;
	public String description;
    public boolean has_replay;
    public String replay_id;

	public String drive_id;

	/**
	 * Fields are filled in order from the node; the "Replay" child is looked up separately for the
	 * flag and for the id.
	 */
	public Play(Node n) {
		time = n.getAttributeWithName(ATTR_TIME);
		quarter = n.getAttributeWithName(ATTR_QTR);
		down = n.getAttributeWithName(ATTR_DOWN);
		start = n.getAttributeWithName(ATTR_START);
		// The same "Type" attribute text is mapped through the NFL table in the NFL app and
		// through the NBA table otherwise.
		if(Config.isNFLApp()) {
			type = Highlight.Type.fromNflString(n.getAttributeWithName(ATTR_TYPE));
		} else {
			type = Highlight.Type.fromNbaString(n.getAttributeWithName(ATTR_TYPE));
		}
        // Boolean.valueOf is true only for the text "true" in any case, so a missing or other
        // value leaves has_replay false.
        has_replay = Boolean.valueOf(n.getChildWithName("Replay").getTextForChild(ATTR_REPLAY_AVAIL));
        replay_id = n.getChildWithName("Replay").getTextForChild(ATTR_ID);
        description = n.getTextForChild("Description");
	}

}
