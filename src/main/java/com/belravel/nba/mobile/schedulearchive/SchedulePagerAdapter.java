package com.belravel.nba.mobile.schedulearchive;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belravel.nba.mobile.schedulearchive.archive.ScheduleArchiveArchiveFragment;
import com.belravel.nba.mobile.schedulearchive.game.ScheduleArchiveGamesFragment;

/**
 * Pager adapter for the games and archive tabs.
 */
class SchedulePagerAdapter extends FragmentPagerAdapter {

    /**
     * This must match the number of cases in getItem and getPageTitle.
     */
    private static final int PAGE_COUNT = 2;

    SchedulePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Returns the appropriate fragment based on the List position.
     *
     * @param position the list position of the active pager.
     */
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the games tab and position 1 is the archive tab; getPageTitle uses the
        // same order.
        switch (position) {

            case 0:
                return ScheduleArchiveGamesFragment.newInstance();
            case 1:
                return ScheduleArchiveArchiveFragment.newInstance();
            default:
                // Not reached while getCount returns PAGE_COUNT, because the pager only asks for
                // positions 0 and 1.
                return null;
        }
    }

    /**
     * Returns the page count.
     */
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Returns the title for the given pager.
     *
     * @param position the position of the active pager.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "GAMES";
            case 1:
                return "ARCHIVE";
            default:
                return null;
        }
    }
}
