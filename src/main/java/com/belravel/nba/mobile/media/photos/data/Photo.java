/*
 * Holds one gallery item, either a photo parsed from an XML Node or an ad built from URLs and ids.
 * The Node constructor reads each field from a named child element. The ad constructors chain
 * upward from the fewest arguments, and each marks the item as an ad and reuses the image URL as
 * its thumbnail URL.
 */
package com.belravel.nba.mobile.media.photos.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

public class Photo {

    private static final String NODE_ID = "Id";
    private static final String NODE_DESC = "Description";
    private static final String NODE_DESC_HTML = "DescriptionHTML";
    private static final String NODE_SOCIAL_URL = "SocialUrl";
    private static final String NODE_SOCIAL = "Social";
    private static final String NODE_IMG = "ImageUrl";
    private static final String NODE_THUMB = "ThumbUrl";
    private static final String NODE_CMSID = "Guid";
    
    public String id;
    public String description;
    public String descriptionHTML;
    public String socialUrl;
    public SocialShareData social;
    public String imageUrl;
    public String thumbUrl;
    public String purchaseUrl;
    public String CMSId;
    public Bitmap image;
    public Bitmap thumb;
    public String adobeAnalyticsId;

    // If it's an ad, the following is set
    public boolean isAd = false;
    public String doubleClickId;
    public String clickthroughUrl;
    public int counter;
    public int index;  // The index of the photo from the start.

    public Photo(Node node) {
        adobeAnalyticsId = node.getTextForChild("AdobeAnalyticsId");
        id = node.getTextForChild(NODE_ID);
        description = node.getTextForChild(NODE_DESC);
        descriptionHTML = node.getTextForChild(NODE_DESC_HTML);
        socialUrl = node.getTextForChild(NODE_SOCIAL_URL);
        social = new SocialShareData(node.getChildWithName(NODE_SOCIAL));
        // A direct SocialUrl child wins; only when it is empty does the URL from the Social
        // child's share data fill it in.
        if(TextUtils.isEmpty(socialUrl)) {
            socialUrl = social.url;
        }
        imageUrl = node.getTextForChild(NODE_IMG);
        thumbUrl = node.getTextForChild(NODE_THUMB);
        purchaseUrl = node.getTextForChild("PurchaseUrl");
        CMSId = node.getTextForChild(NODE_CMSID);
    }

    public Photo(String img_url, int index) {  // only works with advertisements
        imageUrl = img_url;
        // Ads reuse the image as their thumbnail, so adapters that require a non-empty thumbUrl
        // still bind them.
        thumbUrl = img_url;
        isAd = true;
        this.index = index;
    }

    public Photo(String img_url, String clickthrough_url, String id, int index) { // works with advertisements
        this(img_url, index);
        this.id = id;
        clickthroughUrl = clickthrough_url;
    }

    public Photo(String img_url, String doubleclick_id, String clickthrough_url, String id, int index) {  // works with advertisements
        this(img_url, clickthrough_url, id, index);
        doubleClickId = doubleclick_id;
    }

    //only works for advt
	public Photo(AdsData.Ad ad, int index) {
		// Chains to the clickthrough constructor and then sets doubleClickId, which gives the same
		// result as the five-argument constructor called with the ad's fields.
		this(ad.image_url, ad.clickthrough_url, ad.id, index);
		doubleClickId = ad.doubleclick_id;
	}
}
