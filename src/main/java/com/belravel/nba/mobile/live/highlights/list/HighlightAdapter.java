/*
 * Builds views for each HighlightRow type in a list adapter built on ArrayListAdapter. getView
 * dispatches on the row type to a helper that inflates a layout only when no reusable view is
 * given, then binds that row's fields. Each row type maps to its enum ordinal as its view type, so
 * recycled views are handed back for rows of the same kind. The static iconForType chooses a
 * drawable for a play type from the app config: NFL, the generic play icon for All Blacks and NRL,
 * or NBA.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Adapter for the highlights list.
 */

public class HighlightAdapter extends ArrayListAdapter<HighlightRow> {

    public HighlightAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getView(View reusableView, HighlightRow item, int position) {

        // Each enum value has a case, so the final return is reached only if new types are added
        // without a branch here.
        switch (item.type) {
            case HEADER:
                return getHeaderView(reusableView, item);

            case HIGHLIGHT:
                return getHighlightView(reusableView, item);

            case NO_HIGHLIGHTS:
                return getNoHighlightView(reusableView, item);

            case CAMERAS:
                return getCamerasView(reusableView);

            case DRIVES:
                return getDrivesView(reusableView, item);

            case REWIND:
                return getRewindView(reusableView, item);
        }
        return reusableView;
    }

    /**
     * Rewind and cameras rows bind no data and show their layouts unchanged.
     */
    private View getRewindView(View reusableView, HighlightRow row) {
        View v = reusableView;
        if (v == null)
        {
            v = inflate.inflate(R.layout.highlight_row_rewind, null);
        }
        return v;
    }

    private View getDrivesView(View reusableView, HighlightRow row) {
        View v = reusableView;
        if (v == null)
        {
            v = inflate.inflate(R.layout.live_drives_item_view, null);
        }

        // A recycled drives view is reset each time, so a row without a description does not keep
        // a visible one from an earlier row.
        format.setViewVisibility(v, R.id.drives_list_item_description,
                row.showDescription ? View.VISIBLE: View.GONE);
        return v;
    }

    private View getHeaderView(View reusableView, HighlightRow row) {
        View v = reusableView;
        if (v == null) {
            v = inflate.inflate(R.layout.header_in_page, null);
        }

        format.formatTextView(v, R.id.header_in_page_text, row.section.heading);
        return v;
    }

    private View getCamerasView(View reusableView) {
        View v = reusableView;
        if (v == null) {
            v = inflate.inflate(R.layout.live_cameras_item_view, null);
        }
        return v;
    }

    private View getHighlightView(View reusableView, HighlightRow row) {
        View v = reusableView;
        if (v == null) {
            v = inflate.inflate(R.layout.highlight_item_view, null);
        }

        format.formatTextView(v, R.id.highlight_item_description, row.highlight.description, true);
        format.formatTextView(v, R.id.highlight_item_title, row.highlight.title);

        // All Blacks highlights show the thumbnail loaded from the network; every other app shows
        // a local icon chosen by play type.
        if (Config.isAllBlacksApp()) {
            ImageView view = v.findViewById(R.id.highlight_icon);
            Picasso.get().load(row.highlight.thumbUrl).into(view);
        }
        else {
            format.formatImageView(v, R.id.highlight_icon, iconForType(row.highlight.type));
        }
        return v;
    }

    private View getNoHighlightView(View reusableView, HighlightRow row) {
        View v = reusableView;
        if (v == null) {
            v = inflate.inflate(R.layout.highlight_row_no_highlights, null);
        }

        ((TextView)v.findViewById(R.id.no_highlights_text)).setText(row.unavailableText);
        ImageView sponsorImage = v.findViewById(R.id.no_highlights_sponsor);
        // A null or empty sponsor URL hides the image; a present URL loads it and makes it visible
        // again, which undoes a hide left on a recycled view.
        if (TextUtils.isEmpty(row.unavailableSponsorImage)) {
            sponsorImage.setVisibility(View.GONE);
        } else {
            Picasso.get().load(row.unavailableSponsorImage).into(sponsorImage);
            sponsorImage.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // The count equals the number of enum values and each view type is an ordinal, so every
        // type falls between 0 and count − 1.
        return HighlightRow.Type.values().length;
    }

    @Override
    public int getItemViewType(HighlightRow row) {
        return row.type.ordinal();
    }

    /**
     * Return drawable resource Id that corresponds to the type given. Uses different
     * drawables for NFL. Uses a generic 'play' icon for All Blacks and NRL.
     *
     * @param type the type.
     * @return drawable resource Id.
     */
    public static int iconForType(Highlight.Type type) {
        // The NFL check comes first, so an NFL app gets football icons whatever its other flags
        // say.
        if (Config.isNFLApp()) {
            return nflIconForType(type);
        }
        else if (Config.isAllBlacksApp() || Config.isNRLApp()) {
            return R.drawable.icon_play;
        }
        else {
            return nbaIconForType(type);
        }
    }

    static private int nflIconForType(Highlight.Type type) {
        switch (type) {
            case Rush:
                return R.drawable.icon_football_run;

            case Hit:
                return R.drawable.icon_football_hit;

            case Turnover:
                return R.drawable.icon_football_turnover;

            case Kick:
                return R.drawable.icon_football_kick;

            case Punt:
                return R.drawable.icon_football_punt;

            case Penalty:
                return R.drawable.icon_football_penalty;

            // Neither parser returns Drive, so this branch is reached only when a Highlight's type
            // is set to Drive directly.
            case Drive:
                return R.drawable.icon_drives;

            case Pass:
            // Pass, Other_Football and any basketball type all get the pass icon.
            default:
                return R.drawable.icon_football_pass;

        }
    }

    static private int nbaIconForType(Highlight.Type type) {
        switch (type) {
            case Two:
                return R.drawable.icon_basketball_bucket_2;

            case Three:
                return R.drawable.icon_basketball_bucket_3;

            case Block:
                return R.drawable.icon_basketball_block;

            case Steal:
                return R.drawable.icon_basketball_steal;

            case Foul:
                return R.drawable.icon_basketball_penalty;

            case Dunk:
            // Dunk and every non-basketball type, football ones included, get the dunk icon.
            default:
                return R.drawable.icon_basketball_dunk;
        }
    }

}
