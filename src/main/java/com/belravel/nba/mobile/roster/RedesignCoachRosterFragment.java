/*
 * Fragment form of the coach list. RxLoadingFragment loads the coaches path and parses the
 * response into CoachRosterData, the type returned by getClazz, then hands it to onDataAvailable.
 * onDataAvailable rebuilds one clickable row per Coach in rosterFrame. The optional query string
 * arrives through fragment arguments set by getInstance. Unlike CoachRosterActivity, the path is
 * passed without a base URL. Auto-update is on, so each delivery rebuilds the rows.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.roster.coaches.CoachRosterData;

import rx.Observable;

public class RedesignCoachRosterFragment extends RxLoadingFragment<CoachRosterData>
{
    /**
     * Holds the same string value as CoachRosterActivity.EXTRA_PARAM_STRING.
     */
    public static final String EXTRA_PARAM_STRING = "Coach Roster Activity param string";

    private String paramString;
    private LinearLayout rosterFrame;

    /**
     * A null roster is stored as-is and leads to a path with no query suffix.
     */
    public static RedesignCoachRosterFragment getInstance(String roster) {
        RedesignCoachRosterFragment fragment = new RedesignCoachRosterFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PARAM_STRING, roster);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are absent when the fragment is built without getInstance; paramString then
        // stays null.
        if (getArguments() != null) {
            // read the optional query string passed in the arguments
            paramString = getArguments().getString(EXTRA_PARAM_STRING);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.coaches_roster_activity, container, false);
        rosterFrame = rootView.findViewById(R.id.roster_frame);
        return rootView;
    }

    @Override
    protected void onDataAvailable(CoachRosterData data) {
        rosterFrame.removeAllViews();
        for( Coach coach : data ) {
            View playerView;
            // Inflates against rosterFrame to get its layout params but does not attach the row,
            // so the addView below adds each row exactly once.
            playerView = inflate.inflate( R.layout.roster_coach, rosterFrame, false);

            populateRosterCoachView(playerView, coach);
            playerView.setTag(coach);
            // The lambda captures coach directly. The getActivity check skips navigation when the
            // fragment is no longer attached to an activity.
            playerView.setOnClickListener(v -> {
                if (getActivity() != null) {
                    Intent intent = new Intent( getActivity(), CoachActivity.class );
                    intent.putExtra("coach activity extra coach data", coach);
                    startActivity(intent);
                }
            });

            // The frame is cleared before each delivery, so auto-update replaces the coach rows
            // instead of adding another full set.
            rosterFrame.addView( playerView );
        }
    }

    private void populateRosterCoachView(View view, Coach coach)
    {
        format.formatTextView( view, R.id.roster_coach_name, coach.name );
        format.formatTextView( view, R.id.roster_coach_title, coach.title, true );

        ImageView thumbView = view.findViewById(R.id.roster_coach_thumb);

        // Picasso loads the thumbnail only while the fragment has a context, so a late call after
        // detach does not start a load.
        if (getContext() != null) {
            Picasso.get().load(coach.imageUrl).into(thumbView);
        }
    }

    @Override
    protected Class<CoachRosterData> getClazz() {
        return CoachRosterData.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        String path = getResources().getString(R.string.LOADING_PATH_ROSTER_COACHES);
        String suffix = "";
        if ( paramString != null ) {
            suffix = "?" + paramString;
        }

        // For example, the coaches path plus "?team=5"; with a null paramString the path is
        // emitted unchanged.
        return Observable.just(path + suffix);
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_coaches;
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }
}
