/*
 * Builds a player profile from a player card XML node. The constructor copies many child texts
 * into final strings, picks a hometown from two spellings and gives the rank a default. It also
 * parses the shoots-or-catches stat and the social links. Most fields are final and set once here,
 * while image and socialLinks stay assignable. The card is Serializable, so its SocialInfo entries
 * are written out along with it.
 */
package com.belravel.nba.mobile.statistics.player.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A model object to store data that represents a player card.
 */
public class PlayerCard implements Serializable{
    /**
     * A fixed version id keeps serialized cards readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5053735297468721686L;
    final public String name;
    public final String shortName;
    final public String image_url;
    final public String hires_img_url;
    final public String team;
    final public String number;
    final public String hometown;
    final public String bio;
    final public String long_bio;
    final public String htmlBio;
    final public String htmlBaseUrl;
    final public String draft;
    final public String twitter;
    final public String position;
    final public String birth;
    final public String birthDate;
    final public String birthPlace;
    final public String college;
    final public String height;
    final public String weight;
    final public String age;
    final public String exp;
    final public String acquired;
    final public String notes;
    final public String playerRank;

    private static final String NODE_BIO = "ShortBio";
    private static final String NODE_LONG_BIO = "LongBio";
    private static final String NODE_HTML_BIO = "HtmlBio";
    private static final String NODE_IMAGE_URL = "ImageUrl";
    private static final String NODE_HI_RES_IMG_URL = "HiResImageUrl";
    private static final String NODE_BASE_URL = "BaseUrl";
    private static final String NODE_NAME = "Name";
    private static final String NODE_NUMBER = "Number";
    private static final String NODE_TEAM = "Team";
    private static final String NODE_POS = "Position";
    private static final String NODE_BIRTH = "Birth";
    private static final String NODE_BIRTH_DATE = "BirthDate";
    private static final String NODE_COLLEGE = "College";
    private static final String NODE_HEIGHT = "Height";
    private static final String NODE_WEIGHT = "Weight";
    private static final String NODE_AGE = "Age";
    private static final String NODE_EXP = "Experience";
    private static final String NODE_ACQUIRED = "Acquired";
    private static final String NODE_NOTES = "Notes";
    private static final String NODE_PLAYER_RANK = "PlayerRanking";
    private static final String NODE_TWITTER = "Twitter";

    private static final String NODE_DEEP_LINK_URL = "DeepLinkUrl";
    private static final String NODE_FULL_FEATURE_IMAGE_URL = "FullFeatureImageUrl";
    public final String deepLinkUrl;
    public final String fullFeatureImageUrl;

    /**
     * The constructor does not set this, so it stays null until other code assigns a loaded
     * bitmap.
     */
    public Bitmap image;
    public final NamedValueStat shootsOrCatches;
    /**
     * Filled in document order, with one entry for each Social child of SocialLinks.
     */
    public ArrayList<SocialInfo> socialLinks;

    /**
     * Constructor that creates a PlayerCard for the given node
     * @param node  the node to process in creating the object
     */
    public PlayerCard(Node node) {
        name = node.getTextForChild("Name");
        image_url = node.getTextForChild("ImageUrl");
        team = node.getTextForChild("Team");
        number = node.getTextForChild("Number");
        position = node.getTextForChild("Position");
        birth = node.getTextForChild("Birth");
        birthDate = node.getTextForChild("BirthDate");
        birthPlace = node.getTextForChild("BirthPlace");
        college = node.getTextForChild("College");
        height = node.getTextForChild("Height");
        weight = node.getTextForChild("Weight");
        age = node.getTextForChild("Age");
        exp = node.getTextForChild("Experience");
        acquired = node.getTextForChild("Acquired");
        notes = node.getTextForChild("Notes");
        bio = node.getTextForChild("ShortBio");
        long_bio = node.getTextForChild("LongBio");
        shortName = node.getTextForChild("ShortName");
        // "Hometown" is checked before "HomeTown", so when a node carries both spellings the first
        // one wins. With neither, the field is set to an empty string instead of being read from
        // the node.
        if(node.hasChildWithName("Hometown"))
        {
            hometown = node.getTextForChild("Hometown");
        }
        else if(node.hasChildWithName("HomeTown"))
        {
            hometown = node.getTextForChild("HomeTown");
        }
        else
        {
            hometown = "";
        }
        htmlBio = node.getTextForChild("HtmlBio");
        htmlBaseUrl = node.getTextForChild("BaseUrl");
        draft = node.getTextForChild("Draft");
        twitter = node.getTextForChild("Twitter");

        // Empty or null ranking text falls back to "0". For example,
        // <PlayerRanking></PlayerRanking> gives "0" and <PlayerRanking>12</PlayerRanking> gives
        // "12".
        if(!TextUtils.isEmpty(node.getTextForChild("PlayerRanking"))) {
            playerRank = node.getTextForChild("PlayerRanking");
        }else{
            playerRank = "0";
        }

        // Takes the NamedValue child nested inside ShootsOrCatches and passes it to NamedValueStat
        // to parse.
        shootsOrCatches = new NamedValueStat(
                node.getChildWithName("ShootsOrCatches").getChildWithName("NamedValue"));

        //add hi res image url if present
        if (node.hasChildWithName(NODE_HI_RES_IMG_URL)) {
            hires_img_url = node.getTextForChild(NODE_HI_RES_IMG_URL);
        } else {
            // Null, not an empty string, marks the image as absent here; hasHiResImgUrl treats
            // both null and empty as absent.
            hires_img_url = null;
        }

        //social links
        socialLinks = new ArrayList<SocialInfo>();
        // Each Social child becomes an inner SocialInfo, which keeps a reference to this card.
        Node socialNode = node.getChildWithName("SocialLinks");
        for (Node social : socialNode.getChildrenWithName("Social")) {
            SocialInfo socialInfo = new SocialInfo(social);
            socialLinks.add(socialInfo);
        }

        //add full feature image url
        fullFeatureImageUrl = node.getTextForChild("FullFeatureImageUrl");

        //add deeplink Url
        deepLinkUrl = node.getTextForChild("DeepLinkUrl");
    }

    /**
     * Utility method that can be used to determine if a hi res image URL is available.
     * @return true if a hi res image URL exists. False otherwise.
     */
    public boolean hasHiResImgUrl()
    {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both a missing
        // HiResImageUrl child and an empty one report false.
        return !TextUtils.isEmpty(hires_img_url);
    }

    /**
     * This is an inner class, not static, so each instance holds a reference to its PlayerCard.
     * Note that SocialInfo is Serializable, like PlayerCard.
     */
    public class SocialInfo implements Serializable {
        /**
         * Only the constructor sets these three fields, and they are exposed through getters with
         * no setters.
         */
        private String label;
        private String iconUrl;
        private String deepLinkUrl;

        public SocialInfo(Node node) {
            label = node.getTextForChild("Label");
            iconUrl = node.getTextForChild("IconUrl");
            // This reads the child DeeplinkUrl, with a lower-case l, unlike the DeepLinkUrl child
            // that the enclosing card reads at its own level.
            deepLinkUrl = node.getTextForChild("DeeplinkUrl");
        }

        public String getLabel() {
            return label;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDeepLinkUrl() {
            return deepLinkUrl;
        }
    }
}
