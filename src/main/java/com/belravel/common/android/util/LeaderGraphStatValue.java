/*
 * Builds a head-to-head leader comparison from one XML node: a title, one Leader for each side and
 * up to four stat names. Leader copies the node's attributes and child text into public fields,
 * parses Value and Max as floats with 0 for unparseable text, and exposes a CardData built from
 * its CardData child. Both classes are Serializable.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaderGraphStatValue implements Serializable {
    
	//////////
    // Constants
    //////////
    // attrs
    private static final String ATTR_NAME = "Name";
    private static final String ATTR_HOME = "HomeValue";
    private static final String ATTR_AWAY = "AwayValue";
    private static final String ATTR_MAX = "Max";
	
    //////////
    // Instance vars
    //////////
    public Leader homeLeader;
    public Leader awayLeader;
    public String title;
    public ArrayList<String> statNames;
    
    //////////
    // Constructors
    //////////
	public LeaderGraphStatValue(Node node) {
		// extract attribute values
        this.title = node.getAttributeWithName("Title");

        // Player0 is the away side and Player1 the home side.
        this.awayLeader = new Leader(node.getChildWithName("Player0"));
        this.homeLeader = new Leader(node.getChildWithName("Player1"));
        
        this.statNames = new ArrayList<String>();
        // Reads Value0 to Value3 in order and skips missing ones, so indices can shift. For
        // example, if only Value0 and Value2 are present, the list is their two values at
        // positions 0 and 1.
        for(int i=0; i<4; i++)
        {
        	if(node.hasAttributeWithName("Value" + i))
        	{
        		this.statNames.add(node.getAttributeWithName("Value" + i));
        	}
        }

	}
	
	/**
	 * One player's display data taken straight from a node. Missing attributes leave fields as
	 * whatever the node lookup returns.
	 */
	public static class Leader implements Serializable, CardData.CardDataProvider{
		/**
		 * A fixed ID keeps serialized Leaders readable as long as the fields stay compatible.
		 */
		private static final long serialVersionUID = 4081784881935170864L;
		
		private CardData data;
        public String id;
        public String position;
        public String positionLong;
        public String stat0Text;
        public String stat1Text;
        public String stat2Text;
        public String stat3Text;
        public String stat4Text;
        /**
         * Parsed from the Value attribute, while statVal holds the separate StatValue attribute as
         * raw text.
         */
        public float statValue;
        public String statLineText;
        public String imageUrl;
        public String heroImageUrl;
        public float max;
        public String teamTri;
        public String teamName;
        public String abbrevName;
        public String firstName;
        public String lastName;
        public String name;
        public String number;
        public String statVal;
        public String statName;
        public String statShortName;
        public String stat0Label;
        public String stat1Label;
        public String stat2Label;
        public String stat3Label;
        public String stat4Label;

		public Leader(Node node) {
			id = node.getAttributeWithName("Id");
			name = node.getAttributeWithName("Name");
			teamTri = node.getAttributeWithName("Team");
			imageUrl = node.getTextForChild("ImageUrl");
			heroImageUrl = node.getTextForChild("HeroImageUrl");
			teamName = node.getAttributeWithName("FullTeamName");
			abbrevName = node.getAttributeWithName("ShortName");
			firstName = node.getAttributeWithName("FirstName");
			lastName = node.getAttributeWithName("LastName");
			number = node.getAttributeWithName("Number");
			position = node.getAttributeWithName("Position");
			positionLong = node.getAttributeWithName("PositionLong");
			statLineText = node.getAttributeWithName("Stats");
			stat0Text = node.getAttributeWithName("Stat0");
			stat1Text = node.getAttributeWithName("Stat1");
			stat2Text = node.getAttributeWithName("Stat2");
			stat3Text = node.getAttributeWithName("Stat3");
			stat4Text = node.getAttributeWithName("Stat4");
			statName = node.getAttributeWithName("StatName");
			statShortName = node.getAttributeWithName("StatShortName");
			statVal = node.getAttributeWithName("StatValue");
			data = new CardData(node.getChildWithName("CardData"));
			stat0Label = node.getAttributeWithName("Stat0Label");
			stat1Label = node.getAttributeWithName("Stat1Label");
			stat2Label = node.getAttributeWithName("Stat2Label");
			stat3Label = node.getAttributeWithName("Stat3Label");
			stat4Label = node.getAttributeWithName("Stat4Label");
			try
			{
				// Unparseable text falls back to 0. For example, "12.5" gives 12.5 and "n/a" gives
				// 0.
				this.statValue = Float.valueOf(node.getAttributeWithName("Value"));
			}
			catch(NumberFormatException e)
			{
				this.statValue = 0;
			}
			
			try
			{
				// Same fallback as statValue: unparseable Max text gives 0.
				this.max = Float.valueOf(node.getAttributeWithName("Max"));
			}
			catch(NumberFormatException e)
			{
				this.max = 0;
			}
		}
		
		@Override
		public CardData getCardData() {
			return data;
		}
	}
}
