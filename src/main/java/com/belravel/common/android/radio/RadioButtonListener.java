/*
 * Keeps a three-image radio button (play, stop and buffer) in step with radio service events: play
 * shows when stopped, stop when playing and the buffer image while buffering. Visibility changes
 * are posted to each view, so callbacks from any thread are applied on the UI thread in the order
 * they were made. A buffering animation on the buffer image restarts from onAnimationEnd while the
 * service still buffers and the image is shown, and onStarted cancels it. Subclasses override
 * these callbacks for other layouts.
 */
package com.belravel.common.android.radio;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

public class RadioButtonListener implements com.belravel.common.android.radio.RadioService.RadioServiceListener,Animation.AnimationListener
{

	/**
	 * Animation resource loaded for each buffering loop; it must be assigned before
	 * startRadioAnimation is called.
	 */
	public static int RESOURCE_ID_RADIO_ANIMATION;
	
	protected Animation radioBufferingAnimation;
	protected boolean animating;
	protected RadioButtonListener menuListener;
	protected String analyticsKey;
	protected Activity parent;
    public View button;
    public ImageView stop;
    public ImageView play;
    public ImageView buffer;
    public Stream stream;

	public RadioButtonListener(Activity parent, View button, ImageView play, ImageView stop, ImageView buffer, Stream stream)
	{
        this.button = button;
        this.play = play;
        this.stop = stop;
        this.buffer = buffer;
        this.stream = stream;
        this.parent = parent;
	}

	/**
	 * Rebinds the listener to new views and a new stream; updateRadioButtonState can then bring
	 * the new views in line with the service.
	 */
	public void setButtonData(Activity parent, View button, ImageView play, ImageView stop, ImageView buffer, Stream stream)
	{
		this.button = button;
		this.play = play;
		this.stop = stop;
		this.buffer = buffer;
		this.stream = stream;
        this.parent = parent;
	}	
	
	@Override
	public void onBufferingStarted()
	{
		DLog.v("Radio","onBufferingStarted in Parent RadioButtonlistener");
		setViewVisibility(buffer,View.VISIBLE);
		// With RESOURCE_VERSION 2 or higher the play image hides during buffering; below 2 it
		// stays visible beside the buffer image.
		setViewVisibility(play,BaseConfig.RESOURCE_VERSION >= 2 ? View.INVISIBLE : View.VISIBLE);
		setViewVisibility(stop,View.INVISIBLE);
	}
	
	protected void setViewVisibility(final View v,final int state)
	{
		// Null views are skipped, so a layout without one of the images still works.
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

	@Override
	public void onStopped(RadioService.RadioStoppageReason reason)
	{
		setViewVisibility(buffer,View.INVISIBLE);
		setViewVisibility(play,View.VISIBLE);
		setViewVisibility(stop,View.INVISIBLE);
		DLog.v("Radio","onStopped in Parent RadioButtonlistener: reason: " + reason);
	}
	
	/**
	 * Reads the service's static PLAYING and BUFFERING flags directly, with PLAYING taking
	 * priority, to recover from a missed callback.
	 */
	public void updateRadioButtonState()
	{
		//we might have missed a signal, so check again here
		if (RadioService.PLAYING)
		{
			DLog.v("Radio","Found radio PLAYING and updating.");
			setViewVisibility(play,View.INVISIBLE);
			setViewVisibility(buffer,View.INVISIBLE);
			setViewVisibility(stop,View.VISIBLE);
		}
		else if (RadioService.BUFFERING)
		{
			DLog.v("Radio","Found radio BUFFERING and updating.");
			setViewVisibility(play,BaseConfig.RESOURCE_VERSION >= 2 ? View.INVISIBLE : View.VISIBLE);
			setViewVisibility(buffer,View.VISIBLE);
			setViewVisibility(stop,View.INVISIBLE);
		}
		else
		{
			DLog.v("Radio","Found radio NOT PLAYING and updating.");
			setViewVisibility(play,View.VISIBLE);
			setViewVisibility(buffer,View.INVISIBLE);
			setViewVisibility(stop,View.INVISIBLE);
		}		
	}

	@Override
	public void onStarted()
	{
		// Stops the buffering loop so that it cannot restart, and detaches it from the buffer
		// image.
		if (animating && radioBufferingAnimation!=null)
		{
			radioBufferingAnimation.cancel();
			if (buffer!=null)
				buffer.setAnimation(null);
			animating = false;
		}
		setViewVisibility(buffer,View.INVISIBLE);
		setViewVisibility(play,View.INVISIBLE);
		setViewVisibility(stop,View.VISIBLE);

		DLog.v("Radio","onStarted in Parent RadioButtonlistener");
	}
	
	public void startRadioAnimation()
	{		
		// Without a buffer view or activity there is nothing to animate, and animating stays
		// false.
		if (buffer==null || parent==null)
			return;
		
		animating = true;
		
		// A new Animation replaces radioBufferingAnimation on each loop, so the ends of older ones
		// fail the equals check below.
		radioBufferingAnimation = AnimationUtils.loadAnimation(parent, RESOURCE_ID_RADIO_ANIMATION);
		radioBufferingAnimation.setAnimationListener(this);
		buffer.startAnimation(radioBufferingAnimation);
		
		
		setViewVisibility(play,BaseConfig.RESOURCE_VERSION >= 2 ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override public void onAnimationRepeat(Animation animation) {	}

	@Override public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation)
	{
		
		if (animation.equals(radioBufferingAnimation))
		{
			if(RadioService.BUFFERING)
			{
				// Loops only while the buffer image is on screen, so once it is hidden the loop
				// stops even if buffering continues.
				if(buffer!=null && buffer.isShown())
				{
					startRadioAnimation();
				}
			}
			else if(RadioService.PLAYING)
			{
				DLog.v("Radio","onAnimationEnd in radiobuttonlistener, PLAYING");
				setViewVisibility(buffer,View.INVISIBLE);
				setViewVisibility(play,View.INVISIBLE);
				setViewVisibility(stop,View.VISIBLE);
				animating = false;
			}
			else
			{
				DLog.v("Radio","onAnimationEnd in radiobuttonlistener, NOT PLAYING");
				setViewVisibility(buffer,View.INVISIBLE);
				setViewVisibility(play,View.VISIBLE);
				setViewVisibility(stop,View.INVISIBLE);
				animating = false;
			}
		}
	}
	
	/**
	 * Returns null here; subclasses can override it to supply a value.
	 */
	public String getStreamAnalyticsMajorString()
	{
		return (null);
	}
}
