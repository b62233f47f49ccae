/*
 * Builds a serializable slide for a photo slideshow from either a media photo or a cheerleader
 * roster photo by copying their public fields. The media-photo path also carries ad data and, for
 * non-ads, cuts the HTML description down to its body element. The roster path adds a purchase
 * link and leaves the ad fields at false or null.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.data.Photo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SlideshowPhoto implements Serializable
{
    /**
     * Fixed, so instances serialized earlier can still be read after the class changes.
     */
    private static final long serialVersionUID = -8496827099178642351L;
	public String id;
	public String description;
	public String descriptionHTML;
	public String socialUrl;
	public String imageUrl;
	public SocialShareData social;
	public String purchaseUrl;

    public boolean isAd;
    public String clickthroughUrl;
    public String doubleClickId;
    public String CMSId;
    public String adobeAnalyticsId;
	public String slideShowTitle;

	//Custom Parameters
	public Map<String, List<String>> customParameters;


    /**
     * No constructor here sets this, so it starts at zero.
     */
    public int counter;

    public SlideshowPhoto(Photo photo)
    {
        super();
        id = photo.id;
        description = photo.description;
        descriptionHTML = photo.descriptionHTML;

        // keep only the <body> part of the HTML description
        if (!photo.isAd) {
            // The greedy .* runs span from the first "<body" to the last "</body>", tags
            // included; with no match the full HTML is kept.
            Pattern p = Pattern.compile("(?s)<body.*>.*</body>");
            Matcher m = p.matcher(photo.descriptionHTML);


            // Example: "<html><body><p>Hi</p></body></html>" becomes "<body><p>Hi</p></body>".
            if(m.find()) {
                descriptionHTML = m.group();

            }
        }

        socialUrl = photo.socialUrl;
        imageUrl = photo.imageUrl;
        social = photo.social;
        isAd = photo.isAd;
        clickthroughUrl = photo.clickthroughUrl;
        doubleClickId = photo.doubleClickId;
        CMSId = photo.CMSId;
        adobeAnalyticsId = photo.adobeAnalyticsId;
    }

    /**
     * Only the shared display fields and the purchase link are copied. descriptionHTML and the ad
     * fields stay null or false.
     */
    public SlideshowPhoto(CheerleaderRosterPhoto photo)
    {
        super();
        this.id = photo.id;
        this.description = photo.description;
        this.socialUrl = photo.socialUrl;
        this.imageUrl = photo.imageUrl;
        this.social = photo.social;
        this.purchaseUrl = photo.purchaseUrl;
    }

    public SlideshowPhoto()
    {
    }
}
