/*
 * Drives a menu item's icon from radio service events by swapping between the play and stop
 * drawables, tinting each new icon and pulsing the item's view while buffering. setUIElements must
 * supply the context, handler, menu item and view before events arrive, because icon changes are
 * posted through the handler. Both static resource ids must be assigned before the first pulse or
 * tint. Only the PULSE type changes icons; SPIN reaches no branch in most switches, so state
 * changes leave the item as it is. The animating flag guards startRadioAnimation so that repeated
 * buffering signals run one loop at a time.
 */
package com.belravel.common.android.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.belravel.common.android.util.DLog;

public class RadioButtonAnimator implements Animation.AnimationListener, RadioService.RadioServiceListener
{

    /**
     * Animation resource loaded for each pulse; it must be set before startRadioAnimation runs.
     */
    public static int RESOURCE_ID_RADIO_ANIMATION;
    /**
     * Color state list resource used to tint every icon set through setRadioIcon.
     */
    public static int RESOURCE_ID_BUTTON_COLOR_STATE_LIST;

    public enum AnimationType {
        SPIN,
        PULSE
    }

    private Context mContext;
    private Handler mHandler;
    private View mView;
    private MenuItem mMenuItem;
    private AnimationType mType;
    private Drawable mPlayView;
    private Drawable mStopView;
    private Drawable mBufferView;
    private Animation mAnimation;
    /**
     * True from startRadioAnimation until the pulse is cancelled or ends outside buffering; while
     * it is set, new start requests are ignored.
     */
    private boolean animating;

    public RadioButtonAnimator(AnimationType type, Drawable playView, Drawable stopView, Drawable bufferView)
    {
        mType = type;
        mPlayView = playView;
        mStopView = stopView;
        mBufferView = bufferView;
    }

    /**
     * Calling this again points later callbacks at new views. setRadioIcon uses mHandler without a
     * null check, so this call must come before any PULSE event.
     */
    public void setUIElements(Context context, Handler handler, MenuItem item, View view)
    {
        mMenuItem = item;
        mView = view;
        mContext = context;
        mHandler = handler;
    }

    public void updateRadioButtonState()
    {
        //we might have missed a signal, so check again here
        if (RadioService.PLAYING)
        {
            DLog.v("Radio","Found radio PLAYING and updating.");
            switch (mType)
            {
                case PULSE:
                    setRadioIcon(mStopView);
                    break;
            }
        }
        else if (RadioService.BUFFERING)
        {
            DLog.v("Radio","Found radio BUFFERING and updating.");
            switch (mType)
            {
                case PULSE:
                    setRadioIcon(mStopView);
                    // Posted rather than run directly, so the animation starts on the handler's
                    // thread after the icon change queued just above.
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startRadioAnimation();
                        }
                    });
                    break;
            }
        }
        else
        {
            DLog.v("Radio","Found radio NOT PLAYING and updating.");
            switch (mType)
            {
                case PULSE:
                    setRadioIcon(mPlayView);
                    break;
            }
        }
    }

    @Override
    public void onBufferingStarted()
    {
        DLog.v("Radio","onBufferingStarted in Parent RadioButtonAnimator");
        switch (mType)
        {
            case PULSE:
                setRadioIcon(mStopView);
                // Posted in the same way as in updateRadioButtonState; if a pulse is already
                // running, the animating guard turns this into a no-op.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startRadioAnimation();
                    }
                });
                break;
        }
    }

    @Override
    public void onStopped(RadioService.RadioStoppageReason reason)
    {
        switch (mType)
        {
            case PULSE:
                // Cancels the pulse and detaches it from the view before the play icon is shown.
                if (animating && mAnimation!=null)
                {
                    mAnimation.cancel();
                    if (mView!=null)
                    {
                        mView.setAnimation(null);
                    }
                    animating = false;
                }
                setRadioIcon(mPlayView);
                break;
        }
        DLog.v("Radio","onStopped in Parent RadioButtonAnimator: reason: " + reason);
    }

    @Override
    public void onStarted()
    {
        switch (mType) {
            case PULSE:
                if (animating && mAnimation != null) {
                    mAnimation.cancel();
                    if (mView != null) {
                        mView.setAnimation(null);
                    }
                    animating = false;
                }
                setRadioIcon(mStopView);
                break;
        }
        DLog.v("Radio","onStarted in Parent RadioButtonAnimator");
    }

    private void startRadioAnimation()
    {
        // Returns early if a UI element is missing or a pulse is already running, so duplicate
        // buffering signals never stack animations.
        if (mContext==null || animating || mView == null)
            return;
        animating = true;
        // Each start loads a new Animation into mAnimation, so the equals check in onAnimationEnd
        // skips ends from earlier, replaced pulses.
        mAnimation = AnimationUtils.loadAnimation(mContext, RESOURCE_ID_RADIO_ANIMATION);
        mAnimation.setAnimationListener(this);

        switch (mType)
        {
            case PULSE:
                setRadioIcon(mStopView);
                mView.startAnimation(mAnimation);
        }

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {

        if (animation.equals(mAnimation))
        {
            if (RadioService.BUFFERING)
            {
                switch (mType)
                {
                    case PULSE:
                        // Cleared first because startRadioAnimation refuses to start while
                        // animating is true; this clear-then-start step is what makes the pulse
                        // loop.
                        animating = false;
                        startRadioAnimation();
                        break;
                }
            }
            else if (RadioService.PLAYING)
            {
                DLog.v("Radio","onAnimationEnd in radiobuttonlistener, PLAYING");
                switch (mType)
                {
                    case PULSE:
                        setRadioIcon(mStopView);
                        break;
                    case SPIN:
                        animating = false;
                        break;
                }
                // Cleared for every type once the service is no longer buffering, which ends the
                // loop.
                animating = false;
            }
            else
            {
                DLog.v("Radio","onAnimationEnd in RadioButtonAnimator, NOT PLAYING");
                switch (mType)
                {
                    case PULSE:
                        setRadioIcon(mPlayView);
                        break;
                    case SPIN:
                        animating = false;
                        break;
                }
                animating = false;
            }
        }
    }

    /**
     * The work is posted to mHandler so that callbacks arriving off that handler's thread can
     * still change the menu item.
     */
    private void setRadioIcon(final Drawable icon) {
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if(mMenuItem != null && mView != null) {
                    // isShown is read before setIcon and reapplied afterwards: a view that was on
                    // screen is set VISIBLE, any other view GONE. Because isShown also checks
                    // ancestors, a visible view inside a hidden parent ends up GONE.
                    boolean viewVisible = mView.isShown();
                    mMenuItem.setIcon(icon);
                    tintMenuIcon(mContext, mMenuItem);
                    mView.setVisibility(viewVisible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private static void tintMenuIcon(Context context, MenuItem item) {
        // Wrapping with DrawableCompat lets the tint list apply across API levels, and the wrapped
        // drawable replaces the item's icon.
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, RESOURCE_ID_BUTTON_COLOR_STATE_LIST);
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTintList(wrapDrawable, colorStateList);

        item.setIcon(wrapDrawable);
    }

    @Override public void onAnimationRepeat(Animation animation) {	}

    @Override public void onAnimationStart(Animation animation) { }

    /**
     * Posting to the view's own queue runs setVisibility on the UI thread; null views are skipped.
     */
    protected void setViewVisibility(final View v,final int state)
    {
        if (v==null)
            return;

        v.post(new Runnable()
        {
            @Override
            public void run()
            {
                v.setVisibility(state);
            }
        });
    }
}
