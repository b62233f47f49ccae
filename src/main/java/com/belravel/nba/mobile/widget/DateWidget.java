/*
 * Shows a date as an abbreviated month name and a day-of-month number over a calendar icon, with
 * the icon and day tinted in the app's primary color. Every constructor calls init, which inflates
 * the layout, binds the three views with ButterKnife and applies the tint; setDate then fills in
 * the text.
 */
package com.belravel.nba.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateWidget extends FrameLayout {
    @BindView(R.id.day) public TextView mDay;
    @BindView(R.id.month) public TextView mMonth;
    @BindView(R.id.calendarImage) public AppCompatImageView calendarView;

    public DateWidget(Context context) {
        super(context);
        init();
    }

    public DateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.date_widget_team_color, this);
        ButterKnife.bind(this);

        // Color.parseColor throws IllegalArgumentException when the configured primary color is
        // not a string such as "#RRGGBB".
        int tintColor = Color.parseColor(BaseConfig.getPrimaryColor());
        Log.w("Mode","Tint color: Date Widget" + BaseConfig.getPrimaryColor());

        Drawable drawableBase = ContextCompat.getDrawable(calendarView.getContext(), R.drawable.item_calendar);
        Drawable drawable = drawableBase;

        // SRC_ATOP paints the color only over the drawable's opaque pixels, so the calendar shape
        // is kept.
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);


        calendarView.setBackground(drawable);
        mDay.setTextColor(tintColor);
    }

    public void setDate(Date date) {
        // Locale.US fixes English month names; a date of 7 March shows "Mar" and, since "d" has no
        // padding, "7".
        mMonth.setText(new SimpleDateFormat("MMM", Locale.US).format(date));
        mDay.setText(new SimpleDateFormat("d", Locale.US).format(date));
    }


}
