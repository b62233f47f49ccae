/*
 * Applies the primary FontService typefaces to a Button at construction. It picks regular, bold,
 * italic or bold italic from an integer style read through the static ATTRS and ATTR_TEXT_STYLE
 * pair. The app must assign those statics before any button is built; until then only subpixel
 * text rendering is turned on.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.belravel.common.android.util.FontService;

/**
 * A button in the app's primary typeface (FontService), bold and/or italic as its textStyle
 * attribute (slot ATTR_TEXT_STYLE of the styleable ATTRS the app sets) says.
 */
public class FontButton extends Button {

    /**
     * Index into ATTRS of the textStyle attribute; it is meaningful only together with ATTRS.
     */
    public static int ATTR_TEXT_STYLE;
    public static int[] ATTRS;

    public FontButton(Context context) {
        super(context);
        init(null, 0);
    }

    public FontButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // Without ATTRS no attribute can be read, so the typeface from XML or the theme is left as
        // it is.
        if (ATTRS == null)
            return;
        // Style codes are 0 regular (also the default and any unknown value), 1 bold, 2 italic and
        // 3 bold italic.
        int style = 0;
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
            style = a.getInteger(ATTR_TEXT_STYLE, 0);
            // Recycled at once, since only the one value is needed.
            a.recycle();
        }
        switch (style) {
            case 1:
                super.setTypeface(FontService.primaryBold());
                break;
            case 2:
                super.setTypeface(FontService.primaryItalic(), Typeface.ITALIC);
                break;
            case 3:
                super.setTypeface(FontService.primaryBoldItalic(), Typeface.ITALIC);
                break;
            default:
                super.setTypeface(FontService.primaryRegular());
                break;
        }
    }
}
