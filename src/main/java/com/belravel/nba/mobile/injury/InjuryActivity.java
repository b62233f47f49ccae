/*
 * Hosts the injury report screen, which shows an InjuryFragment built from the report type and id
 * carried in the launch Intent. createIntent packs those extras, onCreate reads an optional title,
 * and the base class's populateViews and populateTitlebar hooks lay out the fragment and set the
 * title bar text.
 */
package com.belravel.nba.mobile.injury;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;

public class InjuryActivity extends YinzMenuActivity {

    public static final String EXTRA_REPORT_TYPE = "Injury Activity extra report type";
    public static final String EXTRA_ID = "Injury Activity extra id";
    public static final String EXTRA_TITLE = "Injury Activity extra title";

    /**
     * Optional title taken from EXTRA_TITLE; createIntent never sets it, so it stays null unless
     * the caller adds that extra.
     */
    private String title;

    /*
     * Create an Intent instance with the passed in data to launch the activity
     */
    public static Intent createIntent(Context context, int report_type, String id) {
        Intent intent = new Intent(context, InjuryActivity.class);
        intent.putExtra(EXTRA_REPORT_TYPE, report_type);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate so the title is already set if the base class builds the
        // title bar during that call.
        if (getIntent().hasExtra(EXTRA_TITLE))
        {
            this.title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.injury_activity);

        setupInjuryFragment();
    }

    protected void setupInjuryFragment()
    {
        FragmentManager manager = getSupportFragmentManager();
        // A fragment already registered under the tag, such as one restored after recreation, is
        // reused instead of being built again from the extras.
        InjuryFragment injuryFragment = (InjuryFragment) manager.findFragmentByTag(InjuryFragment.TAG);
        if (injuryFragment == null)
        {
            Intent intent = getIntent();
            String id = intent.getStringExtra(EXTRA_ID);
            // A report type of 1 is used when the Intent carries no EXTRA_REPORT_TYPE.
            int type = intent.getIntExtra(EXTRA_REPORT_TYPE, 1);
            injuryFragment = InjuryFragment.createFragment(type , id, true);
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // Replace keeps a single fragment in the frame under the tag, which the next lookup above
        // depends on.
        transaction.replace(R.id.injury_frame, injuryFragment, InjuryFragment.TAG);
        transaction.commit();
    }

    @Override
    protected void populateTitlebar(){
        super.populateTitlebar();
        // A null or empty title falls back to "INJURIES".
        setTitle(TextUtils.isEmpty(title)? "INJURIES" : title);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_injury;
    }
}
