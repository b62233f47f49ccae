/*
 * Turns a parsed style node into a card style object and resolves its stored colour strings into
 * Android colour ints on demand. The node constructor reads child text into string and flag
 * fields. It splits the Preset children into one default preset name plus a sorted list of
 * conditional CardPreset objects. It maps size and shape codes onto the nested enums, keeping the
 * declared default when a code does not match. The copy constructor builds a separate object from
 * an existing one, so its var fields can be changed without touching the source, and each colour
 * getter needs a Context because it passes a resource id as the fallback to UiUtils.colorFromHex.
 */
package com.belravel.nba.mobile.home.cards

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.config.BaseConfig
import com.belravel.common.android.xml.Node
import com.belravel.nba.bobcats.R
import java.io.Serializable

// Card style read from a style node; colours fall back to app resources when unset
class Style : Serializable {


    /**
     * Builds the style from a node. Kotlin runs the property initializers (empty defaultPreset,
     * LOW margins and radii, LEFT alignment, HEXAGON mask) before this body, which is what lets
     * each enum parse further down leave its field untouched when it fails.
     */
    constructor(styleNode: Node) {
        // inits
        this.backgroundType = styleNode.getTextForChild("BackgroundType")
        this.viewType = styleNode.getTextForChild("ViewType")
        this.headerType = styleNode.getTextForChild("HeaderStyle")
        this.decoratorIconUrl = styleNode.getTextForChild("DecoratorIcon")
        this.backgroundImageUrl = styleNode.getTextForChild("BackgroundImage")
        // Read without the hasChildWithName check used by the flags below, so a missing element
        // yields whatever getBooleanChildWithName returns rather than a chosen default.
        this.magnificationEffectEnabled = styleNode.getBooleanChildWithName("MagnificationEffectEnabled")
        this.headerImageUrl = styleNode.getTextForChild("HeaderImage")

        // Colours are kept as the raw text from the node; nothing is parsed here, so a malformed
        // value only matters later when a getter converts it.
        this.backgroundColor = styleNode.getTextForChild("BackgroundColor")
        this.cardBGColor = styleNode.getTextForChild("CardBackgroundColor")
        this.accessibilityText = styleNode.getTextForChild("AccessibilityText")
        this.cardPrimaryTextColor = styleNode.getTextForChild("CardPrimaryTextColor")
        this.cardSecondaryTextColor = styleNode.getTextForChild("CardSecondaryTextColor")
        this.cardTertiaryTextColor = styleNode.getTextForChild("CardTertiaryTextColor")
        this.cardPrimaryTintColor = styleNode.getTextForChild("CardPrimaryTintColor")
        this.cardSecondaryTintColor = styleNode.getTextForChild("CardSecondaryTintColor")
        this.cardPrimaryTintTextColor = styleNode.getTextForChild("CardPrimaryTintTextColor")
        this.cardSecondaryTintTextColor = styleNode.getTextForChild("CardSecondaryTintTextColor")
        this.cardTertiaryTintTextColor = styleNode.getTextForChild("CardTertiaryTintTextColor")
        this.cardTertiaryTintColor = styleNode.getTextForChild("CardTertiaryTintColor")
        this.cardBorderColor = styleNode.getTextForChild("CardBorderColor")
        this.titlebarTextColor = styleNode.getTextForChild("TitleBarTextColor")
        this.titlebarBackgroundColor = styleNode.getTextForChild("TitleBarBackgroundColor")
        this.cardHeaderTextColor =  styleNode.getTextForChild("CardHeaderTextColor")

        this.sponsorLogoUrl = styleNode.getTextForChild("SponsorImageUrl")
        this.cardBackgroundImageUrl = styleNode.getTextForChild("CardBackgroundImageUrl")
        this.cardCarouselBackgroundImageUrl = styleNode.getTextForChild("CardBackgroundImageUrl")
        this.cardImage = styleNode.getTextForChild("PresetBackgroundImageUrl")
        this.mediaTypeIndicatorLabel = styleNode.getTextForChild("TypeIndicatorOverrideLabel")
        // Each flag first checks that the element exists, so an absent element gets the default
        // written after else instead of being read. For example, with no ShowDate child showDate
        // is true, while with no ShadowVisible child shadowVisible is false; defaults differ per
        // flag.
        this.showMediaTypeLabel = if (styleNode.hasChildWithName("ShowMediaTypeLabel")) styleNode.getBooleanChildWithName("ShowMediaTypeLabel") else true
        this.showDate = if (styleNode.hasChildWithName("ShowDate")) styleNode.getBooleanChildWithName("ShowDate") else true
        this.showStandingsRank = if (styleNode.hasChildWithName("ShowRank")) styleNode.getBooleanChildWithName("ShowRank") else true
        this.showTitlebar = if (styleNode.hasChildWithName("TitleBarVisible")) styleNode.getBooleanChildWithName("TitleBarVisible") else true
        this.useCustomFont = if (styleNode.hasChildWithName("CustomFontEnabled")) styleNode.getBooleanChildWithName("CustomFontEnabled") else false
        this.autoScrollEnabled = if (styleNode.hasChildWithName("AutoScrollEnabled")) styleNode.getBooleanChildWithName("AutoScrollEnabled") else false
        this.showShareButton = if (styleNode.hasChildWithName("ShowShareButton")) styleNode.getBooleanChildWithName("ShowShareButton") else true
        this.shadowVisible = if (styleNode.hasChildWithName("ShadowVisible")) styleNode.getBooleanChildWithName("ShadowVisible") else false
        this.viewShadowVisible = if (styleNode.hasChildWithName("ViewShadowVisible")) styleNode.getBooleanChildWithName("ViewShadowVisible") else false
        this.largeMediaTypeIndicatorEnabled = if (styleNode.hasChildWithName("LargeTypeIndicatorEnabled")) styleNode.getBooleanChildWithName("LargeTypeIndicatorEnabled") else false
        this.showPageControl = if (styleNode.hasChildWithName("PageControlVisible")) styleNode.getBooleanChildWithName("PageControlVisible") else true
        this.showTitleUppercase = if (styleNode.hasChildWithName("ShowTitleUppercase")) styleNode.getBooleanChildWithName("ShowTitleUppercase") else false
        this.showMediaAuthor = if (styleNode.hasChildWithName("ShowMediaAuthor")) styleNode.getBooleanChildWithName("ShowMediaAuthor") else true
        this.showStatTextLabel = if (styleNode.hasChildWithName("ShowStatTextLabel")) styleNode.getBooleanChildWithName("ShowStatTextLabel") else false
        this.showStatCategoryLabel = if (styleNode.hasChildWithName("ShowStatCategoryLabel")) styleNode.getBooleanChildWithName("ShowStatCategoryLabel") else true
        this.showMediaDescription = if (styleNode.hasChildWithName("ShowMediaDescription")) styleNode.getBooleanChildWithName("ShowMediaDescription") else true
        this.opposingTeamColorsEnabled = if (styleNode.hasChildWithName("OpposingTeamColorsEnabled")) styleNode.getBooleanChildWithName("OpposingTeamColorsEnabled") else false
        this.inlineVideoEnabled = if (styleNode.hasChildWithName("InlineVideoEnabled")) styleNode.getBooleanChildWithName("InlineVideoEnabled") else false
        this.inlineAudioEnabled = if (styleNode.hasChildWithName("InlineAudioEnabled")) styleNode.getBooleanChildWithName("InlineAudioEnabled") else false
        this.mediaBoldTypeIndicator = if (styleNode.hasChildWithName("MediaBoldTypeIndicator")) styleNode.getBooleanChildWithName("MediaBoldTypeIndicator") else true
        this.mediaBoldDateLabel = if (styleNode.hasChildWithName("MediaBoldDateLabel")) styleNode.getBooleanChildWithName("MediaBoldDateLabel") else true
        this.liveIndicatorEnabled = if (styleNode.hasChildWithName("LiveIndicatorEnabled")) styleNode.getBooleanChildWithName("LiveIndicatorEnabled") else true
        this.settingsStyleEnabled = if (styleNode.hasChildWithName("SettingsStyleEnabled")) styleNode.getBooleanChildWithName("SettingsStyleEnabled") else false
        this.imageMaskEnabled = if (styleNode.hasChildWithName("ImageMaskEnabled")) styleNode.getBooleanChildWithName("ImageMaskEnabled") else true


        // Presets are split by the OverrideCondition attribute: unconditional ones give the
        // default preset name, conditional ones become CardPreset objects.
        this.availablePresets = ArrayList<CardPreset>()
        for (presetNode in styleNode.getChildWithName("Presets").getChildrenWithName("Preset")) {
            // TextUtils.isEmpty is true for both a missing (null) and an empty attribute, so
            // either case counts as the unconditional preset.
            if (TextUtils.isEmpty(presetNode.getAttributeWithName("OverrideCondition"))) {
                // Only the text is kept, and if several presets lack a condition, the last one in
                // document order overwrites the earlier ones.
                this.defaultPreset = presetNode.text
            } else {
                this.availablePresets.add(CardPreset(presetNode))
            }
        }
        // Sorted by CardPreset's own natural ordering, so the list order after construction
        // depends on its compareTo, not on document order.
        this.availablePresets.sort()

        // valueOf matches the element text against the constant names exactly and is
        // case-sensitive: "MEDIUM" gives 16 dp, but "Medium" or an unknown word throws, is logged,
        // and the field stays at LOW (8 dp). Every enum parse below follows the same pattern.
        try{
            this.cardHorizontalMargin = CardHorizontalMargin.valueOf(styleNode.getTextForChild("HorizontalMargin"))
        } catch (iae: IllegalArgumentException) {
            DLog.v("Style Parsing failed","Using Default value(LOW) for Card Horizontal margin")
        }

        try{
            this.cardVerticalMargin = CardVerticalMargin.valueOf(styleNode.getTextForChild("VerticalMargin"))
        } catch (iae: IllegalArgumentException) {
            DLog.v("Style Parsing failed","Using Default value(LOW) for Card Vertical margin")
        }

        try{
            // BorderRadius sets the card corner, while ImageBorderRadius below sets the media
            // thumbnail corner; they use different enums with different dp steps.
            this.cardCornerRadius = CardCornerRadius.valueOf(styleNode.getTextForChild("BorderRadius"))
        } catch (iae: IllegalArgumentException) {
            DLog.v("Style Parsing failed","Using Default value(LOW) for Card Corner Radius")
        }

        try{
            this.cardMediaThumbRadius = CardMediaThumbRadius.valueOf(styleNode.getTextForChild("ImageBorderRadius"))
        } catch (iae: IllegalArgumentException) {
            DLog.v("Style Parsing failed","Using Default value(LOW) for Card Media Thumb Corner Radius")
        }

        try{
            this.headshotMaskShapeStyle = HeadshotMaskShapeStyle.valueOf(styleNode.getTextForChild("HeadshotMaskShape"))
        } catch (iae: IllegalArgumentException) {
            DLog.v("Style Parsing failed","Using Default value(CIRCLE) for Headshot Mask Shape")
        }

        try{
            // Only CENTER or LEFT parse; any other text leaves the LEFT default.
            this.cardHorizontalAlignment = CardHorizontalAlignment.valueOf(styleNode.getTextForChild("HorizontalAlignment"))
        } catch (iae: IllegalArgumentException) {
            DLog.v("Style Parsing failed","Using Default value(LEFT) for Card Horizontal alignment")
        }
    }

    /**
     * Copies another style field by field. String, Boolean and enum values are immutable, so the
     * copy's var fields can be reassigned without affecting the source.
     */
    constructor(style: Style) {
        this.backgroundType = style.backgroundType
        this.viewType = style.viewType
        this.headerType = style.headerType
        this.decoratorIconUrl = style.decoratorIconUrl
        this.backgroundImageUrl = style.backgroundImageUrl
        this.magnificationEffectEnabled = style.magnificationEffectEnabled
        this.showPageControl = style.showPageControl
        this.headerImageUrl = style.headerImageUrl
        this.backgroundColor = style.backgroundColor
        this.cardBGColor = style.cardBGColor
        this.accessibilityText = style.accessibilityText
        this.cardPrimaryTextColor = style.cardPrimaryTextColor
        this.cardSecondaryTextColor = style.cardSecondaryTextColor
        this.cardTertiaryTextColor = style.cardTertiaryTextColor
        this.cardPrimaryTintColor = style.cardPrimaryTintColor
        this.cardSecondaryTintColor = style.cardSecondaryTintColor
        this.cardPrimaryTintTextColor = style.cardPrimaryTintTextColor
        this.cardSecondaryTintTextColor = style.cardSecondaryTintTextColor
        this.cardTertiaryTintTextColor = style.cardTertiaryTintTextColor
        this.cardTertiaryTintColor = style.cardTertiaryTintColor
        this.cardBorderColor = style.cardBorderColor
        this.defaultPreset = style.defaultPreset
        // toMutableList makes a new list holding the same CardPreset instances, so adding,
        // removing or re-sorting on the copy leaves the source list alone, but changes made inside
        // a shared CardPreset show up in both.
        this.availablePresets = style.availablePresets.toMutableList()
        this.cardHorizontalMargin = style.cardHorizontalMargin
        this.cardVerticalMargin = style.cardVerticalMargin
        this.cardCornerRadius = style.cardCornerRadius
        this.cardMediaThumbRadius = style.cardMediaThumbRadius
        this.cardHorizontalAlignment = style.cardHorizontalAlignment
        this.headshotMaskShapeStyle = style.headshotMaskShapeStyle
        this.titlebarBackgroundColor = style.titlebarBackgroundColor
        this.titlebarTextColor = style.titlebarTextColor
        this.showTitlebar = style.showTitlebar
        this.settingsStyleEnabled = style.settingsStyleEnabled
        this.sponsorLogoUrl = style.sponsorLogoUrl
        this.showDate = style.showDate
        this.showMediaTypeLabel = style.showMediaTypeLabel
        this.showStandingsRank = style.showStandingsRank
        this.useCustomFont = style.useCustomFont
        this.cardHeaderTextColor = style.cardHeaderTextColor
        this.largeMediaTypeIndicatorEnabled = style.largeMediaTypeIndicatorEnabled
        this.showTitleUppercase = style.showTitleUppercase
        this.showShareButton = style.showShareButton
        this.opposingTeamColorsEnabled = style.opposingTeamColorsEnabled
        this.inlineVideoEnabled = style.inlineVideoEnabled
        this.inlineAudioEnabled = style.inlineAudioEnabled
        this.cardBackgroundImageUrl = style.cardBackgroundImageUrl
        this.cardCarouselBackgroundImageUrl = style.cardCarouselBackgroundImageUrl
        this.mediaBoldTypeIndicator = style.mediaBoldTypeIndicator
        this.mediaBoldDateLabel = style.mediaBoldDateLabel
        this.liveIndicatorEnabled = style.liveIndicatorEnabled
        this.cardImage = style.cardImage
        this.mediaTypeIndicatorLabel = style.mediaTypeIndicatorLabel
        this.showMediaDescription = style.showMediaDescription
        this.showMediaAuthor = style.showMediaAuthor
        this.showStatTextLabel = style.showStatTextLabel
        this.shadowVisible = style.shadowVisible
        this.viewShadowVisible = style.viewShadowVisible
        this.autoScrollEnabled = style.autoScrollEnabled
        this.showStatCategoryLabel = style.showStatCategoryLabel
        this.imageMaskEnabled = style.imageMaskEnabled
    }

    /**
     * Stays empty when every Preset child had an OverrideCondition.
     */
    var defaultPreset: String= ""
    /**
     * Holds only the conditional presets, already sorted by the node constructor; the default
     * preset is not in this list.
     */
    val availablePresets: MutableList<CardPreset>

    /**
     * These initial values are what remain when the matching element is missing or does not name a
     * constant.
     */
    var cardHorizontalMargin: CardHorizontalMargin = CardHorizontalMargin.LOW
    var cardVerticalMargin: CardVerticalMargin = CardVerticalMargin.LOW
    var cardCornerRadius : CardCornerRadius = CardCornerRadius.LOW
    var cardMediaThumbRadius : CardMediaThumbRadius = CardMediaThumbRadius.LOW
    var cardHorizontalAlignment : CardHorizontalAlignment = CardHorizontalAlignment.LEFT
    var headshotMaskShapeStyle :HeadshotMaskShapeStyle = HeadshotMaskShapeStyle.HEXAGON

    val backgroundType: String
    val viewType: String
    val headerType: String
    val decoratorIconUrl: String
    val backgroundImageUrl: String
    val magnificationEffectEnabled: Boolean
    val headerImageUrl: String
    /**
     * Colour strings are private; callers read them only as resolved ints through the getters
     * below.
     */
    private val backgroundColor: String
    private val cardBGColor: String
    val accessibilityText: String
    private val cardPrimaryTextColor: String
    private val cardSecondaryTextColor: String
    private val cardTertiaryTextColor: String
    private val cardPrimaryTintColor: String
    private val cardSecondaryTintColor: String
    private val cardPrimaryTintTextColor: String
    private val cardSecondaryTintTextColor: String
    private val cardTertiaryTintTextColor: String
    private val cardTertiaryTintColor: String
    private var cardBorderColor: String
    private val titlebarTextColor: String
    private val titlebarBackgroundColor: String
    private val cardHeaderTextColor: String
    val sponsorLogoUrl: String
    /**
     * These var fields can be reassigned after construction, for example on a copy made with the
     * copy constructor.
     */
    var cardBackgroundImageUrl: String
    var cardCarouselBackgroundImageUrl : String
    var cardImage : String
    val mediaTypeIndicatorLabel: String
    var showMediaTypeLabel: Boolean
    var showDate: Boolean
    val showStandingsRank: Boolean
    val showTitlebar: Boolean
    val useCustomFont: Boolean
    val autoScrollEnabled: Boolean
    var showShareButton : Boolean
    var shadowVisible: Boolean
    var viewShadowVisible:Boolean
    val largeMediaTypeIndicatorEnabled: Boolean
    val showTitleUppercase: Boolean
    val showStatTextLabel: Boolean
    val opposingTeamColorsEnabled: Boolean
    val inlineVideoEnabled: Boolean
    val mediaBoldTypeIndicator: Boolean
    val mediaBoldDateLabel : Boolean
    val liveIndicatorEnabled: Boolean
    var showMediaDescription: Boolean
    var showMediaAuthor : Boolean

    val inlineAudioEnabled : Boolean
    val showStatCategoryLabel: Boolean

    val settingsStyleEnabled : Boolean
    var showPageControl: Boolean
    val imageMaskEnabled : Boolean

    /**
     * Shares its fallback resource with getCardBGColor, but reads the screen-level BackgroundColor
     * string rather than the card one.
     */
    fun getBackgroundColor(c: Context): Int {
        return UiUtils.colorFromHex(c, this.backgroundColor, R.color.cards_BG_color)
    }

    fun getCardBGColor(c: Context): Int {
        return UiUtils.colorFromHex(c, this.cardBGColor, R.color.cards_BG_color)
    }

    /**
     * Reads the same cardBGColor string as getCardBGColor and differs only in the fallback
     * resource passed.
     */
    fun getCardButtonBGColor(c: Context): Int {
        return UiUtils.colorFromHex(c, this.cardBGColor, R.color.cards_button_BG_color)
    }

    fun getCardPrimaryTextColor(c: Context): Int {
        // The fallback resource comes from a different R class than the other getters, so changing
        // the local cards_primary_text_color resource has no effect here.
        return UiUtils.colorFromHex(c, cardPrimaryTextColor, com.alletec.storyteller.R.color.cards_primary_text_color)
    }

    fun getCardSecondaryTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardSecondaryTextColor, R.color.cards_secondary_text_color)
    }

    fun getCardTertiaryTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardTertiaryTextColor, R.color.cards_tertiary_text_color)
    }

    fun getCardPrimaryTintColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardPrimaryTintColor, R.color.cards_tint_primary_color)
    }

    fun getCardTertiaryTintColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardTertiaryTintColor, R.color.cards_tint_tertiary_color)
    }

    fun getCardSecondaryTintColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardSecondaryTintColor, R.color.cards_tint_secondary_color)
    }

    fun getCardBorderColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardBorderColor, R.color.cards_border_color)
    }

    fun getCardPrimaryTintTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardPrimaryTintTextColor, R.color.cards_primary_tint_text_color)
    }

    fun getTitlebarTextColor(c: Context): Int {
        // Falls back to the platform white colour rather than an app resource.
        return UiUtils.colorFromHex(c, titlebarTextColor, android.R.color.white)
    }

    /**
     * An empty titlebar string switches to the app's configured primary colour; a non-empty one
     * goes through colorFromHex with team_primary as its fallback.
     */
    fun getTitlebarBackgroundColor(c: Context): Int {
        return if (TextUtils.isEmpty(titlebarBackgroundColor)) {
            // Color.parseColor throws IllegalArgumentException if the configured primary colour
            // string is not a colour it understands.
            Color.parseColor(BaseConfig.getPrimaryColor())
        } else UiUtils.colorFromHex(c, titlebarBackgroundColor, com.alletec.storyteller.R.color.team_primary)
    }

    fun getCardHeaderTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardHeaderTextColor, R.color.cards_header_text_color)
    }


    fun getCardSecondaryTintTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardSecondaryTintTextColor, R.color.cards_secondary_tint_text_color)
    }

    fun getCardTertiaryTintTextColor(c: Context): Int {
        return UiUtils.colorFromHex(c, cardTertiaryTintTextColor, R.color.cards_tertiary_tint_text_color)
    }

    /**
     * Whitespace-only text counts as unset here, so callers can tell a configured tertiary tint
     * text colour from the fallback that getCardTertiaryTintTextColor would return.
     */
    val hasCardTertiaryTintTextColor: Boolean
        get() = !cardTertiaryTintTextColor.isNullOrBlank()

    /**
     * Horizontal card margin per level, in dp; NONE is 0 and each step adds 8 up to HIGH at 24.
     */
    enum class CardHorizontalMargin(val marginInDp: Int) {
        NONE(0),
        LOW(8),
        MEDIUM(16),
        HIGH(24)
    }

    /**
     * Same dp steps as the horizontal margin, parsed from the VerticalMargin element.
     */
    enum class CardVerticalMargin(val marginInDp: Int) {
        NONE(0),
        LOW(8),
        MEDIUM(16),
        HIGH(24)
    }

    /**
     * Card corner radius in dp; the steps are uneven, with LOW at 4 and MEDIUM jumping to 20.
     */
    enum class CardCornerRadius (val radiusInDp : Int) {
        NONE(0),
        LOW(4),
        MEDIUM(20),
        HIGH(30)
    }

    /**
     * Thumbnail corner radius in dp; MEDIUM and HIGH are smaller than the card radius levels of
     * the same name (15 and 20 against 20 and 30).
     */
    enum class CardMediaThumbRadius (val radiusInDp : Int) {
        NONE(0),
        LOW(4),
        MEDIUM(15),
        HIGH(20)
    }

    /**
     * Carries no value; only the constant name matters when parsing HorizontalAlignment.
     */
    enum class CardHorizontalAlignment{
        CENTER,
        LEFT
    }

    /**
     * Parsing uses valueOf on the constant names, so the HeadshotMaskShape element must read
     * CIRCLE, HEXAGON or SQUARE; the headshotMaskShape string plays no part in that match.
     */
    enum class HeadshotMaskShapeStyle(val headshotMaskShape : String) {
        CIRCLE("CIRCLE"),
        HEXAGON("HEXAGON"),
        SQUARE("SUQARE")
    }
}
