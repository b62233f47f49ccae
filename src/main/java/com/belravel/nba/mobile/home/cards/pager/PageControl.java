/*
 * Draws a row of page indicator dots, showing the selected one with a separate image. Both dot
 * images are pre-rendered to bitmaps: from drawable resources at construction, in setDrawables and
 * in setHeadlineTheme, or as plain circles in updateStyling. setNumberOfDots and setSelected store
 * state and post a redraw through a Handler. onMeasure sizes the view to two dot widths per dot,
 * and onDraw places the dots at that spacing.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.common.android.ui.UiUtils;
import com.belravel.nba.bobcats.R;

public class PageControl extends View
{

    public enum Style
    {
        Round,
        Oblong
    }

    Bitmap dot;
    Bitmap dot_sel;
    /**
     * Created on the constructing thread's Looper, so the posted layout and redraw requests run on
     * that thread.
     */
    private Handler handler;
    private int n_dots;
    private int selected;
    private Paint paint;

    public PageControl(Context context) {
        super(context);
        init();
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        n_dots = 0;
        selected = 0;
        initDrawables(R.drawable.page_control_dot, R.drawable.page_control_dot_sel);
        handler = new Handler();
        paint = new Paint();
    }

    /**
     * Each drawable is rendered once into a bitmap at its intrinsic size, so both drawables need a
     * positive intrinsic width and height, since createBitmap rejects zero or negative sizes.
     */
    private void initDrawables(int idot, int idot_sel) {
        final Drawable dotDrawable = getResources().getDrawable(idot);
        final Drawable dotDrawableSel = getResources().getDrawable(idot_sel);
        dot = Bitmap.createBitmap(dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dot);
        dotDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dotDrawable.draw(canvas);
        dot_sel = Bitmap.createBitmap(dotDrawableSel.getIntrinsicWidth(), dotDrawableSel.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(dot_sel);
        dotDrawableSel.setBounds(0, 0, canvas1.getWidth(), canvas1.getHeight());
        dotDrawableSel.draw(canvas1);
    }

    /**
     * Swaps the images without requesting a redraw or layout; the new images appear at the next
     * measure and draw.
     */
    public void setDrawables(int idot, int idot_sel){
        this.initDrawables(idot, idot_sel);
    }

    /**
     * border fills the unselected dots and color fills the selected one, both as 5 dp ovals. This
     * posts a redraw but no requestLayout, so a change in dot size is not measured again here.
     */
    public void updateStyling(int color, int border)
    {
        Drawable dotDrawable = new GradientDrawable();
        ((GradientDrawable)dotDrawable).setShape(GradientDrawable.OVAL);
        ((GradientDrawable)dotDrawable).setSize(UiUtils.dpToPixels(5), UiUtils.dpToPixels(5));
        ((GradientDrawable)dotDrawable).setColor(border);

        Drawable dotDrawableSel = new GradientDrawable();
        ((GradientDrawable)dotDrawableSel).setShape(GradientDrawable.OVAL);
        ((GradientDrawable)dotDrawableSel).setSize(UiUtils.dpToPixels(5), UiUtils.dpToPixels(5));
        ((GradientDrawable)dotDrawableSel).setColor(color);

        dot = Bitmap.createBitmap(dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dot);
        dotDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dotDrawable.draw(canvas);

        dot_sel = Bitmap.createBitmap(dotDrawableSel.getIntrinsicWidth(), dotDrawableSel.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(dot_sel);
        dotDrawableSel.setBounds(0, 0, canvas1.getWidth(), canvas1.getHeight());
        dotDrawableSel.draw(canvas1);

        handler.post(this::invalidate);

    }
    public void setHeadlineTheme()
    {
        // Like setDrawables, this requests no redraw.
        initDrawables(R.drawable.page_control_headline_dot, R.drawable.page_control_headline_dot_sel);
    }

    public void setSelected(int selected) {
        // An unchanged index returns early, without a redraw.
        if (selected == this.selected)
            return;

        // An out-of-range index falls back to 0; for example, 5 with three dots selects the first.
        // The range is checked against the current count, so set the count before the selection.
        if (selected < 0 || selected >= n_dots) {
            this.selected = 0;
        } else {
            this.selected = selected;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public int getNumberOfDots() {
        return n_dots;
    }

    public void setNumberOfDots(int n_dots) {
        if (n_dots == this.n_dots)
            return;

        if (this.n_dots < 0)
            this.n_dots = 0;

        // The count is stored as given. selected is not reset, so a selection beyond a smaller
        // count leaves no dot highlighted.
        this.n_dots = n_dots;
        // The count changes the view's width, so both a layout pass and a redraw are requested.
        handler.post(() -> {
                requestLayout();
                invalidate();
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and at least one slot is reserved. For example, 4 dots of
        // 10 px give an 80 by 10 px view, while 0 or a negative count still gives 20 px. The
        // height comes from the unselected dot only.
        int dotCount = Math.max(1, n_dots);
        setMeasuredDimension(dot.getWidth() * 2 * dotCount, dot.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each dot sits at the left edge of a slot two dot widths wide, leaving a one-dot gap; for
        // example, with 10 px dots, dot 2 starts at x = 40. dot_sel uses the same spacing whatever
        // its own width.
        float dw = dot.getWidth();

        for (int i = 0; i < n_dots; ++i) {
            if (selected == i) {
                canvas.drawBitmap(dot_sel, i * dw * 2, 0, paint);
            } else {
                canvas.drawBitmap(dot, i * dw * 2, 0, paint);
            }
        }
    }
}
