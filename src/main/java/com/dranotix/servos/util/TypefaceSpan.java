/*
 * Applies a typeface loaded from an asset path to text for both measuring and drawing. Loaded
 * typefaces are shared through a static cache of at most five entries keyed by path.
 */
package com.dranotix.servos.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

/**
 * Custom text style span that caches the typefaces it loads from assets
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;

    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(5);

    public TypefaceSpan(final Context context, final String typefaceAssetPath) {

        // On a cache miss the font is read through the application context's assets, so the cached
        // typeface keeps no reference to the caller's context.
        if ((mTypeface = sTypefaceCache.get(typefaceAssetPath)) == null) {
            mTypeface = Typeface.createFromAsset(
                    context.getApplicationContext().getAssets(),
                    typefaceAssetPath);
            sTypefaceCache.put(typefaceAssetPath, mTypeface);
        }
    }

    @Override
    public void updateMeasureState(final TextPaint p) {
        // Setting the typeface in both hooks keeps measured widths consistent with the drawn
        // glyphs.
        p.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(final TextPaint p) {
        p.setTypeface(mTypeface);
    }
}
