/*
 * Preview mode lives in a static flag backed by its own preferences file: initPreviewMode loads it
 * at start, and setPreviewMode updates the flag and the file and posts an InPreviewEvent on RxBus.
 * populateViews wires three controls: the preview checkbox calls setPreviewMode, the environment
 * spinner hands the picked id to UrlSettingsManager, and the header field is saved by its button.
 * Beyond its views, the activity keeps no state of its own.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.settings.events.InPreviewEvent;

import java.util.ArrayList;

/**
 * Advanced settings (opened from the app version row or ADVANCED_SETTINGS): server environment,
 * environment header and preview mode, in which content paths get "/preview" appended.
 */
public class HiddenSettingsActivity extends YinzMenuActivity {

    private static final String HIDDEN_SETTINGS_PREF_FILENAME = "HIDDEN_SETTINGS_PREF_FILENAME";
    private static final String PREF_PREVIEW_MODE = "PREF_PREVIEW_MODE";

    /**
     * Public and static so it can be read without a context; it stays false until initPreviewMode
     * runs.
     */
    public static boolean isInPreviewMode = false;

    /** Restores preview mode (and the stored custom settings) at start. */
    public static void initPreviewMode(Context context) {
        isInPreviewMode = context.getSharedPreferences(HIDDEN_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE)
                .getBoolean(PREF_PREVIEW_MODE, false);
        // Custom settings get their preferences here as well, so for their values to persist this
        // must run before those settings are loaded or changed.
        CustomSettingsManager.init(context);
    }

    public static void setPreviewMode(Context context, boolean inPreview) {
        // Setting the current value again does nothing, with no write and no event, so listeners
        // only hear real changes.
        if (isInPreviewMode == inPreview) {
            return;
        }
        isInPreviewMode = inPreview;
        context.getSharedPreferences(HIDDEN_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_PREVIEW_MODE, inPreview).apply();
        RxBus.getInstance().post(new InPreviewEvent(inPreview));
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.hidden_settings_activity);

        CheckBox preview = (CheckBox) findViewById(R.id.hidden_settings_preview_checkbox);
        // The checkbox is set before its listener is attached, so restoring the saved state does
        // not call setPreviewMode.
        preview.setChecked(isInPreviewMode);
        preview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPreviewMode(HiddenSettingsActivity.this, isChecked);
            }
        });

        final UrlSettingsManager urlSettings = UrlSettingsManager.getInstance();
        // The adapter and the selection listener share this one copied list, so a spinner position
        // maps back to the same Environment.
        final ArrayList<Environment> environments = new ArrayList<>(urlSettings.getAllEnvironments());
        Spinner spinner = (Spinner) findViewById(R.id.hidden_settings_environment_spinner);
        ArrayAdapter<Environment> adapter = new ArrayAdapter<>(this, R.layout.settings_spinner, environments);
        adapter.setDropDownViewResource(R.layout.settings_spinner_item);
        spinner.setAdapter(adapter);
        // Environment does not override equals, so indexOf compares by identity and finds the
        // current environment only when getCurrentEnvironment returns one of these same objects; a
        // result of -1 is clamped to the first entry.
        spinner.setSelection(Math.max(0, environments.indexOf(urlSettings.getCurrentEnvironment(this))));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                urlSettings.setEnvironment(HiddenSettingsActivity.this, environments.get(position).id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final EditText header = (EditText) findViewById(R.id.hidden_settings_environment_header);
        findViewById(R.id.hidden_settings_environment_header_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = header.getText().toString().trim();
                // The text is trimmed and blanks are ignored, so this button can set a header but
                // never clear it; "  abc " is saved as "abc".
                if (!TextUtils.isEmpty(value)) {
                    urlSettings.setEnvironmentHeader(HiddenSettingsActivity.this, value);
                }
            }
        });
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        titlebar.setCenterTitle("ADVANCED SETTINGS");
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_settings_app;
    }
}
