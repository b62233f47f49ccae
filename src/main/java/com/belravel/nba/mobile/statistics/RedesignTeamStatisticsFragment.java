/*
 * Shows team statistics on a screen loaded through RxLoadingFragment, using the roster loading
 * path with auto-update on. onCreateView must run before data arrives, because onDataAvailable
 * fills the statsFrame it captures. Each delivery clears the frame and adds, for each section, an
 * optional heading and then a StatsGroupView of that section's players. Row taps come back to
 * onClick, which opens the row's clickthrough URL or, failing that, the player screen.
 */
package com.belravel.nba.mobile.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsData;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import rx.Observable;

public class RedesignTeamStatisticsFragment extends RxLoadingFragment<StatisticsData> {

    private LinearLayout statsFrame;


    public static RedesignTeamStatisticsFragment getInstance() {
        return new RedesignTeamStatisticsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.team_statistics_activity, container, false);
        // Kept so that onDataAvailable can rebuild the section list on each load.
        statsFrame = (LinearLayout) v.findViewById(R.id.stats_frame);


        return v;

    }

    @Override
    protected void onDataAvailable(final StatisticsData data)
    {
        // Clearing first stops repeated auto-update deliveries from stacking duplicate sections.
        statsFrame.removeAllViews();

        for(StatisticsSection section : data.sections)
        {
            // A heading is added only for a non-null, non-empty section heading.
            if (null != section.heading && !"".equals(section.heading)) {
                View header = inflate.inflate(R.layout.header_in_page, null);
                ((TextView) header.findViewById(R.id.header_in_page_text)).setText(section.heading);
                // Only bottom padding is set, spacing the heading from the stats group under it.
                header.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));
                statsFrame.addView(header);
            }

            // The group view needs an activity context, so it is skipped while the fragment is
            // detached, though the section heading above may still have been added.
            if (getActivity() != null) {
                StatsGroupView stats = new StatsGroupView(getActivity());
                // Registering the fragment as the row listener routes row taps into onClick below.
                stats.setRowClickListener(this);
                stats.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
                statsFrame.addView(stats);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        DLog.v("Team stats on click");

        if (view instanceof StatsGroupStatRow)
        {
            // The tapped row's data travels as the view's tag; a missing tag leaves the tap
            // unhandled here.
            StatsGroupView.StatRow row = (StatsGroupView.StatRow)((StatsGroupStatRow) view).getTag();

            if (null != row && getActivity() != null)
            {
                // A non-empty clickthrough URL takes priority; otherwise the player screen is
                // opened using row.tag.
                if (!TextUtils.isEmpty(row.getCardData().getClickthroughURL()))
                {
                    YCUrlResolver.get().resolveUrl(row.getCardData().getClickthroughURL(), getActivity());
                }
                else {
                    startActivity(PlayerActivity.getIntent(getActivity(), row.tag));
                }
            }
        }

        // The base class also receives every click, whether or not it was a stats row.
        super.onClick(view);
    }

    @Override
    protected Class<StatisticsData> getClazz() {
        return StatisticsData.class;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // Emits the roster loading-path string resource once as a single-item Observable.
        return Observable.just(getResources().getString(R.string.LOADING_PATH_ROSTER));
    }

    @Override
    public String getAnalyticsMinorString() {
        return super.getAnalyticsMinorString();
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_roster;
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }
}
