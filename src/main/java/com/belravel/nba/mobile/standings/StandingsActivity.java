/*
 * Hosts the standings fragment and sets up the title bar according to the app configuration. NRL
 * apps get a ladder title and WNBA or MLS apps get a standings title. Any other app gets a
 * three-segment control in the title bar whose buttons are handed to the fragment. The fragment's
 * load callbacks show and hide the spinner.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

public class StandingsActivity extends YinzMenuActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener
{
	private StandingsFragment standingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		if (Config.isNRLApp()) {
            setTitle(R.string.ladder);
        } else if(Config.isWNBAApp() || Config.isMLSApp()){

            setTitle(R.string.standings);
        } else {

            // This branch hands the buttons to standingsFragment, so populateViews must already
            // have set it, or these calls throw.
            View standingsSegmentedControl = inflate.inflate(R.layout.standings_segmented_l_c_r, titlebar, false);

            if (getSupportActionBar() != null){
                // The built-in title is turned off so the segmented control in the center view
                // takes its place.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            titlebar.setCenterView(standingsSegmentedControl);

            View standingsSegmentedLeft = standingsSegmentedControl.findViewById(R.id.standings_segmented_left);
            View standingsSegmentedCenter = standingsSegmentedControl.findViewById(R.id.standings_segmented_center);
            View standingsSegmentedRight = standingsSegmentedControl.findViewById(R.id.standings_segmented_right);

            // The left, center and right segments act as the division, conference and playoffs
            // buttons.
            standingsFragment.setDivisionButton(standingsSegmentedLeft);
            standingsFragment.setConferenceButton(standingsSegmentedCenter);
            standingsFragment.setPlayoffsButton(standingsSegmentedRight);
        }
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.standings_activity);
		// The fragment is taken from the inflated layout, not created here, so standings_activity
		// must declare standings_fragment.
		standingsFragment = (StandingsFragment) getFragmentManager().findFragmentById(R.id.standings_fragment);
	}

	@Override
	public void onLoadBegin()
	{
		postShowSpinner();
	}

	@Override
	public void onLoadComplete()
	{
		postHideSpinner();
	}

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }
}
