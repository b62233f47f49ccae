/*
 * Shows a remaining duration as days, hours, minutes and seconds in four TextViews and counts it
 * down once a second. startCountdown stores the milliseconds in mTimeMs and repaints at once. An
 * RxJava interval then subtracts 1000 and repaints on the main thread each second, until the time
 * is no longer positive. Detaching from the window unsubscribes the timer.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.nba.bobcats.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountdownClock extends LinearLayout {

    @BindView(R.id.days_value)
    TextView mDays;

    @BindView(R.id.hours_value)
    TextView mHours;

    @BindView(R.id.minutes_value)
    TextView mMinutes;

    @BindView(R.id.seconds_value)
    TextView mSeconds;

    private Subscription mCountDownTimer;
    /**
     * Remaining milliseconds, read by repaint and the takeUntil check and decremented by the tick;
     * the tick clamps it at zero.
     */
    private long mTimeMs;

    public CountdownClock(Context context) {
        super(context);
        init();
    }

    public CountdownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflate layout
        inflate(getContext(), R.layout.countdown_clock, this);
        // Must follow inflate, because the four bound TextViews are looked up among the children
        // that inflate just added.
        ButterKnife.bind(this);
    }

    public void startCountdown(Date endDate) {

        // Time left is measured against the device clock at call time; a null date counts as zero.
        startCountdown(endDate != null ? endDate.getTime() - System.currentTimeMillis() : 0);
    }

    public void startCountdown(long timeMs) {

        mTimeMs = timeMs;

        repaint();

        // Calling this again unsubscribes the previous subscription, so only one timer subtracts
        // 1000 per second.
        if (mCountDownTimer != null) {
            mCountDownTimer.unsubscribe();
        }
        // Ticks start one second after subscribing. observeOn moves the decrement and repaint onto
        // the main thread, where TextViews must be updated.
        mCountDownTimer = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aVoid) {

                        // Completes once the time reaches zero or less; the tick that trips it is
                        // still passed downstream, so it reaches the subscriber and repaints.
                        return !(mTimeMs > 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aVoid) {
                        // One second per tick; the clamp keeps negatives off screen, e.g. 1500
                        // goes to 500, then -500 becomes 0.
                        mTimeMs -= 1000;
                        if (mTimeMs <= 0) {
                            mTimeMs = 0;
                        }
                        repaint();
                    }
                });


    }

    public void repaint() {

        long timeMs = mTimeMs;
        long second = (int) (timeMs / 1000) % 60;
        long minute = (timeMs / (1000 * 60)) % 60;
        long hour = (timeMs / (1000 * 60 * 60)) % 24;
        // Days are not wrapped, e.g. 90061000 ms shows 1 day, 1 hour, 1 minute, 1 second.
        long day = (timeMs / (1000 * 60 * 60 * 24));

        mDays.setText(Integer.valueOf((int) day).toString());
        mHours.setText(Integer.valueOf((int) hour).toString());
        mMinutes.setText(Integer.valueOf((int) minute).toString());
        mSeconds.setText(Integer.valueOf((int) second).toString());
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Stops ticks once the view leaves the window; a later startCountdown creates a new
        // subscription.
        if (mCountDownTimer != null) {
            mCountDownTimer.unsubscribe();
        }
    }
}
