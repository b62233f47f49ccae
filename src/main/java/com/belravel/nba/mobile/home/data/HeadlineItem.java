/*
 * Parses one headline entry from XML into immutable fields, including its Default flag and its
 * type.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

public class HeadlineItem implements Headline
{
    public final String
            id,
            title,
            subTitle,
            featureUrl,
            imageUrl,
            leagueParam;
    public final HeadlineItemType type;
    public final boolean isDefault;
    public final boolean disableBlur;

    public HeadlineItem(final Node node)
    {
        this.id = node.getAttributeWithName("Id");
        this.isDefault = node.getBooleanAttributeWithName("Default");
        // Upper-casing with Locale.US keeps the result stable on devices with other default
        // locales. fromValue returns null for an unknown type name, so type can be null.
        this.type = HeadlineItemType.fromValue(node.getAttributeWithName("Type").toUpperCase(Locale.US));
        String rawTitle = node.getAttributeWithName("Title");
        String rawSubTitle = node.getAttributeWithName("Subtitle");
        // Title and Subtitle are stored only after passing through
        // HomeData.dateFormattedStringFromRaw, not as raw text.
        this.title = HomeData.dateFormattedStringFromRaw(rawTitle);
        this.subTitle = HomeData.dateFormattedStringFromRaw(rawSubTitle);
        this.disableBlur = node.getBooleanAttributeWithName("DisableBlur");

        this.featureUrl = node.getTextForChild("FeatureURL");
        this.imageUrl = node.getTextForChild("ImageURL");
        this.leagueParam = node.getAttributeWithName("League");
    }

    @Override
    public boolean isDefault()
    {
        return isDefault;
    }
}
