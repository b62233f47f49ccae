/*
 * Shows a box with an optional heading and up to four title and value pairs, inflated from layout
 * and view ids held in static fields. Those ids must be assigned before the first instance is
 * built, because every constructor already inflates the layout. setTitle and setStat store their
 * input and then re-inflate the whole layout, replacing the previous child view.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.ViewFormatter;

public class StatBox extends FrameLayout{

    // resource identifiers should be set to appropriate values before using this class
    public static int RES_ID_LAYOUT = 0; // the layout for the entire stat block
    public static int RES_ID_TITLE = 0; // the box title ids
    public static int RES_ID_TITLE_1 = 0; // the stat title ids
    public static int RES_ID_TITLE_2 = 0;
    public static int RES_ID_TITLE_3 = 0;
    public static int RES_ID_TITLE_4 = 0;
    public static int RES_ID_VALUE_1 = 0; // the stat value ids
    public static int RES_ID_VALUE_2 = 0;
    public static int RES_ID_VALUE_3 = 0;
    public static int RES_ID_VALUE_4 = 0;

    public static int RES_ID_TITLE_SPACING = 0; // the spacing between the box title and the first stat

    /**
     * The inflater comes from the constructing context and is reused by every populate call.
     */
    private LayoutInflater inflate;
    private ViewFormatter format;
    private String title;
    /**
     * Four slots, indexed 0 to 3, match the four title and value id pairs.
     */
    private String[] titles;
    private String[] values;

    public StatBox(Context context) {
        super(context);
        init(context);
    }

    public StatBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        inflate = LayoutInflater.from(context);
        format = new ViewFormatter();

        // initialize the titles and values arrays
        titles =  new String[4];
        values = new String[4];
        for (int i=0; i<titles.length; i++){
            titles[i] = null;
            values[i] = null;
        }
        
        // Runs with a null title and empty slots, so a new box shows no heading and no visible
        // stats.
        populate();
    }
    
    private void populate(){
    	// A fresh layout is inflated on every call, and the removeAllViews call below keeps only
    	// this latest copy attached.
    	View v = inflate.inflate(RES_ID_LAYOUT, null);
        super.removeAllViews();
        super.addView(v);
        
        // title
        if (title != null){
            format.formatTextView(v, RES_ID_TITLE, title);
        }
        else {
            // GONE removes the heading and its spacer from the layout, so the first stat moves up
            // when there is no title.
            v.findViewById(RES_ID_TITLE).setVisibility(View.GONE);
            v.findViewById(RES_ID_TITLE_SPACING).setVisibility(View.GONE);
        }

        // stats
        populateStat(v, titles[0], " " + values[0], RES_ID_TITLE_1, RES_ID_VALUE_1);
        populateStat(v, titles[1], " " + values[1], RES_ID_TITLE_2, RES_ID_VALUE_2);
        populateStat(v, titles[2], " " + values[2], RES_ID_TITLE_3, RES_ID_VALUE_3);
        populateStat(v, titles[3], " " + values[3], RES_ID_TITLE_4, RES_ID_VALUE_4);
    }

    private void populateStat(View v, String title, String value, int title_res, int value_res){
        TextView title_tv = (TextView)v.findViewById(title_res);
        TextView value_tv = (TextView)v.findViewById(value_res);
        if (title == null || title.length() == 0 || value == null || value.length() == 0){
            // INVISIBLE keeps an empty slot's space, so the remaining stats stay in their fixed
            // positions.
            title_tv.setVisibility(View.INVISIBLE);
            value_tv.setVisibility(View.INVISIBLE);
        }
        else{
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
            value_tv.setVisibility(View.VISIBLE);
            value_tv.setText(value);
        }
    }

    public void setStat(int stat_ind, String title, String value){
        // stat_ind must be 0 to 3; any other index throws ArrayIndexOutOfBoundsException before
        // the view is rebuilt.
        titles[stat_ind] = title;
        values[stat_ind] = value;
        populate();
    }

    public void setTitle(String title){
        // Passing null hides the heading and its spacer on the rebuild that follows.
        this.title = title;
        populate();
    }
}
