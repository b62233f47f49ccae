/*
 * Supplies the home screen's tabbed pages: each FilterBarTab in the list becomes one page. Its
 * list_type chooses which fragment to build, and that fragment is fed by the tab's path or by
 * query parameters of its action URL. Types without a case fall back to DefaultFragment, which
 * only shows the tab's title. After a fragment is built, a non-null league on the tab is added to
 * its arguments. Page count, titles and fragments all index the same list, and the adapter keeps
 * the caller's list reference, so the pages follow that list.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.loyalty.auctions.AuctionsFragment;
import com.belravel.loyalty.rewards.RewardsFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.depth.RedesignDepthChartFragment;
import com.belravel.nba.mobile.gamestats.drive.DriveFragment;
import com.belravel.nba.mobile.gamestats.plays.RedesignPlayByPlayFragment;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.injury.InjuryFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.roster.RedesignCoachRosterFragment;
import com.belravel.nba.mobile.roster.RedesignSortRosterFragment;
import com.belravel.nba.mobile.roster.RedesignedRosterFragment;
import com.belravel.nba.mobile.standings.fragment.RedesignStandingsFragment;
import com.belravel.nba.mobile.statistics.RedesignTeamStatisticsFragment;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<FilterBarTab> tabs;
    Context context;

    public HomeFragmentPagerAdapter(FragmentManager fragmentManager, List<FilterBarTab> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions from 0 to getCount()-1, so position always falls
        // within the list.
        FilterBarTab filterBarTab = tabs.get(position);

        Fragment fragment;

        // Each case reads only what its fragment needs. Most read the tab path or named query
        // parameters of getAction(), while HIGHLIGHTS, STANDINGS and TEAM_STATS take nothing from
        // the tab.
        switch (filterBarTab.list_type) {
            case WEBSITE:
                fragment = HomeWebsiteFragment.newInstance(filterBarTab.path);
                break;
            case MEDIA:
                fragment = HomeMediaListFragment.newInstance(filterBarTab.path);
                break;
            case CARDS:
                fragment = CardListFragment.newInstance(filterBarTab.path, filterBarTab.getAction(),
                        filterBarTab.getAction().getQueryParameter("majorResource"), filterBarTab.getAction().getQueryParameter("minorResource"));
                break;
            case HIGHLIGHTS:
                fragment = HomeHighlightsFragment.newInstance();
                break;
            case SCHEDULE:
                // Schedule and scores tabs share the "HOME" source, and both turn inline game ads
                // off.
                fragment = HomeGamesFragment.newInstance("HOME", NBAHomeFragment.GAMES_INLINE_ADS_DISABLED);
                break;
            case SCORES:
                fragment = HomeScoreFragment.newInstance("HOME", NBAHomeFragment.GAMES_INLINE_ADS_DISABLED);
                break;
            case LIVE:
            // LIVE and CAMS_LIVE share one fragment type.
            case CAMS_LIVE:
                fragment = LiveCamerasFragment.newInstance(filterBarTab.path);
                break;
            case EVENTS:
                fragment = EventCardsListFragment.newInstance(filterBarTab.path);
                break;
            case DRIVES:
                fragment = DriveFragment.newInstance(filterBarTab.getAction().getQueryParameter("gameId"));
                break;
            case AGGREGATE:
                // Aggregate tabs use mediaPath and card_path instead of path.
                fragment = MixedMediaListFragment.newInstance(filterBarTab.mediaPath, filterBarTab.card_path);
                break;
            case INJURY:
                fragment = InjuryFragment.createFragment(1, filterBarTab.getAction().getQueryParameter("teamID"), true);
                break;
            case STANDINGS:
                fragment = RedesignStandingsFragment.newInstance();
                break;
            case COACHES:
                fragment = RedesignCoachRosterFragment.getInstance(filterBarTab.getAction().getQueryParameter("query_string"));
                break;
            case TEAM_STATS:
                fragment = RedesignTeamStatisticsFragment.getInstance();
                break;
            case DEPTH:
                fragment = RedesignDepthChartFragment.getInstance(filterBarTab.getAction().getQueryParameter("teamID"),
                        filterBarTab.getAction().getQueryParameter("preset"));
                break;
            case PLAYER_CARDS:
                // Sort buttons show by default, and only a non-empty showSortButtons value
                // overrides that. Boolean.parseBoolean treats anything but "true" in any case as
                // false, so "yes" hides them.
                boolean showSortButtons = true;
                if(!TextUtils.isEmpty(filterBarTab.getAction().getQueryParameter("showSortButtons"))){
                    showSortButtons = Boolean.parseBoolean(filterBarTab.getAction().getQueryParameter("showSortButtons"));
                }
                fragment = RedesignSortRosterFragment.getInstance(filterBarTab.getAction().getQueryParameter("teamID"),
                        filterBarTab.getAction().getQueryParameter("preset"), showSortButtons);
                break;
            case NEWS:
                fragment = RedesignNewsArticleFragment.getInstance(filterBarTab.getAction().getQueryParameter("GameBoxUrl"));
                break;
            case PLAY_BY_PLAY:
                fragment = RedesignPlayByPlayFragment.newInstance(filterBarTab.getAction().getQueryParameter("GamePlaysUrl"));
                break;
            case ROSTER_CAROUSEL:
                fragment = RedesignedRosterFragment.newInstance(filterBarTab.getAction().getQueryParameter("majorResource"),
                        filterBarTab.getAction().getQueryParameter("minorResource"));
                break;
            case LOYALTY_REWARDS:
                // Only "true", ignoring case, gives true here; any other value, or none, gives
                // false.
                fragment = RewardsFragment.newInstance(
                        Boolean.parseBoolean(filterBarTab.getAction().getQueryParameter("showOnlyRedeemed")),
                        filterBarTab.getAction().getQueryParameter("majorResource"),
                        filterBarTab.getAction().getQueryParameter("minorResource"));
                break;
            case LOYALTY_AUCTIONS:
                fragment = AuctionsFragment.newInstance(
                        filterBarTab.getAction().getQueryParameter("majorResource"),
                        filterBarTab.getAction().getQueryParameter("minorResource"));
                break;
            default:
                // Unknown list types still get a page, showing just the tab title.
                fragment = DefaultFragment.newInstance(filterBarTab);
                break;

        }

        // The league is added on top of any arguments the factory set, or in a new Bundle when it
        // set none. With no league, the arguments stay as the factory made them.
        if (filterBarTab.league != null) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putString("loading fragment league param", filterBarTab.league);
            } else {
                Bundle args = new Bundle();
                args.putString("loading fragment league param", filterBarTab.league);
                fragment.setArguments(args);
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    /**
     * Fallback page that shows the title of a tab whose type has no dedicated fragment.
     */
    public static class DefaultFragment extends YinzSupportFragment {

        TextView textView;

        public static DefaultFragment newInstance(FilterBarTab tab) {
            DefaultFragment defaultFragment = new DefaultFragment();
            Bundle args = new Bundle();
            args.putString("tab", tab.title);
            defaultFragment.setArguments(args);

            return defaultFragment;
        }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);

            textView = (TextView) view.findViewById(R.id.test_text_view);
            // Shows the title that newInstance saved under "tab".
            textView.setText(getArguments().getString("tab"));

            return view;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.aahome_test_frag;
        }
    }
}
