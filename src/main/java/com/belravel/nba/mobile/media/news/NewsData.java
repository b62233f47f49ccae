/*
 * Holds one news article read from an XML Node, for article screens and for sharing. The
 * constructor copies child element texts into public fields, derives the display date and time
 * from the Timestamp element, and builds linkMap of neighbouring stories.
 * createLinkMapFromMediaItem can later replace that map using a MediaItem's previous and next
 * items. Being Serializable lets NewsNavigationFragment carry an instance in its argument Bundle,
 * from which only linkMap is read.
 */
package com.belravel.nba.mobile.media.news;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsData implements java.io.Serializable, ShareData
{
    private static final long serialVersionUID = -5238252246546280856L;

    /**
     * Child element names read by the constructor; NODE_IMG is also read as an attribute of the
     * Author element to get the author's picture.
     */
    private static final String NODE_ID = "Id";
    private static final String NODE_SOCIAL = "Social";
    private static final String NODE_SOCIAL_URL = "SocialUrl";
    private static final String NODE_DATE = "Date";
    private static final String NODE_AUTH = "Author";
    private static final String NODE_IMG = "ImageUrl";
    private static final String NODE_URL = "Url";
    private static final String NODE_HEAD = "Headline";
    private static final String NODE_DESCRIPTION = "Description";
    private static final String NODE_STORY = "Story";
    private static final String NODE_STORY_HTML = "StoryHtml";
    private static final String NODE_DISCLAIMER = "Disclaimer";

    public String id;
    /**
     * Starts as the raw Date element text, then is overwritten with a formatted date from the
     * timestamp, or with an empty string when parsing fails.
     */
    public String date;
    public String date_formatted;
    public String time;
    public String author;
    public String authorImageUrl;

    public String headline;
    public String subtitles;
    public String imageUrl;
    public String timestamp;
    public String story;
    public String storyHtml;
    public String storyUrl;

    public String baseUrl;

    public String disclaimer;
    public String readTime;

    // link elements
    public Map<String, Link> linkMap = new HashMap<>();

    public MediaItem nextMedia;
    public MediaItem prevMedia;

    public ArrayList<MediaItem> mediaItems = new ArrayList<>();

    public SocialShareData social;
    public String socialUrl;

    public NewsData(Node newsnode)
    {
        this.id = newsnode.getTextForChild(NODE_ID);
        this.socialUrl = newsnode.getTextForChild(NODE_SOCIAL_URL);
        this.social = new SocialShareData(newsnode.getChildWithName(NODE_SOCIAL));

        this.date = newsnode.getTextForChild(NODE_DATE);
        this.author = newsnode.getTextForChild(NODE_AUTH);
        this.authorImageUrl = newsnode.getChildWithName(NODE_AUTH).getAttributeWithName(NODE_IMG);
        this.imageUrl = newsnode.getTextForChild(NODE_IMG);
        this.storyUrl = newsnode.getTextForChild(NODE_URL);
        this.headline = newsnode.getTextForChild(NODE_HEAD);
        this.subtitles = newsnode.getTextForChild(NODE_DESCRIPTION);
        this.story = newsnode.getTextForChild(NODE_STORY);
        this.storyHtml = newsnode.getTextForChild(NODE_STORY_HTML);
        this.baseUrl = newsnode.getTextForChild("BaseUrl");
        this.disclaimer = newsnode.getTextForChild(NODE_DISCLAIMER);
        this.timestamp = newsnode.getTextForChild("Timestamp");
        this.readTime = newsnode.getTextForChild("EstimatedReadTime");

        // Copied before the try block so the raw Date text survives whatever happens to date
        // below.
        this.date_formatted = this.date;
        try
        {
            Date d = DateFormatter.parseIso8601(this.timestamp);
            this.time = DateFormatter.formatTime(d, false);
            // When either Config app check is true the _AUS day-of-week pattern is used, otherwise
            // the default one; neither includes the year.
            if (Config.isAFLApp() || Config.isAllBlacksApp()) {
                this.date = DateFormatter.formatDate(d, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS);
            }
            else {
                this.date = DateFormatter.formatDate(d, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR);
            }
        }
        catch (ParseException pe)
        {
            // A ParseException blanks both time and date, while date_formatted still holds the raw
            // text.
            this.time = "";
            this.date = "";
        }

        // Replaces the empty map from the field initializer with what Link.parseLinkMap reads from
        // the same node.
        this.linkMap = Link.parseLinkMap(newsnode);
    }

    /**
     * Rebuilds linkMap from scratch, dropping existing links, and adds an entry under Previous for
     * a prevItem and under Next for a nextItem, each copying id, title, date and image URL. A null
     * mediaItem leaves an empty map, so NewsNavigationFragment hides its links.
     */
    public void createLinkMapFromMediaItem(MediaItem mediaItem) {
        linkMap = new HashMap<>();
        if (mediaItem != null && mediaItem.prevItem != null) {
            Link link = new Link();
            link.type = "Previous";
            link.id = mediaItem.prevItem.id;
            link.title = mediaItem.prevItem.title;
            link.timestamp = mediaItem.prevItem.dateObject;
            link.imageUrl = mediaItem.prevItem.getImageUrl();
            linkMap.put("Previous", link);
        }
        if (mediaItem != null && mediaItem.nextItem != null) {
            Link link = new Link();
            link.type = "Previous";
            link.id = mediaItem.nextItem.id;
            link.title = mediaItem.nextItem.title;
            link.timestamp = mediaItem.nextItem.dateObject;
            link.imageUrl = mediaItem.nextItem.getImageUrl();
            linkMap.put("Next", link);
        }
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return social;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The literal Z means the time is read in the device's default time zone, not UTC, and only
     * the exact seconds-precision form matches; fractional seconds or a numeric offset fail. Month
     * 03, day 05 prints as Mar 5, a comma, then the year.
     */
    public String getShortDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        try {
            Date temp = sdf.parse(timestamp);
            return new SimpleDateFormat("MMM d',' yyyy").format(temp);
        } catch (ParseException e ) {
            // Failure is logged and gives an empty string instead of throwing to the caller.
            DLog.e("Could not format timestamp", e);
            return "";
        }
    }
}
