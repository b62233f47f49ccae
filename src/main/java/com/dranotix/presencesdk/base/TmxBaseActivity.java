/*
 * Base activity for the SDK's screens: in onCreate it asks the subclass for a toolbar and installs
 * it as the action bar with the up arrow shown.
 */
package com.dranotix.presencesdk.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the SDK's screens: the subclass sets its layout first, then this puts its toolbar up as the
 * action bar.
 */
public abstract class TmxBaseActivity extends AppCompatActivity {

    protected abstract Toolbar getToolbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = getToolbar();
        // A subclass may return null here to keep the default action bar without an up arrow.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Checked again because setSupportActionBar can still leave no action bar available.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}
