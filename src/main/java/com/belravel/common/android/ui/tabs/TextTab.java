/*
 * Button tab that holds its type, label, background and text color, and applies them to itself
 * again whenever any of them changes. TabBar uses the type as the key for selecting the tab.
 */
package com.belravel.common.android.ui.tabs;

import android.content.Context;
import android.content.res.ColorStateList;

import com.belravel.common.android.ui.fonts.FontButton;

public class TextTab extends FontButton {
    /**
     * Read by TabBar as the map key for selection and clicks.
     */
    public TabType id;
    private int background_id;
    private String text;
    private ColorStateList text_color;

    public TextTab(Context context, TabType id, String text, int background_id, ColorStateList text_color) {
        super(context);
        this.id = id;
        this.text = text;
        this.background_id = background_id;
        this.text_color = text_color;
        populate();
    }

    private void populate(){
        // A zero ID keeps whatever background is already set.
        if(this.background_id != 0){
            super.setBackgroundResource(background_id);
        }

        if(this.text != null){
            super.setText(this.text);
            // Color is applied only together with text, so setting a color on a tab that has no
            // text has no effect.
            if(this.text_color != null)
                super.setTextColor(text_color);
        }
        // Top padding is in pixels, not density-independent units.
        super.setPadding(0, 3, 0, 0);
    }

    public void setBackgroundId(int background_id){
        this.background_id = background_id;
        populate();
    }

    /**
     * Overload taking String; stores the label so later repopulation keeps it.
     */
    public void setText(String text){
        this.text = text;
        populate();
    }

    public void setTexColor(ColorStateList colorStateList){
        this.text_color = colorStateList;
        populate();
    }

    public enum TabType {
        LOCATE,
        NOTIFY,
        EVENTS,
        QRCODE,
        MORE;

        // Any value not matched below falls back to NOTIFY
        public static TabType fromString(String possibleVal) {
            // Matching is case-sensitive, so "locate" yields NOTIFY; a null argument throws
            // NullPointerException.
            if (possibleVal.equals("LOCATE"))
                return LOCATE;
            else if (possibleVal.equals("EVENTS"))
                return EVENTS;
            else if (possibleVal.equals("QRCODE"))
                return QRCODE;
            else if (possibleVal.equals("MORE"))
                return MORE;

            return NOTIFY;
        }
    }
}
