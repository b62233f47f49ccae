/*
 * Tracks when this card enters and leaves the screen and reports clicks. Each event goes either to
 * the redesign reporter or to AnalyticsManager. Attaching registers a scroll listener and a click
 * listener, and detaching removes the scroll listener and reports off-screen. On each scroll
 * callback the shared visible flag decides the transition: an entry posts a check 100 ms later
 * that records the impression only if the card is still showing, and a leave records off-screen at
 * once.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.cardview.widget.CardView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter;
import com.belravel.nba.mobile.util.config.Config;

// Reports card on-screen, off-screen and click events, including for redesign cards
public class AnalyticsReportingCardView extends CardView {

    /**
     * Passed unchanged to every analytics call and read when each event fires, so later
     * assignments apply to later events.
     */
    public String major, minor, typeMinor;
    /**
     * isInlineVideo only matters for clicks on redesign cards; isRedesignCard picks the redesign
     * reporting path; isRedesignCarouselCard is only handed on to the redesign reporter.
     */
    public boolean isInlineVideo, isRedesignCard, isRedesignCarouselCard;
    /**
     * When null, redesign cards fall back to AnalyticsManager for impression and off-screen
     * events.
     */
    private RedesignAnalyticsReporter redesignAnalyticsReporter;

    private View.OnClickListener onClickAction;
    private Runnable cardImpCustomAction;


    public AnalyticsReportingCardView(Context context) {
        super(context);
    }

    public AnalyticsReportingCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public AnalyticsReportingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the listener only runs while the
        // card is attached.
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);

        // Installed on every attach, so it replaces any listener set earlier through
        // setOnClickListener; extra click work belongs in addOnClickAction.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the card is a redesign card, register the card view click event for non inline-video cards only.
                if (isRedesignCard) {
                    if (!isInlineVideo)
                        AnalyticsManager.registerCardViewClickEvent(major, minor, typeMinor, Config.APP_ID);
                } else
                    AnalyticsManager.registerCardClickEvent(major, minor, typeMinor, Config.APP_ID);
                // Logs on every click, also when the inline-video branch skipped reporting.
                DLog.v("CardsAnalytics", "XXX Registering CARD_CLICK, " + major + ", " + minor + ", " + typeMinor, AnalyticsManager.LOGGING);

                // Runs after reporting, so the click event is already recorded if the action
                // fails.
                if (onClickAction != null)
                    onClickAction.onClick(v);
            }
        });

    }


    //keep track of the card state
    boolean visible;
    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener  = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {

            Rect scrollBounds = new Rect();
            // True when any part of the view is on screen; scrollBounds is filled as a by-product
            // and not read.
            boolean visibleRegect = getGlobalVisibleRect(scrollBounds);
            if (!visible && visibleRegect) {

                // Set before the delayed check so further scroll callbacks in the next 100 ms do
                // not post more checks.
                visible = true;
                // Example: a card scrolled in at 0 ms gets its impression at 100 ms only if
                // getGlobalVisibleRect still returns true then.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect scrollBounds = new Rect();
                        boolean visibleRegection = getGlobalVisibleRect(scrollBounds);
                        if (visibleRegection) {

                            // Fire card impression events on redesign cards
                            if (isRedesignCard && redesignAnalyticsReporter != null)
                                redesignAnalyticsReporter.reportCardImpressionEvent(isRedesignCarouselCard, major, minor, typeMinor, Config.APP_ID, cardImpCustomAction);
                            else
                                AnalyticsManager.registerCardOnScreenEvent(major, minor, typeMinor, Config.APP_ID);

                            visible = true;
                        }
                    }
                }, 100);

            } else if (visible && !visibleRegect) {

                // Fire card off-screen events using redesign card analytics reporter
                if (isRedesignCard && redesignAnalyticsReporter != null)
                    redesignAnalyticsReporter.reportCardOffScreenEvent(isRedesignCarouselCard, major, minor, typeMinor, Config.APP_ID);
                else
                    AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, Config.APP_ID);

                // Cleared so that a later return to the screen counts as a new entry and posts a
                // new check.
                visible = false;

            }
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DLog.v("Analytics", "CARD DETACHED FROM WINDOW " + major + " " + minor + " " + typeMinor, AnalyticsManager.LOGGING);

        visible = false;
        // Sent on every detach through AnalyticsManager directly, whichever path the scroll
        // listener used.
        AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);

    }

    // Extra action run after the card click has been reported
    public void addOnClickAction(View.OnClickListener onClickAction) {
        // Keeps a single action; a second call replaces the first.
        this.onClickAction = onClickAction;
    }

    public void setRedesignAnalyticsReporter(RedesignAnalyticsReporter analyticsReporter) {
        this.redesignAnalyticsReporter = analyticsReporter;
    }

    public RedesignAnalyticsReporter getRedesignAnalyticsReporter() { return redesignAnalyticsReporter ; }

    public Runnable getCardImpCustomAction() {
        return cardImpCustomAction;
    }

    public void setCardImpCustomAction(Runnable cardImpCustomAction) {
        // Handed to the redesign reporter with each impression; not used on the AnalyticsManager
        // path.
        this.cardImpCustomAction = cardImpCustomAction;
    }
}
