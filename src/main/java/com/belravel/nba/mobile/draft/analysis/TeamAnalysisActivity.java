/*
 * Shows a draft team analysis. The team id comes from the launching Intent, a draft config node
 * decides whether a sponsor banner is shown, and the loaded Node becomes a DraftTeamData whose
 * description, text and title fill the layout. The data and id are saved in the instance state and
 * read back in onCreate. Because loadRequired reports a load only while data is still null,
 * restored data is shown without building a new DraftTeamData.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;

import java.io.FileNotFoundException;
import java.util.Locale;

public class TeamAnalysisActivity extends LandscapeEligibleLoadingActivity implements View.OnClickListener {

    public static final String EXTRA_ID = "team analysis article extra team id";

    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 14;
    public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";
    public static int ARTICLE_TEXT_SIZE = -1;

    public static final String SAVE_INSTANCE_NEWS_DATA = "Draft Team Activity team data";
    public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Team Activity team id";

    public static final String CONFIG_CHANGE_NEWS_IMAGE = "Draft Team Activity news image bitmap";

    private DraftTeamData data;
    private boolean sponsor;
    private String sponsor_image;
    private ImageView sponsorView;
    private View shareButton;

    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        teamId = intent.getStringExtra(EXTRA_ID);
        Node config =  ConfigLoader.retrieveConfig("draft_config");
        sponsor = config.getBooleanChildWithName("Sponsor");
        sponsor_image = config.getTextForChild("SponsorImage");
        // The saved bundle overrides the Intent's id, and both fields are set before
        // super.onCreate is called, so they already hold the restored values while the
        // superclass's onCreate runs.
        if (savedInstanceState != null) {
            data = (DraftTeamData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
            teamId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DLog.v("Calling Saving intances state for NewsActivity");
        // Data is stored only once it has been loaded, while the id is always stored so a later
        // load can still use it.
        if (data != null) {
            outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, data);
        }
        outState.putString(SAVE_INSTANCE_ARTICLE_ID, teamId);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
    }

    @Override
    protected String getLoadingId() {
        return teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new DraftTeamData(node);
    }

    @Override
    protected boolean loadRequired() {
        DLog.v((data == null) ? "Data is null" : "Data NOT null: articleId: " + teamId);
        return (data == null);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.draft_team_analysis_activity);
        sponsorView = findViewById(R.id.draft_sponsor_image);
        setDraftSponsor();
    }

    @Override
    protected void populate() {

        TextView headline = format.formatTextView(this, R.id.draft_team_needs, data.description);
        // Both text views use the same ARTICLE_TEXT_SIZE value in dip units, so the headline and
        // the body always share one size.
        headline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

        TextView body = format.formatTextView(this, R.id.draft_team_content, data.text);
        body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        // The title is set only when a title bar exists, and Locale.US makes the upper-casing
        // independent of the device language.
        if (titlebar != null) {
            setTitle(data.title.toUpperCase(Locale.US));
        }

    }

    private void setDraftSponsor() {
        if (sponsor) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
                // decodeStream returns null when the content cannot be decoded, and in that case
                // the sponsor view is left untouched.
                if (bitmap != null) {
                    // Scales the sponsor image to the full display width while keeping its aspect
                    // ratio. Multiplying before dividing keeps integer precision: a display width
                    // of 1080 and a 600x100 image give 1080*100/600 = 180 pixels high.
                    int scaledHeight = BaseConfig.DISPLAY_WIDTH * bitmap.getHeight() / bitmap.getWidth();
                    bitmap = Bitmap.createScaledBitmap(bitmap, BaseConfig.DISPLAY_WIDTH, scaledHeight, true);
                    if (bitmap != null) {
                        sponsorView.setImageBitmap(bitmap);
                        sponsorView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (FileNotFoundException e) {
                // A sponsor file that cannot be opened is only logged, and the banner stays as it
                // was in the layout.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public String getAnalyticsMinorString() {
        return teamId;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_draft_team;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_DRAFT_ANALYSIS;
    }

    @Override
    protected boolean hideTitlebarInLandscape()
    {
        return true;
    }
}
