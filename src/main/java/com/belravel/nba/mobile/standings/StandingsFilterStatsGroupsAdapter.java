/*
 * Displays a list of StatsGroups entries in a RecyclerView, each shown either as a standings table
 * for a division, conference, playoff, league or competition, or as an inline ad. getItemViewType
 * picks a view type from each entry's class or its inline-ad flag, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder then fills a StandingsStatsTable and calls the holder's
 * bind for the header or the ad. The context and app ID are captured when the adapter is attached.
 * The list and a group-to-name map arrive together through setStatsGroupsList, which redraws every
 * row.
 */
package com.belravel.nba.mobile.standings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingInlineAdView;
import com.belravel.nba.mobile.standings.data.Competition;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.fragment.StandingsFilterFragment;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class StandingsFilterStatsGroupsAdapter extends RecyclerView.Adapter<StandingsFilterStatsGroupsAdapter.StandingsFilterItemViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder,
     * onBindViewHolder and the holder constructor; an entry matching none of them falls through to
     * the base class value 0.
     */
    private static final int ITEM_TYPE_DIVISION = 1;
    private static final int ITEM_TYPE_CONFERENCE = 2;
    private static final int ITEM_TYPE_PLAYOFF = 3;
    private static final int ITEM_TYPE_LEAGUE = 4;
    private static final int ITEM_TYPE_COMPETITION = 5;
    private static final int ITEM_TYPE_AD = 6;

    /**
     * Set in onAttachedToRecyclerView and null until then; it is used to build tables, to launch
     * ad click intents and for the YinzActivity check in onBindViewHolder.
     */
    private Context context;

    private ArrayList<StatsGroups> statsGroupsList;
    /**
     * Header text keyed by group object; when this map is null every header comes out empty and is
     * hidden, and competitions never look it up.
     */
    HashMap<? extends StatsGroups, String> groupNameMap;
    /**
     * Read from resources on attach and sent with each inline ad click event.
     */
    private String appId;

    public StandingsFilterStatsGroupsAdapter() {

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Takes the context from the RecyclerView, since the no-argument constructor receives
        // none.
        context = recyclerView.getContext();
        appId = context.getString(R.string.app_id);
    }

    @NonNull
    @Override
    public StandingsFilterItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root;
        // Ad rows use the inline ad layout; every other type, including the fallback 0, gets the
        // standings layout with its group name header.
        if (viewType == ITEM_TYPE_AD) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_inline_ad, parent, false);
        } else {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_filterstandings, parent, false);
        }
        return new StandingsFilterItemViewHolder(root, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull StandingsFilterItemViewHolder holder, int position) {
        // Nothing is bound unless the context is a YinzActivity, because each table branch reads
        // the app customizations from it to decide on the divider.
        if(context instanceof YinzActivity){
            if (holder.getItemViewType() == ITEM_TYPE_DIVISION) {
                final Division division = (Division)statsGroupsList.get(position);

                // A new table is built over the recycled item view on every bind, and clearTables
                // runs first so rows from the holder's previous group do not remain.
                StandingsStatsTable table = new StandingsStatsTable(context, (ViewGroup)holder.itemView, StandingsFilterFragment.StandingsTableType.FILTER);
                table.clearTables();
                // A divider index of -1 is passed when the customizations turn standings dividers
                // off.
                table.setDividerIndex(((YinzActivity) context).getAppCustomizations().useStandingsDivider() ? division.dividerIndex : -1);
                table.populateData(division.get(0), division.teams, true);

                holder.bind(division, groupNameMap != null ? groupNameMap.get(division) : "", position);
            } else if (holder.getItemViewType() == ITEM_TYPE_CONFERENCE) {
                final Conference conference = (Conference)statsGroupsList.get(position);

                StandingsStatsTable table = new StandingsStatsTable(context, (ViewGroup)holder.itemView, StandingsFilterFragment.StandingsTableType.FILTER);
                table.clearTables();
                table.setDividerIndex(((YinzActivity) context).getAppCustomizations().useStandingsDivider() ? conference.dividerIndex : -1);
                // Conference rows use populateData_NEW with conf_teams, while the other group
                // types use populateData with their own team list.
                table.populateData_NEW(conference.get(0), conference.conf_teams,true);

                holder.bind(conference, groupNameMap != null ? groupNameMap.get(conference) : "", position);
            } else if (holder.getItemViewType() == ITEM_TYPE_PLAYOFF) {
                final Playoff playoff = (Playoff)statsGroupsList.get(position);

                StandingsStatsTable table = new StandingsStatsTable(context, (ViewGroup)holder.itemView, StandingsFilterFragment.StandingsTableType.FILTER);
                table.clearTables();
                table.setDividerIndex(((YinzActivity) context).getAppCustomizations().useStandingsDivider() ? playoff.dividerIndex : -1);
                table.populateData(playoff.get(0), playoff.playoff_teams,true);

                holder.bind(playoff, groupNameMap != null ? groupNameMap.get(playoff) : "", position);
            } else if (holder.getItemViewType() == ITEM_TYPE_LEAGUE) {
                final League league = (League)statsGroupsList.get(position);

                StandingsStatsTable table = new StandingsStatsTable(context, (ViewGroup)holder.itemView, StandingsFilterFragment.StandingsTableType.FILTER);
                table.clearTables();
                table.setDividerIndex(((YinzActivity) context).getAppCustomizations().useStandingsDivider() ? league.dividerIndex : -1);
                table.populateData(league.get(0), league.teams,true);

                holder.bind(league, groupNameMap != null ? groupNameMap.get(league) : "", position);
            } else if (holder.getItemViewType() == ITEM_TYPE_COMPETITION) {
                final Competition competition = (Competition)statsGroupsList.get(position);

                StandingsStatsTable table = new StandingsStatsTable(context, (ViewGroup)holder.itemView, StandingsFilterFragment.StandingsTableType.FILTER);
                table.clearTables();
                table.setDividerIndex(((YinzActivity) context).getAppCustomizations().useStandingsDivider() ? competition.dividerIndex : -1);
                table.populateData(competition.get(0), competition.comp_teams,true);

                // Competitions pass an empty name, so their header is always hidden.
                holder.bind(competition, "", position);
            } else if (holder.getItemViewType() == ITEM_TYPE_AD) {
                // Ad rows get no table; bind uses only the entry's ad data and the position.
                holder.bind(statsGroupsList.get(position), "",  position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An unset list counts as empty, so nothing is bound before setStatsGroupsList runs.
        return statsGroupsList != null ? statsGroupsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins; a null entry, or one matching no
        // check, gets the base class type 0, which creates a standings layout but binds nothing.
        if(statsGroupsList != null && statsGroupsList.get(position) != null){
            if(statsGroupsList.get(position) instanceof Division) {
                return ITEM_TYPE_DIVISION;
            } else if(statsGroupsList.get(position) instanceof Conference) {
                return ITEM_TYPE_CONFERENCE;
            } else if(statsGroupsList.get(position) instanceof Playoff) {
                return ITEM_TYPE_PLAYOFF;
            } else if(statsGroupsList.get(position) instanceof League) {
                return ITEM_TYPE_LEAGUE;
            }  else if(statsGroupsList.get(position) instanceof Competition) {
                return ITEM_TYPE_COMPETITION;
            } else if(statsGroupsList.get(position).isInlineAd()) {
                return ITEM_TYPE_AD;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Keeps the caller's list and map as given, without copying, and redraws every row with
     * notifyDataSetChanged.
     */
    public void setStatsGroupsList(ArrayList<StatsGroups> statsGroupsList,
                                   HashMap<? extends StatsGroups, String> getDisplayMap) {
        this.statsGroupsList = statsGroupsList;
        this.groupNameMap = getDisplayMap;
        notifyDataSetChanged();
    }

    /**
     * Holds either the ad image and a programmatically created AdView for ad rows, or the group
     * name text view for standings rows; only the fields for its own view type are set.
     */
    class StandingsFilterItemViewHolder extends RecyclerView.ViewHolder {

        TextView groupNameView;
        private ImageView adImage;
        private AdView adView;

        public StandingsFilterItemViewHolder(View root, int itemViewType) {
            super(root);
            if (itemViewType == ITEM_TYPE_AD) {
                adImage = root.findViewById(R.id.ad_image);

                // A new holder has no AdView yet, so each ad holder creates its own here; the
                // AdView is attached to the item layout in bind, not here.
                if (adView == null) {
                    adView = new AdView(root.getContext());
                }
            } else {
                groupNameView = (TextView) root.findViewById(R.id.group_name);
            }
        }

        /**
         * Ad entries take one of two paths: a non-empty image_url shows that image through Picasso
         * with a click-through, and otherwise a banner is loaded into the AdView. For other
         * entries the header shows groupNameString, or is hidden when that string is null or
         * empty.
         */
        void bind(final StatsGroups statsGroups, String groupNameString, final int position) {

            if (statsGroups.isInlineAd()) {
                if (!statsGroups.ad.image_url.isEmpty()) {
                    adImage.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    Picasso.get().load(statsGroups.ad.image_url).into(adImage);

                    // Only when the root is the analytics-reporting ad view are its major,
                    // typeMinor and position fields set; the position is stored as text, so row 3
                    // becomes "3".
                    if (itemView instanceof AnalyticsReportingInlineAdView) {
                        ((AnalyticsReportingInlineAdView) itemView).major = "SCHED_ARCHIVE";
                        ((AnalyticsReportingInlineAdView) itemView).typeMinor = statsGroups.ad.id;
                        ((AnalyticsReportingInlineAdView) itemView).position = String.valueOf(position);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is recorded before any navigation, even when there is no
                            // click-through URL.
                            AnalyticsManager.registerInlineClickEvent("SCHED_ARCHIVE", null, statsGroups.ad.id, appId);

                            if (!TextUtils.isEmpty(statsGroups.ad.clickthrough_url)) {
                                Intent intent;

                                // Any URL starting with "http", which includes https, opens in the
                                // in-app WebActivity with the ad's title and analytics keys. Other
                                // URLs are turned into an intent by the URL resolver without it
                                // launching anything itself, and that intent is started below.
                                if (statsGroups.ad.clickthrough_url.startsWith("http")) {
                                    intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("Web activity extra url", statsGroups.ad.clickthrough_url);
                                    intent.putExtra("Web activity extra title", statsGroups.ad.title);
                                    intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                                    intent.putExtra("Web activity extra analytics minor res", statsGroups.ad.id);
                                } else {
                                    intent = YCUrlResolver.get().intentForUrl(statsGroups.ad.clickthrough_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                }

                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);

                    // Size and unit ID are set only while still unset, so a rebound holder keeps
                    // the values from its first ad.
                    if (adView.getAdSize() == null) {
                        adView.setAdSize(AdSize.BANNER);
                    }

                    if (adView.getAdUnitId() == null) {
                        adView.setAdUnitId(statsGroups.ad.doubleclick_id);
                    }

                    // The AdView is removed before being added back because a view that already
                    // has a parent cannot be added again, which would happen whenever the same
                    // holder is rebound.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    ((LinearLayout) itemView).removeView(adView);
                    ((LinearLayout) itemView).addView(adView, layoutParams);

                    // A fresh request loads a new banner on every bind of an ad row.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            } else if (!TextUtils.isEmpty(groupNameString)) {
                groupNameView.setText(groupNameString);
                groupNameView.setVisibility(View.VISIBLE);
            } else {
                groupNameView.setVisibility(View.GONE);
            }
        }
    }
}
