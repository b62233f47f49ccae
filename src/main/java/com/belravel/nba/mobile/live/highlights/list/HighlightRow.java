/*
 * Describes one row of the highlight list. type says which of the other fields matter: section for
 * HEADER, highlight for HIGHLIGHT, ycUrl with title, description and icon for YC_URL, imageUrl
 * with ycUrl for IMAGE, and the three title/YCUrl pairs with imageUrl for HEADER_IMAGE. Each
 * constructor sets type and the fields for its kind. No constructor fills the HEADER_IMAGE fields,
 * so those are assigned directly.
 */
package com.belravel.nba.mobile.live.highlights.list;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;

public class HighlightRow {
    /**
     * The adapter uses these ordinals as RecyclerView view types, so the order of the constants
     * maps to layouts.
     */
    public enum Type { HEADER, HIGHLIGHT, NO_HIGHLIGHTS, CAMERAS, DRIVES, IMAGE, YC_URL, HEADER_IMAGE, REWIND }
    public Type type;

    public HighlightSection section;

    public Highlight highlight;

    public boolean showDescription = false;

    /**
     * Leaves type null; only the two final text fields are set.
     */
    protected HighlightRow() {
        this.unavailableText="";
        this.unavailableSponsorImage = "";
    }

    public HighlightRow(Type type) {
        this(type, false);
    }

    public HighlightRow(Type type, boolean showDescription) {
        this.type = type;
        this.showDescription = showDescription;
        this.unavailableText="";
        this.unavailableSponsorImage = "";
    }

    /**
     * The only constructor that sets unavailable text. The adapter shows it for NO_HIGHLIGHTS when
     * it is non-empty.
     */
    public HighlightRow(Type type, boolean showDescription, String text, String sponsorImage) {
        this.type = type;
        this.showDescription = showDescription;
        this.unavailableText = text;
        this.unavailableSponsorImage = sponsorImage;
    }

    /**
     * Final, so every constructor must assign both fields; "" means no custom text or image.
     */
    public final String unavailableText;
    public final String unavailableSponsorImage;

    public HighlightRow(HighlightSection section) {
        this.section = section;
        this.type = Type.HEADER;

        this.unavailableText="";
        this.unavailableSponsorImage = "";
    }

    public HighlightRow(Highlight highlight) {
        this.highlight = highlight;
        this.type = Type.HIGHLIGHT;

        this.unavailableText="";
        this.unavailableSponsorImage = "";
    }

    /**
     * icon is a drawable resource name, looked up by the adapter through ResourceCache.
     */
    public HighlightRow(String title, String description, String icon, String url) {
        this.type = Type.YC_URL;
        this.ycUrl = new YCUrl(url);

        this.unavailableText="";
        this.unavailableSponsorImage = "";

        this.title = title;
        this.icon = icon;
        this.description = description;
    }

    /**
     * A single image that opens url when tapped.
     */
    public HighlightRow(String imageUrl, String url) {
        this.type = Type.IMAGE;
        this.imageUrl = imageUrl;
        this.ycUrl = new YCUrl(url);

        this.unavailableText="";
        this.unavailableSponsorImage = "";
    }

    public YCUrl ycUrl;
    public String title;
    public String icon;
    public String description;

    public String imageUrl;

    public YCUrl liveBroadcast;
    public String titleLB;

    public YCUrl cameraAngles;
    public String titleCA;

    public YCUrl allReplays;
    public String titleAR;
}
