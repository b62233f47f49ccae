/*
 * Shows one game's highlights as a scrolling list, with an overlay that can block the list when
 * the user is not at the venue. The game id comes from the launching intent and is handed back
 * through getLoadingId. The loaded node becomes a HighlightData in loadWithNode, and populate
 * turns it into a flat list of HighlightRow items for the adapter. When the app's config turns on
 * venue gating, onCreate starts a location check. Its callback re-evaluates the overlay with
 * handleOverlay, may update the ad, and then refreshes.
 */
package com.belravel.nba.mobile.live.highlights;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightRecyclerAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

/**
 * Activity for the Highlight page, which is backed by a RecyclerView.
 */

public class HighlightRecyclerActivity extends GeoFencedVenueActivity {
    /**
     * Bound to the list in populateViews; populate and handleOverlay use these views, so
     * populateViews must have run first.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView list;
    private HighlightRecyclerAdapter listAdapter;
    private String gameId;
    /**
     * Null until loadWithNode runs; handleOverlay checks for that, but populate and setOverlayText
     * rely on it being set.
     */
    private HighlightData data;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The game id is read before super.onCreate, so it is already set if the base class asks
        // for getLoadingId while it is being created.
        Intent i = super.getIntent();
        if (i.hasExtra("Highlight activity extra game id"))
        {
            gameId = i.getStringExtra("Highlight activity extra game id");
        }

        super.onCreate(savedInstanceState);

        // The venue check starts only for apps whose config puts an overlay on highlights; in
        // other apps the overlay is never shown by this class.
        if (HighlightActivity.showOverlayOnHighlights(Config.APP_ID))
        {
            initiateVenueCheck();
        }

        if (Config.isAllBlacksApp())
        {
            setTitle("STADIUM LIVE");
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.list_loading_recycler_activity);
        list = findViewById(R.id.list);
        listAdapter = new HighlightRecyclerAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(listAdapter);
    }

    @Override
    protected void populate() {
        // Row order: an optional cameras row, then either the empty-state rows or, for each
        // section, a header, its highlights and an optional drives row. For example, sections of 3
        // and 1 highlights, where only the first has an all-plays link, give cameras + header + 3
        // + drives + header + 1 = 8 rows.
        ArrayList<HighlightRow> rows = new ArrayList<HighlightRow>();

        if (!HighlightActivity.LIVE_CAMERAS_DISABLED && !HighlightActivity.SEGMENTED_FEATURE
                && !Config.isAllBlacksApp() && !Config.isNRLApp())
        {
            rows.add(new HighlightRow(HighlightRow.Type.CAMERAS, HighlightActivity.showListItemDescriptions(Config.APP_ID)));
        }


        // With no sections the loop below adds nothing, so the no-highlights row carries the
        // unavailable text and image. The drives row may come before it.
        if (data.size() == 0)
        {
            if (HighlightActivity.alwaysShowDrivesItem(Config.APP_ID))
            {
                rows.add(new HighlightRow(HighlightRow.Type.DRIVES, HighlightActivity.showListItemDescriptions(Config.APP_ID)));
            }

            rows.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, true, data.unavailable_text, data.unavailableImageUrl));
        }

        for (HighlightSection section : data)
        {
            rows.add(new HighlightRow(section));
            for (Highlight h : section)
            {
                rows.add(new HighlightRow(h));
            }
            if (section.show_all_plays_link)
                rows.add(new HighlightRow(HighlightRow.Type.DRIVES));
        }

        listAdapter.setItems(rows);
        listAdapter.notifyDataSetChanged();

        // The overlay text is refreshed on every populate, even when the overlay is hidden, so it
        // matches the latest data.
        setOverlayText(data.unavailable_text);
    }

    private void setOverlayText(String text)
    {
        // Only the first newline splits the text. "Closed\nCome back later" puts "Closed" in the
        // header and "Come back later" in the label. Text with no newline leaves the header as it
        // was.
        int index = text.indexOf('\n');

        if (index == -1)
        {
            overlayLabel.setText(text);
        }
        else
        {
            overlayHeader.setText(text.substring(0, index));
            overlayLabel.setText(text.substring(index + 1));
        }
    }

    private void handleOverlay() {
        // The overlay appears only when venue gating is on for this app and the user is not in the
        // venue. Otherwise it is hidden and the list is shown again.
        if (HighlightActivity.showOverlayOnHighlights(Config.APP_ID) && !userIsInVenue()) {
            overlayView.setVisibility(View.VISIBLE);
            if (data != null)
            {
                setOverlayText(data.unavailable_text);
            }
            else
            {
                // Before any data has loaded there is no unavailable text, so a fixed message is
                // used.
                overlayLabel.setText("This feature is currently unavailable.");
            }
            overlayView.setOnClickListener(this);

            int overlayDrawableInt = ResourceCache.retrieveDrawableResourceId(this, "unavailable_overlay_background");
            // The list is hidden behind the overlay only when the background drawable exists and
            // the overlay has a logo view; otherwise the list stays visible under it.
            if (overlayDrawableInt > 0) {
                ImageView logo = overlayView.findViewById(RESOURCE_ID_OVERLAY_LOGO);
                if (logo != null)
                {
                    logo.setImageResource(overlayDrawableInt);
                    logo.setVisibility(View.VISIBLE);
                    list.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            overlayView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    private void initiateVenueCheck()
    {
        // A user already known to be in the venue does not need HTTP permission requested.
        boolean requestHttpPermission = !userIsInVenue();
        // A check runs when the venue lacks 4G, the cached location is older than the expiry, or
        // the user is not in the venue.
        if (!BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) || requestHttpPermission) {
            performVenueCheck(true, true, requestHttpPermission);
        }
    }

    private void performVenueCheck(boolean block, boolean showEnabling, boolean requestHttpPermission)
    {
        // The listener ignores its two arguments and re-reads venue state through handleOverlay.
        super.venueCheck(block, showEnabling, new LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean userIsInVenue, boolean locationWasDenied) {
                // The callback may arrive off the main thread, so the view changes and the refresh
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleOverlay();
                        if (AdService.LOCATION_ADS_ENABLED) {
                            updateAd(true);
                        }
                        refresh(false, false);
                    }
                });
            }
        }, requestHttpPermission);
    }

    @Override
    protected String getLoadingId() {
        return gameId;
    }

    @Override
    protected void loadWithNode(Node xml) {
        // Each load replaces the data as a whole; populate then rebuilds every row from it.
        data = new HighlightData(xml);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_HIGHLIGHTS;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    protected boolean useHttpCachePolicy() {
        return false;
    }

    @Override
    protected boolean reportLocationParameters() {
        return true;
    }
}
