/*
 * Builds home-screen card models from a parsed XML node tree and exposes them through the
 * ShadowCard interface. The Node constructor reads type attributes into enums with Unknown or
 * Default fallbacks. It then parses the header, views, layout, parameters, style, buttons and
 * key/value data, and last pushes style-derived shadow and background settings down to each view.
 * nodeToCardList turns a "Cards" node into a list, skipping cards flagged hideCard. Repeat and
 * simulated-header copies come from newCard, which hands the same parameters object to every copy,
 * so one repetition counter is shared between a card and its copies. Static getters return the
 * first item of a card's list data when it matches a requested class.
 */
package com.belravel.nba.mobile.home.cards;

import android.util.Log;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.CardData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.LeaderCategory;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.loyalty.model.achievement.Achievement;
import com.belravel.loyalty.model.achievement.AchievementHistory;
import com.belravel.loyalty.model.program.LoyaltyHubProgram;
import com.belravel.loyalty.model.rewards.RewardTransaction;
import com.belravel.loyalty.model.voucher.VoucherHistory;
import com.belravel.nba.mobile.accounts.data.Event;
import com.belravel.nba.mobile.accounts.data.PicksActivityData;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.home.data.PlayerGameStats;
import com.belravel.nba.mobile.home.data.ScheduleGameList;
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems;
import com.belravel.nba.mobile.hub.data.Information;
import com.belravel.nba.mobile.infogate.data.InfoGateData;
import com.belravel.nba.mobile.injury.InjuryData;
import com.belravel.nba.mobile.injury.InjuryPlayer;
import com.belravel.nba.mobile.messagecentre.Message;
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachBioData;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.survey.model.feedback.Feedback;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import verticalVideo.carousel.Stories;

/**
 * Card Class manages all the Card attributes, content object and card types.
 */
public class Card implements ShadowCard, Comparable<Card> {

    //region ENUMS

    //CARD_TYPE
    public enum CardType {
        /**
         * Parsed cards get their value from the "Type" attribute by exact, case-sensitive enum
         * name, and unmatched names become Unknown. SimulatedHeader is never parsed here:
         * makeHeaderCard assigns it.
         */
        Grid, CustomPhoto, Table, Carousel, Pager, Single,
        MenuSection, Repetition, SimulatedHeader, Unknown,
    }

    //CARD_CONTENT_TYPE
    public enum ContentType {
        /**
         * Matched by exact enum name against the "ContentType" attribute; a name not listed here
         * becomes Unknown, so a new server value needs a new constant.
         */
        Schedule, GameStats, Media, Views,
        Highlights, LiveCameras, Players,
        Playoffs, Draft, MenuItem, Games,
        GameSchedule, Web, GameBox, Roster,
        ScheduleList, TeamStats, GameShots, TopCategory,
        PlayerStats, Events, TeamStatsLeaders,
        Standings, PlayerInjuries, TeamInjuries,
        GameFlow, Countdown, SSOProfile, Loyalty,
        LoyaltyVoucher, LoyaltyAchievement, LoyaltyActivity,
        LoyaltyVoucherActivity, LoyaltyRewardTransaction,
        UserInput, SSOForm, Ad, CoachDetail, Coaches, Cheerleaders, CheerleaderDetail, Injuries, HTML, Survey, MemberInfo, SavedMedia,
        AutoRefreshToggle, MessageCenter, PushToggle, PicksActivity,
        ArticleTextPicker, AppVersion, PersonalizedJersey, Stories, Story, TicketSeats, Storyteller, Unknown,
    }

    //CARD BACKGROUND_TYPE
    public enum BackgroundType {
        /**
         * A missing or empty "BackgroundType" attribute maps to Default, while a non-empty
         * unrecognised name leaves the field null.
         */
        Default, None,
    }
    //endregion

    //region ATTRIBUTES
    public String id;
    public String analyticsId;
    public String internalName;
    public CardType cardType;
    /**
     * Stays at Integer.MAX_VALUE unless a "numItems" data entry sets it; copies made by newCard
     * carry the value over.
     */
    private int mediaListItemCount = Integer.MAX_VALUE;
    public String mediaListMoreLink;
    public ContentType contentType;
    public BackgroundType backgroundType;
    public Header header;
    public View[] views;
    public Button[] buttons;
    private Layout layout;
    private Parameters parameters;
    /**
     * Holds the parsed views as a List for XML cards and a one-element list holding the ad for ad
     * cards; copies start with null. The static item getters only find items when this is a List.
     */
    private Object data;
    /**
     * Written by the Header constructor, not by Card itself, so it is true only for cards whose
     * header node had some content; copies never build a Header and keep false.
     */
    private boolean hasHeader;
    private Style style;
    private HashMap<String, String> additionalData;
    private String mChildBackgroundType;
    private int startingColumnIndex;
    public boolean containsStats = false;
    private boolean hasChildShadow;
    private boolean childShadowVisible;
    public boolean isFullWidth;
    public AdsData.Ad ad;
    public boolean isInlineAd;
    public boolean hideCard;

    public boolean isEvent;
    public VenueEvent event;

    /**
     * Used only for ordering in compareTo; defaults to 0 when the attribute is absent.
     */
    public int inlinePosition;

    //endregion

    //region CONSTRUCTOR

    public Card() {
        // An empty-node Parameters keeps getParameters from returning null before any XML is
        // parsed, using the fallback values the Parameters constructor passes in.
        parameters = new Parameters(new Node());
        additionalData = new HashMap<>();
    }

    /**
     * Ad cards leave cardType null; data is a one-element list so getInlineAdItem can find the ad.
     */
    public Card(AdsData.Ad ad, boolean inlineAd) {
        parameters = new Parameters(new Node());
        additionalData = new HashMap<>();
        this.ad = ad;
        isInlineAd = inlineAd;
        // A Style from an empty node gives getResolvedPreset a Style to read for ad cards.
        style = new Style(new Node());
        contentType = ContentType.Ad;
        ArrayList<Object> data = new ArrayList<>();
        data.add(ad);
        this.data = data;
    }

    //Construct a card wrapping a venue event
    public Card(VenueEvent event) {
        parameters = new Parameters(new Node());
        additionalData = new HashMap<>();
        // The event is kept in the event field rather than in data, so getEventItem returns null
        // for this card unless setData is called.
        isEvent = true;
        this.event = event;
    }

    public Card(Node cardNode) {
        parameters = new Parameters(new Node());
        additionalData = new HashMap<>();

        try {
            // Enum valueOf is case-sensitive, so "grid" would not match Grid and falls into the
            // Unknown branch.
            cardType = CardType.valueOf(cardNode.getAttributeWithName("Type"));
        } catch (IllegalArgumentException ex) {
            cardType = CardType.Unknown;
            ex.printStackTrace();
        }

        try {
            contentType = ContentType.valueOf(cardNode.getAttributeWithName("ContentType"));
            // Players content always overrides the declared type: Type="Grid" with
            // ContentType="Players" ends up as Carousel.
            if (contentType == Card.ContentType.Players) {
                cardType = CardType.Carousel;
            }
        } catch (IllegalArgumentException ex) {
            contentType = ContentType.Unknown;
            ex.printStackTrace();
        }

        // Missing and empty both give Default; a name such as "Dark" that is not an enum constant
        // gives null instead.
        boolean exists = cardNode.hasAttributeWithName("BackgroundType");
        boolean backgroundIsEmpty = cardNode.getAttributeWithName("BackgroundType").equals("");
        // May be forced to true later while parsing views, so this is only the starting value.
        isFullWidth = cardNode.getBooleanAttributeWithName("FullWidth");
        inlinePosition = cardNode.getIntAttributeWithName("InlinePosition", 0);

        if (!exists || backgroundIsEmpty) {
            backgroundType = Card.BackgroundType.Default;
        } else {
            try {
                backgroundType = BackgroundType.valueOf(cardNode.getAttributeWithName("BackgroundType"));
            } catch (IllegalArgumentException ex) {
                backgroundType = null;
                ex.printStackTrace();
            }
        }

        analyticsId = cardNode.getTextForChild("AnalyticsID");
        internalName = cardNode.getTextForChild("InternalName");

        //Get ID from parameters
        Node paramsNode = cardNode.getChildWithName("Parameters");

        // The ID is read before the views because each View is constructed with it.
        id = paramsNode.getTextForChild("ID");

        //Set card header
        header = new Header(cardNode.getChildWithName("Header"));

        //Parse the card's views
        if (cardNode.hasChildWithName("Views")) {
            List<View> data = new ArrayList<>();
            Node viewsNode = cardNode.getChildWithName("Views");
            for (Node viewNode : viewsNode.getChildrenWithName("View")) {
                View view = new View(viewNode, id);
                DLog.v("CARDS", "checking ycurls for card: " + id + "/" + analyticsId);

                //Skip views whose type could not be resolved
                if (view.type != null) {
                    data.add(view);
                    // Any one view of these four types marks the whole card as containing stats.
                    if (view.type == View.ViewType.GameFlow || view.type == View.ViewType.GameMatchup ||
                            view.type == View.ViewType.ShotTracker || view.type == View.ViewType.Standings) {
                        containsStats = true;
                    }

                    // In AFL builds a standings view widens the card regardless of the FullWidth
                    // attribute.
                    if (Config.isAFLApp() && view.type == View.ViewType.Standings) {
                        isFullWidth = true;
                    }
                }
            }

            // data and views hold the same View objects, as a List and as an array; without a
            // Views node both stay null.
            this.data = data;
            this.views = data.toArray(new View[]{});
        }

        layout = new Layout(cardNode.getChildWithName("Layout"));
        // Replaces the placeholder Parameters built at the top of the constructor; the node was
        // already read above for the ID.
        parameters = new Parameters(paramsNode);
        style = new Style(cardNode.getChildWithName("Style"));

        if (cardNode.hasChildWithName("Buttons")) {
            List<Button> data = new ArrayList<>();
            Node viewsNode = cardNode.getChildWithName("Buttons");
            for (Node viewNode : viewsNode.getChildrenWithName("Button")) {
                Button item = new Button(viewNode);
                // A button is kept only if one of its URLs is supported, and pickValidUrl may
                // rewrite its URL field to the chosen one.
                if (item.pickValidUrl()) {
                    data.add(item);
                }
            }
            this.buttons = data.toArray(new Button[]{});
        }

        if (cardNode.hasChildWithName("Data")) {
            for (Node entry : cardNode.getChildWithName("Data").getChildrenWithName("Entry")) {
                // Every entry is stored in additionalData; a repeated key keeps its last value,
                // both here and in the three typed fields below.
                additionalData.put(entry.getAttributeWithName("Key"), entry.getAttributeWithName("Value"));
                if ("numItems".equals(entry.getAttributeWithName("Key"))) {
                    // A non-numeric or missing value falls back to the 0 passed here, not to
                    // Integer.MAX_VALUE.
                    mediaListItemCount = entry.getIntAttributeWithName("Value", 0);
                }
                if ("moreYCUrl".equals(entry.getAttributeWithName("Key"))) {
                    mediaListMoreLink = entry.getAttributeWithName("Value");
                }
                if ("StartingColumnIndex".equals(entry.getAttributeWithName("Key"))) {
                    startingColumnIndex = entry.getIntAttributeWithName("Value", 0);
                }
            }
        }

        if (cardNode.hasChildWithName("Style")) {
            if (cardNode.getChildWithName("Style").hasChildWithName("ChildBackgroundType")) {
                mChildBackgroundType = cardNode.getChildWithName("Style").getTextForChild("ChildBackgroundType");
            }
            if (cardNode.getChildWithName("Style").hasChildWithName("ViewShadowVisible")) {
                // hasChildShadow records that the setting is present at all, so views are only
                // touched when the style states it, even when the value is false.
                hasChildShadow = true;
                childShadowVisible = cardNode.getChildWithName("Style").getBooleanChildWithName("ViewShadowVisible");
            } else {
                hasChildShadow = false;
            }
        }

        // This runs after the views are built, because the Style node is read only after the Views
        // loop.
        if (hasChildShadow && views != null) {
            for (View view : views) {
                view.setShadowVisible(childShadowVisible);
            }
        }
        if (mChildBackgroundType != null && views != null) {
            for (View view : views) {
                view.setViewBackgroundType(mChildBackgroundType);
            }
        }
    }

    //endregion

    public Card(CardType cardType, ContentType contentType, BackgroundType backgroundType, String id, String analyticsId, Header header, View[] views, Button[] buttons, boolean containsStats, boolean hideCard, boolean isInlineAd, boolean isEvent, boolean isFullWidth, AdsData.Ad ad, VenueEvent event, int inlinePosition, int mediaListItemCount, String mediaListMoreLink, String mChildBackgroundType, Layout layout, Parameters parameters, Style style) {
        // Copy constructor used by newCard. It starts with an empty additionalData, and it never
        // sets internalName, startingColumnIndex or hasHeader, so copies keep their defaults for
        // these.
        this.parameters = new Parameters(new Node());
        additionalData = new HashMap<>();
        this.cardType = cardType;
        this.contentType = contentType;
        this.backgroundType = backgroundType;
        this.id = id;
        this.analyticsId = analyticsId;
        this.header = header;
        this.views = views;
        this.buttons = buttons;
        this.containsStats = containsStats;
        this.hideCard = hideCard;
        this.isInlineAd = isInlineAd;
        this.isEvent = isEvent;
        this.isFullWidth = isFullWidth;
        this.ad = ad;
        this.event = event;
        this.inlinePosition = inlinePosition;
        this.mediaListItemCount = mediaListItemCount;
        this.mediaListMoreLink = mediaListMoreLink;
        this.mChildBackgroundType = mChildBackgroundType;
        this.layout = layout;
        // The Parameters object is shared, not rebuilt, so decrementRepetitions on any copy lowers
        // the count seen by the source card too.
        this.parameters = parameters;
        // Copies carry no data; callers must call setData before the item getters can find
        // anything.
        this.data = null;
        this.style = new Style(style);
        // Marks every card made through this constructor, including simulated header cards.
        this.repeated = true;
    }


    @Override
    public boolean equals(Object o) {
        // Equality rests on analyticsId alone, so a repeat copy equals its source, and all
        // simulated header cards, whose ID is "", equal each other.
        if (this == o) return true;
        if (!(o instanceof Card)) return false;
        Card card = (Card) o;
        return Objects.equals(analyticsId, card.analyticsId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent in
        // hash-based collections.
        return Objects.hash(analyticsId);
    }

    @Override
    public String toString() {
        // Calling getResolvedPreset here also updates the cached resolvedPreset field.
        return String.format("CardType:%s  | ContentType:%s  |  AnalyticsID:%s  | Resolved Preset:%s", cardType, contentType, analyticsId, getResolvedPreset());
    }

    /**
     * Expects a "Cards" child holding "Card" children; cards flagged hideCard are left out, and
     * order follows the XML.
     */
    public static ArrayList<Card> nodeToCardList(Node node) {
        ArrayList<Card> cards = new ArrayList<>();
        Node cardsNode = node.getChildWithName("Cards");
        for (Node cardNode : cardsNode.getChildrenWithName("Card")) {
            Card card = new Card(cardNode);
            if(!card.hideCard) {
                cards.add(card);
            }
        }
        return cards;
    }

    //region Parameters Nested Class

    public class Parameters {

        //-1 repeats the card infinitely
        private static final int REPEAT_INFINITE = -1;
        /**
         * Fallbacks used when the Parameters node lacks GridNumColumns or CarouselMaxLength.
         */
        private static final int DEFAULT_GRID_NUM_COLUMNS = 3;
        private static final int DEFAULT_CAROUSEL_MAX_LENGTH = 6;

        private String path;
        private String sourceID;
        private int repetitionsRemaining;
        private final int cluster;
        private final int carouselMaxLength;
        private final int gridNumColumns;
        private String authFeatureID;

        Parameters(Node xml) {
            this.path = xml.getTextForChild("Path");
            this.sourceID = xml.getTextForChild("SourceID");
            this.authFeatureID = xml.getTextForChild("AuthFeatureID");
            // Cluster defaults to 1; hasRepetitionsRemaining treats 0 or below as no repetitions.
            this.cluster = xml.getIntChildWithName("Cluster", 1);
            // Defaults to REPEAT_INFINITE, so a card without RepetitionMaxLength repeats without
            // limit.
            this.repetitionsRemaining = xml.getIntChildWithName("RepetitionMaxLength", REPEAT_INFINITE);
            this.carouselMaxLength = xml.getIntChildWithName("CarouselMaxLength", DEFAULT_CAROUSEL_MAX_LENGTH);
            this.gridNumColumns = xml.getIntChildWithName("GridNumColumns", DEFAULT_GRID_NUM_COLUMNS);
        }

        public String getSourceID() {
            return sourceID;
        }

        public void setSourceID(String sourceID) {
            this.sourceID = sourceID;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getCluster() {
            return cluster;
        }

        public String getAuthFeatureID() {
            return authFeatureID;
        }

        /**
         * Infinite and exhausted counts are left alone. With RepetitionMaxLength 2, two calls
         * reach 0, and further calls keep it at 0 rather than going negative into the infinite
         * marker.
         */
        void decrementRepetitions() {
            if (repetitionsRemaining == REPEAT_INFINITE || repetitionsRemaining <= 0)
                return;
            repetitionsRemaining--;
        }

        /**
         * Both conditions must hold: Cluster 0 disables repetition even when the count is
         * infinite.
         */
        boolean hasRepetitionsRemaining() {
            return cluster > 0 &&
                    (repetitionsRemaining == REPEAT_INFINITE || repetitionsRemaining > 0);
        }

        public int getRepetitionsRemaining() {
            return repetitionsRemaining;
        }

        public int getCarouselMaxLength() {
            return carouselMaxLength;
        }

        public int getGridNumColumns() {
            return gridNumColumns;
        }
    }

    //endregion

    //region Button Nested Class

    public class Button {

        public String title;
        public String analyticsId;
        public String URL;
        public String[] urls;
        public String internalName;

        /**
         * URL holds the single fallback link, while urls collects the text of each child of an
         * optional URLs node, in document order.
         */
        public Button(Node xml) {
            this.title = xml.getTextForChild("Title");
            this.URL = xml.getTextForChild("URL");
            this.analyticsId = xml.getTextForChild("AnalyticsID");
            this.internalName = xml.getTextForChild("InternalName");

            if (xml.hasChildWithName("URLs")) {
                ArrayList<Node> urlNodes = xml.getChildWithName("URLs").getChildrenWithName("URL");
                this.urls = new String[urlNodes.size()];
                for (int i = 0; i < urlNodes.size(); i++) {
                    this.urls[i] = urlNodes.get(i).text;
                }
            }
        }

        /**
         * The first entry in urls that the resolver supports wins and overwrites URL. For urls [a,
         * b] with only b supported, URL becomes b and true is returned. If none match, the result
         * depends on whether the original URL is supported.
         */
        boolean pickValidUrl() {
            if (this.urls != null) {
                for (String urlString : this.urls) {
                    YCUrl url = new YCUrl(urlString);
                    if (YCUrlResolver.get().isYCUrlSupported(url)) {
                        this.URL = urlString;
                        return true;
                    }
                }
            }
            YCUrl url = new YCUrl(this.URL);
            return YCUrlResolver.get().isYCUrlSupported(url);
        }
    }

    //endregion

    //region Header Nested Class

    public class Header {

        private String title;
        private String analyticsId;
        private String description;
        private String iconUrl;
        private String internalName;
        private Link link;

        public Header(Node xml) {
            title = xml.getTextForChild("Title");
            description = xml.getTextForChild("Description");
            iconUrl = xml.getTextForChild("IconURL");
            analyticsId = xml.getTextForChild("IconAnalyticsId");
            link = new Link(xml.getChildWithName("Link"));
            internalName = xml.getTextForChild("InternalName");

            // Any one of title, icon, description or link label being non-empty counts as a
            // header, and the result is written to the enclosing card's field.
            hasHeader = title.length() > 0 || iconUrl.length() > 0 || description.length() > 0 || link.label.length() > 0;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getAnalyticsId() {
            return analyticsId;
        }

        public String getDescription() {
            return description;
        }

        public Link getLink() {
            return link;
        }

        public String getInternalName() {
            return internalName;
        }
    }
    //endregion

    //region Link Nested Class

    public class Link {

        private String label;
        private String url;

        /**
         * Reads the Label and URL children; Header tests label's length to decide hasHeader.
         */
        public Link(Node xml) {
            label = xml.getTextForChild("Label");
            url = xml.getTextForChild("URL");
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }

    //endregion


    //region OVERRIDES ShadowCard Interface

    @Override
    public Layout getLayout() {
        return layout;
    }

    @Override
    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public Object getData() {
        return data;
    }

    /**
     * The static item getters expect a List whose first element decides the item type; other
     * objects make them return null.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public Boolean hasCardHeader() {
        return hasHeader();
    }

    @Override
    public CardType getCardType() {
        return cardType;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public int getStartingColumnIndex() {
        return startingColumnIndex;
    }

    @Override
    public String getAnalyticsId() {
        return analyticsId;
    }

    @Override
    public String getInternalName() { return internalName; }

    @Override
    public HashMap<String, String> getAdditionalCardData() {
        return additionalData;
    }

    //Checks Style for Matching Conditions with Card Data
    private String resolvedPreset;

    /**
     * Carousel always uses the default preset. Single checks the first data item: if it provides
     * CardData, the first available preset whose override condition is among its conditions wins,
     * in getAvailablePresets order. For conditions {"live"} and presets [final, live], the live
     * preset is chosen. Everything else falls back to the default preset.
     */
    @Override
    public String getResolvedPreset() {
        if (cardType == CardType.Carousel) {
            resolvedPreset = style.getDefaultPreset();
        } else if (cardType == CardType.Single) {
            // The instanceof test already rules out null data; an empty list yields no item, and
            // so the default preset.
            Object cardData = data != null && data instanceof List && !((List<?>) data).isEmpty()
                    ? ((List<?>) data).get(0) : null;
            if (cardData instanceof CardData.CardDataProvider) {
                Set<String> overrideConditions = ((CardData.CardDataProvider) cardData).getCardData().getOverrideConditions();
                for (CardPreset preset : style.getAvailablePresets()) {
                    if (overrideConditions.contains(preset.getOverrideCondition())) {
                        resolvedPreset = preset.getValue();
                        return resolvedPreset;
                    }
                }
            }
        }
        resolvedPreset = style.getDefaultPreset();
        return resolvedPreset;
    }


    //Make layout header card
    public Card makeHeaderCard() {
        // The header card shares this card's header, views and parameters but gets an empty
        // analyticsId. Unlike newRepeatCard, it does not consume a repetition.
        if (hasHeader) {
            Card headerCard = newCard();
            headerCard.cardType = CardType.SimulatedHeader;
            headerCard.analyticsId = "";
            return headerCard;
        } else {
            // Callers get null when the card has no header content and must check for it.
            Log.e("Card", "No header present for card:" + this);
            return null;
        }
    }

    public Card newRepeatCard() {
        // Decrements before copying; since the Parameters object is shared, the count drops for
        // the source and every earlier copy alike.
        parameters.decrementRepetitions();
        return newCard();
    }

    private Card newCard() {
        return new Card(cardType, contentType, backgroundType, id, analyticsId, header, views, buttons, this.containsStats, this.hideCard, isInlineAd, isEvent, isFullWidth, ad, event, inlinePosition, mediaListItemCount, mediaListMoreLink, mChildBackgroundType, layout, parameters, style);
    }

    /**
     * False for parsed cards and true for any card built by the copy constructor.
     */
    public boolean repeated;
    //endregion

    @Override
    public int getCarouselPosition() {
        // Cards report no carousel position.
        return -1;
    }

    public boolean hasRepetitionsRemaining() {
        // Delegates to the shared Parameters, so the answer changes as any copy calls
        // newRepeatCard.
        return parameters.hasRepetitionsRemaining();
    }

    @Override
    public int compareTo(Card o) {
        // Sorts ascending by inlinePosition only; cards at the same position compare as 0 even
        // when their analyticsIds differ and equals is false.
        return Integer.compare(inlinePosition, o.inlinePosition);
    }

    /**
     * Each getter below returns the first element of the card's data when that element is an
     * instance of the named class, and null otherwise, including for null or empty data.
     */
    public static MediaItem getMediaItem(ShadowCard card) {
        return getItemForClass(card.getData(), MediaItem.class);
    }

    public static Stories.Story getStory(ShadowCard card) {
        return getItemForClass(card.getData(), Stories.Story.class);
    }

    public static VenueEvent getEventItem(ShadowCard card) {
        return getItemForClass(card.getData(), VenueEvent.class);
    }

    public static BoxScoreData getGameStatsItem(ShadowCard card) {
        return getItemForClass(card.getData(), BoxScoreData.class);
    }

    public static PlayerGameStats getPlayerGameStatsItem(ShadowCard card) {
        return getItemForClass(card.getData(), PlayerGameStats.class);
    }

    public static StatisticsPlayer getRosterItem(ShadowCard card) {
        return getItemForClass(card.getData(), StatisticsPlayer.class);
    }

    public static ScheduleGame getScheduleItem(ShadowCard card) {
        return getItemForClass(card.getData(), ScheduleGame.class);
    }

    public static TeamData getTeamStatsItem(ShadowCard card) {
        return getItemForClass(card.getData(), TeamData.class);
    }

    public static ShotTrackerData getShotTrackerItem(ShadowCard card) {
        return getItemForClass(card.getData(), ShotTrackerData.class);
    }

    public static PlayerData getPlayerStatsItem(ShadowCard card) {
        return getItemForClass(card.getData(), PlayerData.class);
    }

    public static ProfileData getProfileDataItem(ShadowCard card) {
        return getItemForClass(card.getData(), ProfileData.class);
    }

    public static InfoGateData getInfoGateDataItem(ShadowCard card) {
        return getItemForClass(card.getData(), InfoGateData.class);
    }

    public static CoachBioData getCoachBioDataItem(ShadowCard card) {
        return getItemForClass(card.getData(), CoachBioData.class);
    }

    public static Coach getCoachItem(ShadowCard card) {
        return getItemForClass(card.getData(), Coach.class);
    }

    public static LeaderCategory getLeaderCategoryItem(ShadowCard card) {
        return getItemForClass(card.getData(), LeaderCategory.class);
    }

    public static InjuryPlayer getInjuryReportItem(ShadowCard card) {
        return getItemForClass(card.getData(), InjuryPlayer.class);
    }

    public static Cheerleader getCheerleaderItem(ShadowCard card) {
        return getItemForClass(card.getData(), Cheerleader.class);
    }

    public static GameFlowData getGameFlowItem(ShadowCard card) {
        return getItemForClass(card.getData(), GameFlowData.class);
    }

    /**
     * Matches the one-element list set by the ad constructor.
     */
    public static AdsData.Ad getInlineAdItem(ShadowCard card) {
        return getItemForClass(card.getData(), AdsData.Ad.class);
    }

    public static InjuryData getInjuryDataItem(ShadowCard card) {
        return getItemForClass(card.getData(), InjuryData.class);
    }

    public static TopCategoriesCardItems getTopCategoriesCardItems(ShadowCard card) {
        return getItemForClass(card.getData(), TopCategoriesCardItems.class);
    }

    public static LoyaltyHubProgram getLoyaltyHubProgramItem(ShadowCard card) {
        return getItemForClass(card.getData(), LoyaltyHubProgram.class);
    }

    public static Achievement getLoyaltyAchievementItem(ShadowCard card) {
        return getItemForClass(card.getData(), Achievement.class);
    }

    public static AchievementHistory getLoyaltyActivityItem(ShadowCard card) {
        return getItemForClass(card.getData(), AchievementHistory.class);
    }

    public static VoucherHistory getLoyaltyVoucherActivityItem(ShadowCard card) {
        return getItemForClass(card.getData(), VoucherHistory.class);
    }

    public static RewardTransaction getLoyaltyRewardTransactionItem(ShadowCard card) {
        return getItemForClass(card.getData(), RewardTransaction.class);
    }

    public static Information getAccountRepItem(ShadowCard card) {
        return getItemForClass(card.getData(), Information.class);
    }

    public static ScheduleGameList getScheduleListItem(ShadowCard card) {
        return getItemForClass(card.getData(), ScheduleGameList.class);
    }

    public static Message getMessageItem(ShadowCard card) {
        return getItemForClass(card.getData(), Message.class);
    }

    public static NotificationTag getPushToggleItem(ShadowCard card) {
        return getItemForClass(card.getData(), NotificationTag.class);
    }

    public static PicksActivityData.PromotionEntry getPromotionEntryItem(ShadowCard card) {
        return getItemForClass(card.getData(), PicksActivityData.PromotionEntry.class);
    }

    /**
     * Returns the whole data list, but only its first element is type-checked.
     */
    public static List<MediaItem> getMediaItems(ShadowCard card) {
        return getItemListForClass(card.getData(), MediaItem.class);
    }

    public static Feedback getSurveyItem(ShadowCard card) {
        return getItemForClass(card.getData(), Feedback.class);
    }

    public static TemplateResponse getJerseyTemplate(ShadowCard card){
        return getItemForClass(card.getData(), TemplateResponse.class);
    }

    public static Event getTicketEvents(ShadowCard card) {
        return getItemForClass(card.getData(), Event.class);
    }
    //endregion

    //region UTILITY METHODS

    private static <T> List<T> getItemListForClass(Object data, Class<T> classToCheck) {
        // Only the first element is checked, so the unchecked cast can hand back a list whose
        // later items are of other classes. The same list object is returned, and empty lists and
        // non-list data give null.
        if (data instanceof List<?>) {
            List<?> dataList = ((List<?>) data);
            if (!dataList.isEmpty() && classToCheck.isInstance(dataList.get(0)))
                return (List<T>) dataList;
        }
        return null;
    }

    private static <T> T getItemForClass(Object data, Class<T> classToCheck) {
        // Wraps getItemListForClass and takes index 0, so the two getters agree on when data
        // matches.
        List<T> itemListForClass = getItemListForClass(data, classToCheck);
        if (itemListForClass != null && !itemListForClass.isEmpty())
            return itemListForClass.get(0);
        else return null;
    }

    //endregion

}
