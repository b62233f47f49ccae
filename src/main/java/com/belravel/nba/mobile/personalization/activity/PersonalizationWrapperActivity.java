/*
 * Full-screen host that finds one slide of one personalization by the ids passed as intent extras
 * and shows it in an SSOPersonalizationFragment. The fragment sits in a FrameLayout built in code.
 * The container's id is generated at runtime and saved in instance state, so the view gets the
 * same id after recreation. If an id is missing, the account manager has no personalizations, or
 * nothing matches, an error dialog is shown and its button finishes the activity. As the
 * fragment's listener, both next and previous simply finish.
 */
package com.belravel.nba.mobile.personalization.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.Personalization;
import com.belravel.nba.mobile.accounts.data.Slide;
import com.belravel.nba.mobile.onboarding.EmbeddableFragmentListener;
import com.belravel.nba.mobile.personalization.SSOPersonalizationFragment;

public class PersonalizationWrapperActivity extends YinzMenuActivity implements EmbeddableFragmentListener {

    /**
     * Each new instance gets a fresh id; onCreate restores the saved one on recreation.
     */
    private int fragmentContainer = View.generateViewId();

    private static final String CONTAINER_ID = "Personalization Wrapper Activity Container ID";

    private static final String SLIDE_ID = "Personalization Wrapper Activity Slide ID";
    private static final String PERSONALIZATION_ID = "Personalization Wrapper Activity Personalization ID";

    /**
     * Both ids are needed; onCreate shows the error dialog when either extra is empty.
     */
    public static Intent buildIntent(Context context, String personalizationId, String slideId){

        Intent intent = new Intent(context, PersonalizationWrapperActivity.class);
        intent.putExtra(PERSONALIZATION_ID,personalizationId);
        intent.putExtra(SLIDE_ID,slideId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titlebar.setVisibility(View.GONE);

        FrameLayout rootView = new FrameLayout(this);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Restoring the saved id keeps the container id identical across recreation, so a fragment
        // tied to the container finds its view.
        if (savedInstanceState != null) {
            fragmentContainer = savedInstanceState.getInt(CONTAINER_ID, fragmentContainer);
        }
        rootView.setId(fragmentContainer);
        setContentView(rootView);

        Intent parameters = getIntent();
        String slideId = parameters.getStringExtra(SLIDE_ID);
        String personalizationId = parameters.getStringExtra(PERSONALIZATION_ID);

        //check to make sure we can continue
        if (!TextUtils.isEmpty(personalizationId) && !TextUtils.isEmpty(slideId) && BelravelAccountManager.getPersonalizations() != null){

            //set a flag to track if we load successfully
            boolean contentLoadSuccess = false;

            //iterate over each personalization and try to load the content
            for (Personalization personalization: BelravelAccountManager.getPersonalizations()) {

                //check if we are able to load the personalization
                if (personalization.getId().equals(personalizationId) && personalization.getSlides() != null) {

                    // The loop does not stop at the first match, so every slide with a matching id
                    // commits a replace and the last one is shown. This runs on every onCreate,
                    // including recreation, so a restored fragment is replaced by a new one.
                    for (Slide slide: personalization.getSlides()) {
                        //Check if we can load this slide
                        if (slide.getId().equals(slideId)) {
                            // Set only on a match; the flag alone decides whether the error dialog
                            // appears.
                            contentLoadSuccess = true;
                            getSupportFragmentManager().beginTransaction()
                                    .replace(fragmentContainer, SSOPersonalizationFragment.newInstance(slide))
                                    .commit();
                        }
                    }
                }
            }

            //Check if loading failed
            if (!contentLoadSuccess) {

                // The second setTitle call overrides the first, so the dialog's title reads
                // "Content not found, please try again later".
                new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setTitle("Content not found, please try again later")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing here is the only way out of this screen, because the
                                // container stays empty.
                                PersonalizationWrapperActivity.this.finish();
                                dialog.dismiss();
                            }
                        })
                        .show();


            }


        } else {

            // Same dialog as above, for empty extras or missing personalization data.
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setTitle("Content not found, please try again later")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PersonalizationWrapperActivity.this.finish();
                            dialog.dismiss();
                        }
                    })
                    .show();

        }







    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putInt(CONTAINER_ID, fragmentContainer);
    }

    @Override
    public void embeddedSendToNextPage() {
        // Skip and a successful upload both land here, so the activity closes after a single
        // slide.
        finish();
    }

    @Override
    public void embeddedReturnToPreviousPage() {
        finish();
    }
}
