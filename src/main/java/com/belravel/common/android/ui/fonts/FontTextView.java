/*
 * A TextView that, once at construction, picks one of eight typefaces from FontService by
 * combining a use type (primary or title) with a bold/italic style read from XML attributes. Every
 * constructor funnels into init, which reads the attributes through the static ATTRS table and its
 * two indices, then hands the two flags to setPrimaryTypeface or setTitleTypeface. Those static
 * fields must be assigned before any instance is built; while ATTRS is null the view only gets
 * subpixel text and keeps its inherited typeface.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belravel.common.android.util.FontService;

@SuppressWarnings("unused")
public class FontTextView extends TextView {

    public FontTextView(Context context)
    {
        super(context);
        init(null, 0);
    }

    public FontTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Index of the style attribute within ATTRS, read as an integer where 1 means bold, 2 italic
     * and 3 both.
     */
    public static int ATTR_TEXT_STYLE;
    /**
     * Index of the use-type attribute within ATTRS; 0 is treated as not configured, so this
     * attribute cannot sit at index 0.
     */
    public static int ATTR_USE_TYPE;
    /**
     * Attribute id array passed to obtainStyledAttributes, shared by every instance and assigned
     * from outside this class.
     */
    public static int[] ATTRS;

    private void init(AttributeSet attrs, int defStyle)
    {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // Without an attribute table nothing can be looked up, so the typeface is left untouched,
        // even for the single-argument constructor.
        if (ATTRS == null)
            return;

        UseType useType = UseType.PRIMARY;
        boolean isBold = false;
        boolean isItalic = false;
        // Views created in code (null attrs) end up with the primary regular typeface.
        if (attrs == null)
        {
            isBold = false;
            isItalic = false;
            useType = UseType.PRIMARY;
        }
        else
        {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);

            int style = a.getInteger(ATTR_TEXT_STYLE, 0);
            if (ATTR_USE_TYPE != 0) {
                String types = a.getString(ATTR_USE_TYPE);
                useType = UseType.fromString(types);
            }

            // Style values outside 0 to 3 match no case and leave both flags false, giving the
            // regular face.
            switch (style)
            {
                case 0:
                    isBold = false;
                    isItalic = false;
                    break;
                case 1:
                    isBold = true;
                    isItalic = false;
                    break;
                case 2:
                    isBold = false;
                    isItalic = true;
                    break;
                case 3:
                    isBold = true;
                    isItalic = true;
                    break;
            }
        }

        switch (useType)
        {
            case TITLE:
                setTitleTypeface(isBold, isItalic);
                break;
            case PRIMARY:
            default:
                setPrimaryTypeface(isBold, isItalic);
                break;
        }
    }

    private void setPrimaryTypeface(boolean boldText, boolean isItalic) {
        if (boldText && isItalic)
        {
            // Passing ITALIC makes TextView add a synthetic skew only when the given typeface is
            // not italic already; no BOLD flag is passed, so boldness has to come from the
            // typeface itself.
            super.setTypeface(FontService.primaryBoldItalic(), Typeface.ITALIC);
        }
        else if (boldText)
        {
            super.setTypeface(FontService.primaryBold());
        }
        else if (isItalic)
        {
            super.setTypeface(FontService.primaryItalic(), Typeface.ITALIC);
        }
        else
        {
            super.setTypeface(FontService.primaryRegular());
        }
    }

    private void setTitleTypeface(boolean boldText, boolean isItalic) {
        if (boldText && isItalic)
        {
            super.setTypeface(FontService.titleBoldItalic(), Typeface.ITALIC);
        }
        else if (boldText)
        {
            super.setTypeface(FontService.titleBold());
        }
        else if (isItalic)
        {
            super.setTypeface(FontService.titleItalic(), Typeface.ITALIC);
        }
        else
        {
            super.setTypeface(FontService.titleRegular());
        }
    }

    private enum UseType {
        PRIMARY, TITLE;

        public static UseType fromString(String str) {
            if (str == null)
                return PRIMARY;

            // Matching is exact against the lowercase enum name: "title" selects TITLE, while
            // "Title" or "TITLE" fall through to PRIMARY.
            if (PRIMARY.name().toLowerCase().equals(str)) {
                return PRIMARY;
            } else if (TITLE.name().toLowerCase().equals(str)) {
                return TITLE;
            }

            return PRIMARY;
        }
    }
}
