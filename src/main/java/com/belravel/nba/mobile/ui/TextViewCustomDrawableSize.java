package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belravel.nba.mobileapp.R;

/**
 * A custom TextView with resizable drawables
 */

public class TextViewCustomDrawableSize extends AppCompatTextView {
    //--- maximum drawable size in pixels used to calc the final drawable bounds; values <= 0 mean no limit
    private int mDrawableWidth;
    /**
     * Read in init only; changing it later does not resize drawables.
     */
    private int mDrawableHeight;

    public TextViewCustomDrawableSize(Context context) {
        super(context);
        init(context, null, 0, 0);
    }
    public TextViewCustomDrawableSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }
    public TextViewCustomDrawableSize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewCustomDrawableSize,
                defStyleAttr, defStyleRes);

        try {
            // Styleable index 1 is the width and index 0 the height; -1 when unset, meaning no
            // limit.
            mDrawableWidth = array.getDimensionPixelSize(1, -1);
            mDrawableHeight = array.getDimensionPixelSize(0, -1);
        } finally {
            array.recycle();
        }

        // Resizing runs only once, at construction, on drawables set from XML; drawables set later
        // keep their size.
        if( mDrawableWidth > 0 || mDrawableHeight > 0) {
            initCompoundDrawableSize();
        }
    }


    private void initCompoundDrawableSize() {
        Drawable[] drawables = getCompoundDrawables();

        // Covers the left, top, right and bottom drawables in that order.
        for( Drawable drawable : drawables) {
            if( drawable != null) {
                Rect bounds = drawable.copyBounds();

                // calculate the aspect ratio
                float aspRatio = (float)bounds.height()/(float)bounds.width();

                // calculate new value to be set as bounds
                float bWidth = (float) bounds.width();
                float bHeight = (float)bounds.height();

                // if there is a reference width check bounds value against it
                if( mDrawableWidth > 0) {
                    if(bWidth > mDrawableWidth) {
                        bWidth = mDrawableWidth;
                        // Scaling width down keeps the aspect ratio: 200x100 limited to width 50
                        // becomes 50x25.
                        bHeight = aspRatio*bWidth;
                    }
                }

                // if there is a reference height check bounds against it
                if( mDrawableHeight > 0) {
                    // The height limit is checked after the width limit, so both limits hold at
                    // the end.
                    if(bHeight > mDrawableHeight) {
                        bHeight = mDrawableHeight;
                        bWidth = bHeight/aspRatio;
                    }
                }

                // set new bounds
                bounds.right = bounds.left + Math.round(bWidth);
                bounds.bottom = bounds.top + Math.round(bHeight);

                // Drawables are never enlarged; only bounds larger than a limit shrink.
                drawable.setBounds(bounds);
            }
        }
        // set new drawables
        setCompoundDrawables(drawables[0], drawables[1],drawables[2], drawables[3]);
    }



}
