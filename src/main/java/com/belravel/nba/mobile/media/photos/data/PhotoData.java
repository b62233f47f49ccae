/*
 * Parses a photo gallery from an XML Node into a list of Photo items plus gallery-level fields.
 * The constructor reads the title, date, time, social and sponsor data from named children. It
 * then appends one Photo for each Photo element under Photos, in document order. Adapters read
 * this list directly by position.
 */
package com.belravel.nba.mobile.media.photos.data;

import android.text.TextUtils;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class PhotoData extends ArrayList<Photo> {

    private static final long serialVersionUID = 94034295353973404L;
    
    private static final String NODE_ID = "Id";
    private static final String NODE_ADS = "Ads";
    private static final String NODE_PHOTOS = "Photos";
    private static final String NODE_PHOTO = "Photo";
    private static final String NODE_TITLE = "Title";
    private static final String NODE_DESCRIPTION = "Description";
    private static final String NODE_DATE = "Date";
    private static final String NODE_TIME = "Time";
    private static final String NODE_SOCIAL_URL = "SocialUrl";
    private static final String NODE_SOCIAL = "Social";
  
    public String id;
    public String title;
    public String description;
    public String socialUrl;
    public SocialShareData social;
    public String date;
    public String time;
    public String sponsorAdImageUrl;
    public String sponsorAdText;
    public boolean replay_photos;
    public String bannerUrl;
    
    public PhotoData(Node node) {  
        super();
        id = node.getTextForChild(NODE_ID);
        title = node.getTextForChild(NODE_TITLE);
        description = node.getTextForChild(NODE_DESCRIPTION);
        socialUrl = node.getTextForChild(NODE_SOCIAL_URL);
        social = new SocialShareData(node.getChildWithName(NODE_SOCIAL));
        // A direct SocialUrl child takes priority; the share data's URL is used only when it is
        // empty.
        if(TextUtils.isEmpty(socialUrl)) {
            socialUrl = social.url;
        }
        date = node.getTextForChild(NODE_DATE);
        time = node.getTextForChild(NODE_TIME);
        // Both the sponsor image and the sponsor text are read from the same Ads child.
        sponsorAdImageUrl = node.getChildWithName(NODE_ADS).getTextForChild("SponsorImageUrl");
        sponsorAdText = node.getChildWithName(NODE_ADS).getTextForChild("SponsorImageText");
        replay_photos = node.getBooleanChildWithName("ReplayPhotos");
        bannerUrl = node.getTextForChild("BannerUrl");
        // After construction the list holds only photos parsed from XML; no ad items are inserted
        // here.
        for (Node n:node.getChildWithName(NODE_PHOTOS).getChildrenWithName(NODE_PHOTO) )
            add(new Photo(n));
    }
}
