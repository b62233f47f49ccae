/*
 * Builds a display and playback model for one feed entry, mostly from an XML Node whose children
 * and attributes fill public fields. Smaller constructors cover ads, cards, video recaps and bare
 * id or URL items. Single-letter codes are turned into the nested enums by their fromString
 * methods, and the Type code string may hold several letters. The Node constructor derives
 * formatted dates, share data, filter tags and location-filled URLs once, at parse time, and other
 * code then reads the public fields directly. compareTo orders items by the parsed date, while
 * equals and hashCode depend only on id.
 */
package com.belravel.common.android.model;

import android.text.TextUtils;

import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaItem implements Serializable, Comparable<MediaItem>, ShareData, CardData.CardDataProvider
{
    private static final long serialVersionUID = 1L;

    /**
     * Banner data read from an Alert node; consumers check isPresent before using the colors and
     * label.
     */
    public class Alert implements Serializable
    {
        private static final long serialVersionUID = 3314210707714915336L;
        private String bgColor;
        private String textColor;
        private String label;
        public boolean isPresent = false;

        Alert(Node node)
        {
            bgColor = node.getTextForChild("BackgroundColor");
            textColor = node.getTextForChild("TextColor");
            label = node.getTextForChild("Label");

            // Only a non-empty label marks the alert present, so colors given without a label
            // still leave isPresent false.
            if(!TextUtils.isEmpty(label))
            {
                isPresent = true;
            }
        }

        public String getBgColor() { return bgColor; }
        public String getTextColor() { return textColor; }
        public String getLabel() { return label; }
    }

    public static enum Type
    {
        /**
         * Single types hold one distinct bit each (1, 2, 4, 8, 16), so masks can be OR-ed.
         * MULTIPLE and CARD start at 0, and MULTIPLE gets its mask and code string from
         * fromString.
         */
        NEWS(1), VIDEO(1 << 1), AUDIO(1 << 2), PHOTOS(1 << 3), BLOG(1 << 4), MULTIPLE(0), CARD(0);

        private int bitmask;
        private String types;

        Type(int bitmask)
        {
            this.bitmask = bitmask;
        }

        public void setMask(int bitmask)
        {
            this.bitmask = bitmask;
        }

        public int getBitmask()
        {
            return bitmask;
        }

        public void setTypes(String types)
        {
            this.types = types;
        }

        public String getTypes()
        {
            return types;
        }

        /**
         * s must be non-null, since s.length() is called first. Strings of length 0 or 1 go on to
         * the letter switch; longer strings are split into letters and their masks OR-ed together.
         */
        public static MediaItem.Type fromString(String s)
        {
            switch (s.length())
            {

                case 0:
                case 1:
                    break;

                default:
                    int bitmask = 0;
                    // The code string and mask are stored on the single shared MULTIPLE constant,
                    // so each multi-letter parse overwrites them for every item whose type is
                    // MULTIPLE.
                    Type.MULTIPLE.setTypes(s);
                    for(int i = 0; i < s.length(); i++)
                    {
                        String str = new String(new char[]{ s.charAt(i) });
                        // Each letter goes back through the single-letter path. Unknown letters
                        // count as NEWS, so "NV" gives 1|2 = 3 and "XV" also gives 3.
                        bitmask |= fromString(str).getBitmask();
                    }
                    Type.MULTIPLE.setMask(bitmask);
                    return Type.MULTIPLE;

            }

            switch (s)
            {
                case "N":
                    return Type.NEWS;

                case "G":
                    return Type.PHOTOS;

                case "B":
                    return Type.BLOG;

                case "V":
                    return Type.VIDEO;

                case "A":
                    return Type.AUDIO;

            }

            // Any other code falls back to NEWS
            return Type.NEWS;
        }

        /**
         * MULTIPLE and CARD fall to the default and read as "News Article".
         */
        public static String toReadableType(Type type)
        {
            switch (type)
            {
                case NEWS:
                    return "News Article";
                case VIDEO:
                    return "Video";
                case AUDIO:
                    return "Audio";
                case PHOTOS:
                    return "Photo Gallery";
                case BLOG:
                    return "Blog Entry";
                default:
                    return "News Article";
            }
        }

        public static String toCardLabel(Type type)
        {
            switch (type)
            {
                case NEWS:
                    return "NEWS";
                case VIDEO:
                    return "VIDEO";
                case AUDIO:
                    return "AUDIO";
                case PHOTOS:
                    return "GALLERY";
                case BLOG:
                    return "BLOG";
                case MULTIPLE:
                    return "MEDIA";
                default:
                    return "NEWS";
            }
        }

        /**
         * For MULTIPLE this returns the first letter of the most recently parsed code string, so
         * "VN" yields 'V'. With no stored string it returns 'N'.
         */
        public static char toChar(Type type)
        {
            switch (type)
            {
                case NEWS:
                    return 'N';
                case VIDEO:
                    return 'V';
                case AUDIO:
                    return 'A';
                case PHOTOS:
                    return 'P';
                case BLOG:
                    return 'B';
                case MULTIPLE:
                    if(!TextUtils.isEmpty(type.getTypes())) {
                        return type.getTypes().charAt(0);
                    }
                    return 'N';
                default:
                    return 'N';
            }
        }

        /**
         * Static method that converts Ad Type to MediaItem Type
         */
        public static MediaItem.Type fromAdType(AdData.Type type)
        {
            // Only AUDIO maps to AUDIO; every other ad type, YOUTUBE included, becomes VIDEO.
            switch (type)
            {
                case VIDEO:
                    return MediaItem.Type.VIDEO;
                case AUDIO:
                    return MediaItem.Type.AUDIO;
                case YOUTUBE:
                    return MediaItem.Type.VIDEO;
                default:
                    return MediaItem.Type.VIDEO;
            }
        }
    }

    public static enum Subtype
    {
        NATIVE, WEBSITE, YCURL;

        /**
         * Static method that converts a Subtype from string
         */
        public static Subtype fromString(String s)
        {
            // Switching on a null String throws NullPointerException. Unknown codes fall back to
            // NATIVE.
            switch (s)
            {
                case "N":
                    return NATIVE;
                case "W":
                    return WEBSITE;
                case "Y":
                    return YCURL;
                default:
                    return NATIVE;
            }
        }
    }

    public static enum VideoType
    {
        NATIVE, YOUTUBE, TURNER, OOYALA, FACEBOOK;

        /**
         * Static method that converts a VideoType from string
         */
        public static VideoType fromString(String s)
        {
            // Codes other than the five listed, including "", give NATIVE; a null code throws
            // NullPointerException in the switch.
            switch (s)
            {
                case "N":
                    return NATIVE;
                case "Y":
                    return YOUTUBE;
                case "T":
                    return TURNER;
                case "O":
                    return OOYALA;
                case "F":
                    return FACEBOOK;
                default:
                    return NATIVE;
            }
        }
    }

    public static enum ThumbnailType
    {
        SMALL, LARGE;

        public static ThumbnailType fromString(String s)
        {
            // Only the exact code "S" means SMALL, so any other text, such as "s", gives LARGE.
            if (s.equals("S"))
            {
                return SMALL;
            }
            else
            {
                return LARGE;
            }
        }
    }

    private static final String ATTR_TYPE = "Type";
    private static final String NODE_DATE = "Date";
    private static final String NODE_TITLE = "Title";
    private static final String NODE_THUMB = "ImageUrl";
    private static final String NODE_ID = "Id";
    private static final String NODE_URL = "MediaUrl";
    private static final String NODE_AUTHOR = "Author";
    private static final String NODE_DURATION = "Duration";
    private static final String NODE_SOCIAL_URL = "SocialUrl";
    private static final String NODE_DESCR = "Description";
    private static final String NODE_SPONSOR_TAG = "SponsorTag";
    private static final String NODE_SOCIAL = "Social";
    private static final String NODE_TAXONOMY = "Taxonomy";
    private static final String NODE_TAXONOMY_TAGS = "Tags";
    private String mResourceMajor;
    private String mResourceMinor;

    public static String DATE_STRING_FORMAT = "MMM d, h:mm a";
    /**
     * Placeholders inside Turner video URLs that the Node constructor replaces with the configured
     * latitude and longitude.
     */
    public static final String LAT_SLUG = "?LAT?";
    public static final String LONG_SLUG = "?LNG?";

    /**
     * The node the item was parsed from, kept as is; it stays null for items built by the other
     * constructors.
     */
    public Node rootNode;
    public String id;
    public String publisher;
    public String url;
    public String socialUrl;
    public String title;
    public String date;
    public String thumbUrl;
    public String imageURL;
    public String subscribeUrl;
    public String time_formatted;
    public String date_formatted;
    public String description;
    public String nextMediaItemId;
    public String prevMediaItemId;
    public String author;
    public String video_id;
    public String ad_channel;
    public String ad_tag_url;
    public VideoType video_type;
    public String sponsorUrl;

    public String groupId;

    public Type type;
    /** This item's own type bitmask; for MULTIPLE, the OR of the masks of its type codes. */
    public int typeMask;
    public Subtype subtype;
    public String timestamp;
    public boolean live_now;
    public boolean live_event;
    public boolean is_feature;
    public boolean exclusive;

    public boolean showingSponsor;
    public AdsData.Ad ad;
    public boolean inMarketAd;
    public boolean isInlineAd;
    public SocialShareData social;
    public String adobeAnalyticsId;

    public Alert alertData;

    public boolean hasHeaderAction;
    public boolean isMediaAutoplayItem;
    public boolean isMediaQueued;
    public boolean isMediaListHeader;
    public boolean isPlayingNext;
    public MediaItem nextItem;
    public MediaItem prevItem;

    public String featureImageUrl;
    public String fullImageUrl;
    public String CMSId;
    public String contentId;
    public long durationMillis;
    /**
     * Created only by the Node constructor, so it is null on items built any other way.
     */
    public HashMap<String, LinkedList<String>> filterItems;
    public ArrayList<String> taxonomyTags;

    public String date_string;
    private String cardXML;
    /**
     * Starts from an empty node so that items not built from XML still return a non-null CardData;
     * the Node constructor replaces it.
     */
    private CardData cardData = new CardData(new Node());

    public boolean typeNoMedia;

    public ThumbnailType thumbnailType;

    public boolean shouldRestrictSize;

    public Date dateObject;

    public String sourceListPath;

    /**
     * Items built from an ad get no social data, so getSocial returns null for them.
     */
    public MediaItem(AdsData.Ad ad)
    {
        this.title = ad.title;
        this.url = ad.clickthrough_url;
        this.id = ad.id;
        this.type = MediaItem.Type.fromAdType(AdData.Type.fromString(ad.type));

    }
    public MediaItem(Type type, String url)
    {
        this.type = type;
        // For CARD items the string is card XML and goes into cardXML, leaving url null.
        if(type.equals(Type.CARD)) {
            this.cardXML = url;
        } else {
            this.url = url;
        }
        this.social = new SocialShareData(new Node());
        social.isShareable = false;

    }

    public MediaItem(String tag_url)
    {
        this.url = tag_url;
        this.social = new SocialShareData(new Node());;
        social.isShareable = false;

    }

    public MediaItem(VideoRecap vr) {
        this.url = vr.video_url;
        this.id = vr.id;
        this.type = Type.VIDEO;
        this.social = new SocialShareData(new Node());;
        social.isShareable = false;
    }

    public MediaItem(Node make)
    {
        rootNode = make;
        String typeCodes = make.getAttributeWithName(ATTR_TYPE);
        type = Type.fromString(typeCodes);
        // Computed on the item itself, so it is not affected when a later parse overwrites the
        // shared MULTIPLE mask. For "V" it is 2. An empty code string leaves it 0 while type
        // becomes NEWS.
        for (int i = 0; i < typeCodes.length(); i++) typeMask |= Type.fromString(typeCodes.substring(i, i + 1)).getBitmask();
        subtype = Subtype.fromString(make.getAttributeWithName("Subtype"));
        filterItems = new HashMap<>();
        taxonomyTags = new ArrayList<>();

        id = make.getTextForChild(NODE_ID);
        if (TextUtils.isEmpty(id)) {
            // Feeds that spell the element "ID" are accepted when "Id" gives no text.
            id = make.getTextForChild("ID");
        }
        url = make.getTextForChild(NODE_URL);

        // Sponsor URL and the InMarketOnly flag are read only when a SponsorTag child exists;
        // otherwise they stay null and false.
        if(make.hasChildWithName(NODE_SPONSOR_TAG))
        {
            Node sponsorTag = make.getChildWithName(NODE_SPONSOR_TAG);
            sponsorUrl = sponsorTag.getTextForChild("Url");
            inMarketAd = sponsorTag.getBooleanAttributeWithName("InMarketOnly");
        }

        date = make.getTextForChild(NODE_DATE);
        title = make.getTextForChild(NODE_TITLE);

        thumbUrl = make.getTextForChild(NODE_THUMB);
        imageURL = make.getTextForChild("ImageURL");
        featureImageUrl = make.getTextForChild("FullImageUrl");

        subscribeUrl = make.getTextForChild("SubscribeUrl");

        nextMediaItemId = make.getTextForChild("NextId");
        prevMediaItemId = make.getTextForChild("PreviousId");

        author = make.getTextForChild(NODE_AUTHOR);
        // Duration is read as a long defaulting to 0 and is treated as milliseconds by
        // getFormattedMediaDuration.
        durationMillis = make.getLongChildWithName(NODE_DURATION, 0);
        // Without a media-level social URL, the share URL falls back to the media URL (except for NBA builds).
        socialUrl = make.getTextForChild(NODE_SOCIAL_URL);

        social = new SocialShareData(make.getChildWithName(NODE_SOCIAL));
        // SocialShareData may enable sharing through its IsEnabled attribute, but an item with no
        // Social child is always made non-shareable here.
        if (!make.hasChildWithName(NODE_SOCIAL))
        {
            social.isShareable = false;
        }

        if (TextUtils.isEmpty(socialUrl) && !BaseConfig.isNBAFeature()) {
            social.url = url;
        }

        description = make.getTextForChild(NODE_DESCR);

        exclusive = make.getBooleanChildWithName("Exclusive");

        // The literal is compared first, so a missing RestrictSize child gives false instead of
        // throwing.
        shouldRestrictSize = "7".equals(make.getTextForChild("RestrictSize"));

        if(make.hasChildWithName("ThumbnailType"))
        {
            thumbnailType = ThumbnailType.fromString(make.getTextForChild("ThumbnailType"));
        }

        timestamp = make.getTextForChild("Timestamp");

        /* Based on the timestamp, generate the display strings for time and date */
        try
        {
            // When parseIso8601 throws, dateObject and date_string stay null, and compareTo then
            // places the item after dated ones.
            dateObject = DateFormatter.parseIso8601(timestamp);
            time_formatted = DateFormatter.formatTime(dateObject, false);
            date_formatted = DateFormatter.formatNumericDate(dateObject);
            // A new SimpleDateFormat is built per item with Locale.US, so month abbreviations and
            // AM/PM are always in English whatever the device locale.
            date_string = DateFormatter.formatDate(dateObject, new SimpleDateFormat(DATE_STRING_FORMAT, Locale.US));

        }
        catch (ParseException e)
        {
            time_formatted = "";
            // The raw Date child text stands in for the numeric date, so the date display still
            // has text when the timestamp is not parseable.
            date_formatted = date;
        }

        live_event = make.getBooleanChildWithName("LiveEvent");
        live_now = make.getBooleanChildWithName("LiveNow");

        is_feature = make.getBooleanAttributeWithName("Featured");

        Node videoNode = make.getChildWithName("Video");

        // The Video node's Type code picks the player family, falling back to NATIVE for unknown
        // codes.
        video_type = VideoType.fromString(videoNode.getAttributeWithName(ATTR_TYPE));

        // fullImageUrl stays null without a FullImageUrl child, while featureImageUrl above reads
        // the same child regardless.
        if(make.hasChildWithName("FullImageUrl"))
        {
            fullImageUrl = make.getTextForChild("FullImageUrl");
        }

        video_id = videoNode.getAttributeWithName("Id");

        if (video_type == VideoType.TURNER)
        {

            // Coordinates are rendered with at most four decimals and a '.' separator, so a
            // latitude of 40.712776 becomes "40.7128" in the URL.
            String lat = formatLocationValue(BaseConfig.BEST_LAT);
            String lng = formatLocationValue(BaseConfig.BEST_LONG);

            // url must be non-null here because replace is called on it; both placeholders are
            // replaced wherever they occur.
            String newUrl = url.replace(LAT_SLUG, lat);
            newUrl = newUrl.replace(LONG_SLUG, lng);
            url = newUrl;
            contentId = make.getTextForChild("ContentId");
        }

        if (make.hasChildWithName("Tags"))
        {
            for(Node tag : make.getChildWithName("Tags").getChildrenWithName("Tag"))
            {
                // Tags are grouped by their Filter attribute in document order, so two tags
                // sharing one filter end up in a single list of two texts.
                if (!filterItems.containsKey(tag.getAttributeWithName("Filter")))
                {
                    filterItems.put(tag.getAttributeWithName("Filter"), new LinkedList<String>());
                }

                filterItems.get(tag.getAttributeWithName("Filter")).add(tag.text);
            }
        }

        Node adsNode = make.getChildWithName("Ads");
        Node prerollAdsNode = adsNode.getChildWithName("Preroll");

        ad_channel = prerollAdsNode.getTextForChild("Channel");
        ad_tag_url = prerollAdsNode.getTextForChild("AdTagURL");

        if(make.hasChildWithName("Group"))
        {
            groupId = make.getTextForChild("Group");
        }

        CMSId = make.getTextForChild("Guid");

        Node taxonomyTagsNode = make.getChildWithName("Taxonomy").getChildWithName("Tags");
        if(taxonomyTagsNode != null && taxonomyTagsNode.hasChildren())
        {
            // Every child of Taxonomy/Tags is taken, whatever its element name.
            for(Node tag : taxonomyTagsNode.getAllChildren())
            {
                taxonomyTags.add(tag.text);
            }
        }

        adobeAnalyticsId = make.getTextForChild("AdobeAnalyticsId");

        if(!TextUtils.isEmpty(adobeAnalyticsId))
        {
            // subtype is always set earlier in this constructor, so its toString is available for
            // the log line.
            DLog.v("ADOBEANALYTICS@", "Present for type:" + this.type.toString() + ",subtype:" + this.subtype.toString() + ",id:" + this.id);
        }

        this.publisher = make.getTextForChild("Publisher");

        this.cardData = new CardData(make.getChildWithName("CardData"));

        this.alertData = new Alert(make.getChildWithName("Alert"));
        this.sourceListPath = make.getTextForChild("ListPath");
    }

    /**
     * Inline ad placeholders keep only the ad and the flag; title, id, type and social stay null.
     */
    public MediaItem(AdsData.Ad ad, boolean isInlineAd)
    {
        this.ad = ad;
        this.isInlineAd = isInlineAd;

    }


    /**
     * Orders items newest first. Items without a date sort after dated items and compare equal
     * to each other.
     */
    @Override
    public int compareTo(MediaItem mediaItem)
    {

        if (dateObject != null && mediaItem.dateObject != null)
        {
            return -(dateObject.compareTo(mediaItem.dateObject));
        }
        else
        {
            // With this item dated and the other not, Boolean.compare(false, true) gives -1, so
            // the dated item comes first.
            return Boolean.compare(dateObject == null, mediaItem.dateObject == null);
        }
    }

    public MediaItem(String id, String title) {
        this.id = id;
        this.title = title;
        this.social = new SocialShareData(new Node());;
        this.social.isShareable = false;
    }

    public MediaItem(String id, Type type) {
        this.id = id;
        this.type = type;
        this.social = new SocialShareData(new Node());;
        this.social.isShareable = false;
    }

    /**
     * Uses Locale.US symbols so the separator is '.' even on locales that use a comma. "#.####"
     * drops trailing zeros, so -74.0 prints as "-74".
     */
    private static String formatLocationValue(double value)
    {
        DecimalFormatSymbols decimalFormat = new DecimalFormatSymbols(Locale.US);
        decimalFormat.setDecimalSeparator('.');
        return new DecimalFormat("#.####", decimalFormat).format(value);
    }

    @Override
    public String getImageUrl() {
        return this.thumbUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return this.social;
    }

    @Override
    public String getHeadline() {
        return this.title;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public CardData getCardData() {
        return cardData;
    }

    public String getResourceMajor() {
        return mResourceMajor;
    }

    public void setResourceMajor(String resourceMajor) {
        this.mResourceMajor = resourceMajor;
    }

    public String getResourceMinor() {
        return mResourceMinor;
    }

    public void setResourceMinor(String resourceMinor) {
        this.mResourceMinor = resourceMinor;
    }

    @Override
    public boolean equals(Object obj) {
        if ( obj == null || !(obj instanceof MediaItem) ) {
            return false;
        }
        String userName = ((MediaItem)obj).id;
        if (userName == null) {
            return this.id == null;
        }
        return userName.equals(this.id);
    }

    @Override
    public int hashCode() {
        // Uses the id's hash so it matches equals for non-null ids; without an id it falls back to
        // Object's hash.
        if (id != null) {
            return id.hashCode();
        }
        else {
            return super.hashCode();
        }
    }

    public String getFormattedMediaDuration() {
        // Minutes are counted in full and never wrap into hours, so 3,725,000 ms gives 62 minutes
        // and the result "62:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(this.durationMillis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(this.durationMillis - TimeUnit.MINUTES.toMillis(minutes));

        // Seconds below ten get a leading zero: 125,000 ms gives 2 minutes, and the remaining
        // 5,000 ms is 5 seconds, so the result is "2:05".
        if (seconds < 10) {
            return minutes + ":0" + seconds;
        }

        return minutes + ":" + seconds;
    }
}
