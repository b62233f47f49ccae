/*
 * Draws a bitmap scaled to fit its bounds while keeping its aspect ratio, centred in the leftover
 * space. The scaling matrix is recomputed only when the bounds grow taller than any height seen
 * before.
 */
package com.belravel.nba.mobile.gamestats.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class BackgroundBitmapDrawable extends BitmapDrawable {

    private Matrix mMatrix = new Matrix();
    private int moldHeight;

    public BackgroundBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bounds.height() > moldHeight) {
            moldHeight = bounds.height();
            Bitmap bitmap = getBitmap();
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(bounds);
            // CENTER scales by the smaller ratio: a 200×100 bitmap in 400×400 bounds scales by 2
            // to 400×200 and is placed 100 pixels down.
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), mMatrix, null);
    }
}
