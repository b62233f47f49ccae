/*
 * Holds app-wide typefaces for a primary and a title family in static fields and applies fonts
 * loaded from assets to view trees. Each getter returns a platform default while its field is
 * unset: the bold and bold-italic getters return DEFAULT_BOLD and the rest return DEFAULT. A view
 * that reads a getter before the matching setter runs therefore gets the default. applyTypeface
 * loads a font by file name, memoizes it in a shared map, and sets it on a TextView or on every
 * TextView inside a ViewGroup.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class FontService {

    /**
     * Null means unset; passing null to a setter makes its getter return the default again.
     */
    private static Typeface PRIMARY_BOLD = null;
    private static Typeface PRIMARY_REGULAR = null;
    private static Typeface PRIMARY_ITALIC = null;
    private static Typeface PRIMARY_BOLD_ITALIC = null;

    private static Typeface TITLE_BOLD = null;
    private static Typeface TITLE_REGULAR = null;
    private static Typeface TITLE_ITALIC = null;
    private static Typeface TITLE_BOLD_ITALIC = null;

    public static Typeface primaryBold() {
        return PRIMARY_BOLD == null ? Typeface.DEFAULT_BOLD : PRIMARY_BOLD;
    }

    public static void setPrimaryBold(Typeface primaryBold) {
        FontService.PRIMARY_BOLD = primaryBold;
    }

    public static Typeface primaryItalic() {
        return PRIMARY_ITALIC == null ? Typeface.DEFAULT : PRIMARY_ITALIC;
    }

    public static void setPrimaryItalic(Typeface primaryItalic) {
        FontService.PRIMARY_ITALIC = primaryItalic;
    }

    public static Typeface primaryRegular() {
        return PRIMARY_REGULAR == null ? Typeface.DEFAULT : PRIMARY_REGULAR;
    }

    public static void setPrimaryRegular(Typeface primaryRegular) {
        FontService.PRIMARY_REGULAR = primaryRegular;
    }

    public static Typeface primaryBoldItalic() {
        return PRIMARY_BOLD_ITALIC == null ? Typeface.DEFAULT_BOLD : PRIMARY_BOLD_ITALIC;
    }

    public static void setPrimaryBoldItalic(Typeface primaryBoldItalic) {
        FontService.PRIMARY_BOLD_ITALIC = primaryBoldItalic;
    }

    public static Typeface titleBold() {
        return TITLE_BOLD == null ? Typeface.DEFAULT_BOLD : TITLE_BOLD;
    }

    public static void setTitleBold(Typeface titleBold) {
        FontService.TITLE_BOLD = titleBold;
    }
    
    public static Typeface titleItalic() {
        return TITLE_ITALIC  == null ? Typeface.DEFAULT : TITLE_ITALIC;
    }
    
    public static void setTitleItalic ( Typeface titleItalic){
        FontService.TITLE_ITALIC = titleItalic;
    }
    
    public static Typeface titleRegular() {
        return TITLE_REGULAR == null ? Typeface.DEFAULT : TITLE_REGULAR;
    }

    public static void setTitleRegular(Typeface titleRegular) {
        FontService.TITLE_REGULAR = titleRegular;
    }

    public static Typeface titleBoldItalic() {
        return TITLE_BOLD_ITALIC == null ? Typeface.DEFAULT_BOLD : TITLE_BOLD_ITALIC;
    }

    public static void setTitleBoldItalic(Typeface titleBoldItalic) {
        FontService.TITLE_BOLD_ITALIC = titleBoldItalic;
    }

    /**
     * This map is created lazily on the first applyTypeface call and never cleared. It is keyed by
     * asset file name and holds only typefaces that were created successfully.
     */
    private static HashMap<String, Typeface> typefaceCache;
    /**
     * typefaceMode is a Typeface style constant such as Typeface.BOLD or Typeface.NORMAL, passed
     * straight to TextView.setTypeface together with the chosen face.
     */
    public static void applyTypeface(Context context, String fontName, View v, int typefaceMode){
        if(typefaceCache == null){
            typefaceCache = new HashMap<String, Typeface>();            
        }
        
        // With no font name, the style is still applied, but only to a TextView itself; children
        // of a ViewGroup are left untouched in this branch.
        if(TextUtils.isEmpty(fontName)){
        	// not required to change the font, just apply the text style param
            if (v instanceof TextView){
                TextView t = (TextView)v;
                t.setTypeface(t.getTypeface(), typefaceMode);
            }
            return;
        }

        Typeface typeface;
        
        if(typefaceCache.containsKey(fontName)){
            typeface = typefaceCache.get(fontName);
        }else{
            // fontName is a file name relative to the assets fonts folder, so "Title.ttf" loads
            // fonts/Title.ttf.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            
            if(typeface != null){
                typefaceCache.put(fontName, typeface);
            }
        }
        
        // A null typeface leaves the view unchanged.
        if(typeface == null){
            return;
        }
            
        if (v instanceof TextView){
            TextView t = (TextView)v;
            t.setTypeface(typeface, typefaceMode);
        }

        // The TextView and ViewGroup checks run independently, so a view that is both would get
        // both treatments.
        if (v instanceof ViewGroup){
            ViewGroup g = (ViewGroup)v;
            applyFontToChildren(g, typeface, typefaceMode);
        }

    }

    /**
     * Walks the tree depth-first, giving every TextView at any depth the same typeface and style
     * and descending into each nested ViewGroup.
     */
    private static void applyFontToChildren(ViewGroup v, Typeface typeface, int typefaceMode) {
        for (int i=0;i<v.getChildCount();i++){
            View child = v.getChildAt(i);        
            if (child instanceof TextView) {
                TextView t = (TextView)child;  
                t.setTypeface(typeface, typefaceMode);
            }
            if (child instanceof ViewGroup){
                applyFontToChildren((ViewGroup)child, typeface, typefaceMode);
            }
        }
    }
}
