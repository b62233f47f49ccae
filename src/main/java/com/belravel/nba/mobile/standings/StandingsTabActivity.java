/*
 * Parses the standings response into StandingsData and turns each non-empty category into one tab
 * page of a segmented pager. loadWithNode fills the parallel lists types and titles, the page
 * count and the conference and division page indexes, in the fixed order division, competitions,
 * conference, playoffs, league. The pager adapter reads those lists to build pages and titles, and
 * populate picks the starting page from the data's default category.
 */
package com.belravel.nba.mobile.standings;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.standings.fragment.StandingsTabFragment;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;

import java.util.ArrayList;
import java.util.List;

public class StandingsTabActivity extends TabSegmentedLoadingActivity
{
    /**
     * Number of tab pages; after loadWithNode it equals the size of types.
     */
    private int standingCount = 0;
    /**
     * Page indexes of the conference and division tabs; loadWithNode sets each to -1 when that
     * category is absent or empty.
     */
    private int confindex = 0;
    private int divindex = 0;
    private List<String> titles = new ArrayList<>();
    private List<com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.Type> types = new ArrayList<>();
    private StandingsData standingsData;

    @Override
    protected boolean loadRequired()
    {
        return standingsData == null;
    }

    @Override
    protected void loadWithNode(Node standingsNode)
    {
        DLog.v("CALLED LOAD WITH NODE IN STANDINGS TAB");
        standingsData = new StandingsData(standingsNode);
        // The counters and lists are reset first so a reload rebuilds the pages rather than adding
        // to them. For example, if divisions, competitions and conferences are present and the
        // rest are empty, types becomes DIVISION, COMPETITIONS, CONFERENCE, standingCount is 3,
        // divindex is 0 and confindex is 2.
        synchronized (standingsData){
            standingCount = 0;
            confindex = -1;
            divindex = -1;
            titles.clear();
            types.clear();

            if(standingsData.divisions != null && !standingsData.divisions.isEmpty()) {
                        divindex = standingCount;
                standingCount++;
                types.add(com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.Type.DIVISION);
                if(!TextUtils.isEmpty(standingsData.divName)){
                    titles.add(standingsData.divName);
                } else {
                    titles.add("DIVISION");
                }
            }

            // Competitions always use a fixed title, keeping titles in step with types;
            // getPageTitle guards only against running past the end of the list.
            if(standingsData.competitions != null && !standingsData.competitions.isEmpty()) {
                standingCount++;
                types.add(com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.Type.COMPETITIONS);
                titles.add("COMPETITIONS");
            }

            if(standingsData.conferences != null && !standingsData.conferences.isEmpty()){
                confindex = standingCount;
                standingCount++;
                types.add(com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.Type.CONFERENCE);
                if(!TextUtils.isEmpty(standingsData.confName)){
                    titles.add(standingsData.confName);
                } else {
                    titles.add("CONFERENCE");
                }
            }

            if(standingsData.playoffs != null && !standingsData.playoffs.isEmpty()){
                standingCount++;
                types.add(com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.Type.PLAYOFFS);
                if(!TextUtils.isEmpty(standingsData.playoffName)){
                    titles.add(standingsData.playoffName);
                } else {
                    titles.add("PLAYOFFS");
                }            }

            if(standingsData.leagues != null && !standingsData.leagues.isEmpty()){
                standingCount++;
                types.add(com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.Type.LEAGUE);
                if(!TextUtils.isEmpty(standingsData.leagueName)){
                    titles.add(standingsData.leagueName);
                } else {
                    titles.add(getString(R.string.standings_tab_league));
                }
            }

            // The notification is posted to the UI thread, where pager adapter changes have to
            // happen.
            if(adapter != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    protected void populate()
    {
        super.populate();

        // A default category of 'C' opens the conference tab; 'D' and anything else open the
        // division tab, whose index is -1 when there are no divisions.
        if(standingsData.defaultCategory.equals('C')){
            this.viewPager.setCurrentItem(confindex);
        }else if(standingsData.defaultCategory.equals('D')){
            this.viewPager.setCurrentItem(divindex);
        }else{
            this.viewPager.setCurrentItem(divindex);
        }
    }

    @Override
    protected FragmentStatePagerAdapter getFragmentPagerAdapter()
    {
        // With no pages there is no adapter at all.
        if(types.isEmpty()){
            return null;
        }
        return new StandingsFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }

    @Override
    protected int getLoadingPath() { return R.string.LOADING_PATH_STANDINGS; }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    protected class StandingsFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public StandingsFragmentPagerAdapter ( final FragmentManager fm ) { super( fm );}

        @Override
        public int getCount() { return standingCount; }

        @Override
        public Fragment getItem(int index)
        {
            // Each page is a new StandingsTabFragment for that position's type, and all pages
            // share the same StandingsData object.
            return com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.newInstance(types.get(index), standingsData);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title for a position past the end of titles.
            if(titles.size() > position){
                return titles.get(position);
            }
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // A page whose type still exists is kept and moved to that type's new index; a type no
            // longer present returns POSITION_NONE, so the pager removes that fragment.
            com.belravel.nba.mobile.standings.fragment.StandingsTabFragment.Type type = ((com.belravel.nba.mobile.standings.fragment.StandingsTabFragment)object).getType();
            int index = types.indexOf(type);
            if(index >= 0){
                return types.indexOf(type);
            } else {
                return POSITION_NONE;
            }
        }
    }

    protected boolean createsTabsFromWebCall() {
        return true;
    }
}
