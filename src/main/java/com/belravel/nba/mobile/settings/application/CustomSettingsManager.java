/*
 * All state is static: a map from id to CustomSetting, kept in first-use order, and a preferences
 * file opened by init. enable and disable create a setting on first use, so a setting appears in
 * the settings screen only after some code has touched it. isEnabled never creates one and answers
 * false for an unknown id. Until init runs, changes stay in memory and loadSetting does nothing.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.nba.bobcats.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * On/off settings named by id (e.g. LOCATION) that other features turn on or off; each one shows
 * as an enable/disable row in the application settings.
 */
public class CustomSettingsManager {

    private static final String CUSTOM_SETTINGS_PREF_FILENAME = "CUSTOM_SETTINGS_PREF_FILENAME";
    private static final LinkedHashMap<String, CustomSetting> settings = new LinkedHashMap<>();
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(CUSTOM_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
    }

    public static void enable(String id) {
        setting(id).setEnabled(true);
    }

    public static void disable(String id) {
        setting(id).setEnabled(false);
    }

    public static boolean isEnabled(String id) {
        CustomSetting setting = settings.get(id);
        return setting != null && setting.enabled;
    }

    /** Reads the stored value of the setting, if one was stored. */
    public static void loadSetting(String id) {
        if (prefs != null && prefs.contains(id)) {
            // When prefs is null or the key was never stored, nothing is read and no setting is
            // created.
            setting(id).enabled = prefs.getBoolean(id, false);
        }
    }

    public static boolean hasCustomSettings() {
        return !settings.isEmpty();
    }

    public static ArrayList<CustomSetting> getCustomSettings() {
        // A new list is built on each call, but the CustomSetting objects in it are the live ones,
        // so toggling a row changes the manager's state.
        return new ArrayList<>(settings.values());
    }

    private static CustomSetting setting(String id) {
        CustomSetting setting = settings.get(id);
        if (setting == null) {
            setting = new CustomSetting(id);
            settings.put(id, setting);
        }
        return setting;
    }

    public static class CustomSetting extends ApplicationSettingsActivity.ApplicationSettingsRow {
        public final String id;
        /**
         * Starts false; setEnabled changes it and also persists it, while loadSetting changes it
         * without writing back.
         */
        private boolean enabled;

        public CustomSetting(String id) {
            super(id, Type.CUSTOM);
            this.id = id;
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
            // Before init the change is kept in memory only, so it is lost when the process ends.
            if (prefs != null) {
                prefs.edit().putBoolean(id, enabled).apply();
            }
        }

        public View getSettingsRow(LayoutInflater inflate, ViewFormatter format) {
            View view = inflate.inflate(R.layout.settings_item_enable, null);
            format.formatTextView(view, R.id.setting_label, header);
            final CheckBox enabledBox = (CheckBox) view.findViewById(R.id.setting_enabled_checkbox);
            final CheckBox disabledBox = (CheckBox) view.findViewById(R.id.setting_disabled_checkbox);
            enabledBox.setChecked(enabled);
            disabledBox.setChecked(!enabled);
            // The two checkboxes work as a pair: a click on either stores v == enabledBox, then
            // both boxes are reset from the stored flag, so clicking the box that is already
            // checked leaves it checked instead of clearing both.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEnabled(v == enabledBox);
                    enabledBox.setChecked(enabled);
                    disabledBox.setChecked(!enabled);
                }
            };
            enabledBox.setOnClickListener(listener);
            disabledBox.setOnClickListener(listener);
            return view;
        }
    }
}
